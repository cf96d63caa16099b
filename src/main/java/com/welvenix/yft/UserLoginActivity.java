/*
 * Collects a mobile number and password, sends them as a UserLogin call through WebServiceHelpOld,
 * and on a reply whose code is "0" saves the raw reply as userInfo.txt, passes it to
 * MyApplication.parseUserInfoJson and closes the screen. Each tap of the login button runs login,
 * which validates the fields and fills the shared map. doWebServiceCallback then receives the
 * answer. A failed request or a nonzero code ends in a toast, and the screen stays open.
 */
package com.welvenix.yft;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvenix.util.FilesHelp;
import com.welvenix.util.MyApplication;
import com.welvenix.util.Utils;
import com.welvenix.util.WebServiceHelpOld;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录. On success the reply is kept as userInfo.txt (read again by MyApplication at start).
 */
public class UserLoginActivity extends BaseActivity implements WebServiceHelpOld.WebServiceCallback {

	WebServiceHelpOld wsh = new WebServiceHelpOld(this, "hyapp_yft");
	/**
	 * Kept across taps; each login overwrites both keys, so a retry never sends stale values.
	 */
	Map<String, String> map = new HashMap<String, String>();
	/**
	 * Used both to send the call and to match the callback's Method, so the two must stay equal.
	 */
	String loginMethod = "UserLogin";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		initPublicHead("登录");
		btn = (Button) findViewById(R.id.userLogin_login);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// et and btn are inherited fields; et is reused for both inputs in turn.
		et = (EditText) findViewById(R.id.userLogin_userName);
		String mobile = et.getText().toString().trim();
		et = (EditText) findViewById(R.id.userLogin_userPwd);
		String pwd = et.getText().toString().trim();
		// Values are trimmed first, so whitespace-only input counts as empty; the mobile is
		// checked before the password, so only one toast appears.
		if ("".equals(mobile)) {
			Toast.makeText(getApplicationContext(), "请输入手机号!", Toast.LENGTH_SHORT).show();
		} else if ("".equals(pwd)) {
			Toast.makeText(getApplicationContext(), "请输入密码!", Toast.LENGTH_SHORT).show();
		} else {
			map.put("pis_mobile", mobile);
			map.put("pis_password", pwd);
			wsh.RequestWebService(loginMethod, map, true, "正在登录...");
		}
	}

	@Override
	public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
		// A transport failure gets this toast whatever Method it belongs to.
		if (!isSuccess) {
			Toast.makeText(getApplicationContext(), "您的网络或服务器异常", Toast.LENGTH_SHORT).show();
		} else if (loginMethod.equals(Method)) {
			try {
				if ("0".equals(Utils.getJsonString(new JSONObject(Json), "code"))) {
					// Saved before parsing, so the login survives a restart even if parsing has
					// side effects.
					new FilesHelp().saveFile("userInfo.txt", Json, this);
					MyApplication.parseUserInfoJson(Json);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "手机号或密码错误!", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// Malformed JSON is only logged: no toast, and the screen stays open.
				e.printStackTrace();
			}
		}
	}
}
