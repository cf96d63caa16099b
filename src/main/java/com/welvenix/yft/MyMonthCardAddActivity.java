/*
 * Form for adding a month card. The user picks a car park through SelectOptionActivity, which
 * supplies its id, name and phone number. The header button checks the park choice and the four
 * text fields in order, fills the request map, and posts MyMonthCardAdd. The reply arrives in
 * doWebServiceCallback, which closes the page when code is "0".
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;
import com.welvenix.util.WebServiceHelpOld;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加月卡. The park comes from SelectOptionActivity ("选择停车场"); the header button submits.
 */
public class MyMonthCardAddActivity extends BaseActivity implements WebServiceHelpOld.WebServiceCallback {

	/**
	 * Built in a field initializer with this activity as the argument, so the helper's callback is
	 * this page's doWebServiceCallback.
	 */
	WebServiceHelpOld wsh = new WebServiceHelpOld(this, "hyapp_yft");
	/**
	 * The map is kept between submits, so each new attempt overwrites the same keys.
	 */
	Map<String, String> map = new HashMap<String, String>();
	/**
	 * An empty parkId means no car park has been chosen yet; submit checks for this.
	 */
	String addMethod = "MyMonthCardAdd", parkId = "";
	// 输入框id及对应的请求参数、提示
	int[] etIds = { R.id.monthCardAdd_ownerName, R.id.monthCardAdd_ownerIDcard, R.id.monthCardAdd_mobile,
			R.id.monthCardAdd_licenseplate };
	/**
	 * keys and hints line up index by index with etIds: field i is sent under keys[i], and
	 * hints[i] is shown when it is empty.
	 */
	String[] keys = { "pis_ownername", "pis_idcard", "pis_mobile", "pis_licenseplate" };
	String[] hints = { "请输入车主姓名!", "请输入身份证号!", "请输入手机号!", "请输入车牌号!" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_month_card_add);
		initPublicHead("添加月卡");
		// head_right is treated as a Button on this page and becomes the submit button.
		btn = (Button) findViewById(R.id.head_right);
		btn.setText("提交");
		btn.setOnClickListener(listener);
		tv = (TextView) findViewById(R.id.monthCardAdd_parkName);
		tv.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click that is not on the park name, which means the header button, leads to
			// submit.
			if (v.getId() == R.id.monthCardAdd_parkName) {
				intent = new Intent(getApplicationContext(), SelectOptionActivity.class);
				intent.putExtra("type", "选择停车场");
				startActivityForResult(intent, 1);
			} else {
				submit();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1 && data != null) {
			// SelectOptionActivity returns the id, name and phone number of the chosen park; only
			// the id is sent to the server.
			parkId = data.getStringExtra("carParkId");
			tv = (TextView) findViewById(R.id.monthCardAdd_parkName);
			tv.setText(data.getStringExtra("carParkName"));
			tv = (TextView) findViewById(R.id.monthCardAdd_contact);
			tv.setText(data.getStringExtra("carParkTel"));
		}
	}

	private void submit() {
		// Checks stop at the first problem: the park choice first, then the fields in etIds order,
		// each giving a single toast.
		if ("".equals(parkId)) {
			Toast.makeText(getApplicationContext(), "请选择停车场!", Toast.LENGTH_SHORT).show();
			return;
		}
		for (int i = 0; i < etIds.length; i++) {
			et = (EditText) findViewById(etIds[i]);
			// Values are trimmed, so a field holding only spaces counts as empty.
			String value = et.getText().toString().trim();
			if ("".equals(value)) {
				Toast.makeText(getApplicationContext(), hints[i], Toast.LENGTH_SHORT).show();
				return;
			}
			map.put(keys[i], value);
		}
		// The user id and park id are added last, after all four fields have passed.
		map.put("pis_userid", UserInfoHelp.userId);
		map.put("pis_parkid", parkId);
		wsh.RequestWebService(addMethod, map, true, "正在提交...");
	}

	@Override
	public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
		// Any empty reply shows the network error, whatever method it belongs to.
		if (!isSuccess) {
			Toast.makeText(getApplicationContext(), "您的网络或服务器异常", Toast.LENGTH_SHORT).show();
		} else if (addMethod.equals(Method)) {
			try {
				// Only code "0" counts as success; any other code shows the failure toast and
				// keeps the form open.
				if ("0".equals(Utils.getJsonString(new JSONObject(Json), "code"))) {
					finish(); // 月卡列表在onResume中刷新
				} else {
					Toast.makeText(getApplicationContext(), "添加月卡失败!", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
