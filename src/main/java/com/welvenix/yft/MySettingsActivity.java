/*
 * Settings screen that shows the stored mobile number, sends taps on its rows to other screens,
 * and has one button that switches between logging in and logging out. onCreate attaches the
 * listeners once. onResume then refreshes the phone text and the button label from the static
 * UserInfoHelp state each time the screen returns. The button's current label, not the login flag,
 * picks its action: "退出" logs out, and any other label opens the login screen. Logging out clears
 * the static flag, deletes the stored user info file and blanks the phone field.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.util.FilesHelp;
import com.welvenix.util.UserInfoHelp;

public class MySettingsActivity extends BaseActivity {
	
	/**
	 * Used only by loginOut to delete the stored user info file.
	 */
	FilesHelp fh = new FilesHelp();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_settings);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than only in onCreate picks up a login or logout made on another
		// screen, because onResume runs every time this screen comes back to the front.
		initLoginStatus();
	}
	
    private void init(){
		//初始化公共头部
		initPublicHead("设置");
		//初始化控件
		initControls();
		//设置手机号
		tv = (TextView) findViewById(R.id.mySettings_phoneNum);
		tv.setText(UserInfoHelp.mobile);
	}
    
	private void initControls() {
		//我的车辆
		ll = (LinearLayout) findViewById(R.id.mySettings_ll_myCar);
		// The rows and the button share one listener, which tells them apart by view id.
		ll.setOnClickListener(listener);
		//关联手机号
		ll = (LinearLayout) findViewById(R.id.mySettings_ll_bindingPhone);
		ll.setOnClickListener(listener);
		//支付设置
		ll = (LinearLayout) findViewById(R.id.mySettings_ll_pay);
		ll.setOnClickListener(listener);
		//账号保护
		ll = (LinearLayout) findViewById(R.id.mySettings_ll_safe);
		ll.setOnClickListener(listener);
		//意见反馈
		ll = (LinearLayout) findViewById(R.id.mySettings_ll_feedBack);
		ll.setOnClickListener(listener);
		//关于
		ll = (LinearLayout) findViewById(R.id.mySettings_ll_about);
		ll.setOnClickListener(listener);
    	//登录退出
    	btn = (Button) findViewById(R.id.mySettings_btn_loginOut);
		btn.setOnClickListener(listener);
		
	}

	private void initLoginStatus(){
		btn = (Button) findViewById(R.id.mySettings_btn_loginOut);
		tv = (TextView) findViewById(R.id.mySettings_phoneNum);
		tv.setText(UserInfoHelp.mobile);
    	// This label is what onClick reads later to choose between logout and login, so it must
    	// match isLogin.
    	if (UserInfoHelp.isLogin == false) {
			btn.setText("登录");
		} else {
			btn.setText("退出");
		}
    	}
	
	/**
	 * 退出登录
	 */
	private void loginOut() {
		// Setting the label to "登录" below means the next tap on the button opens the login screen
		// instead of logging out again.
		UserInfoHelp.isLogin = false;
		btn = (Button) findViewById(R.id.mySettings_btn_loginOut);
		btn.setText("登录");
		//清空存储
		fh.deleteFile("userInfo.txt", getApplicationContext());
		//清空界面手机号
		tv = (TextView) findViewById(R.id.mySettings_phoneNum);
		tv.setText("");
	}
	
	/* 
	 * 点击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Any id without a case falls to default and does nothing.
			switch (v.getId()) {
			case R.id.mySettings_ll_myCar:
				// The car list needs a logged-in user; without one, the tap opens the login screen
				// instead.
				if(UserInfoHelp.isLogin == false){
					intent = new Intent(getApplicationContext(),UserLoginActivity.class );
					startActivity(intent);
				} else {
					intent = new Intent(getApplicationContext(), MyParkingCarsActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.mySettings_ll_pay:
				intent = new Intent(getApplicationContext(), MySettingsPayActivity.class);
				startActivity(intent);
				break;
			case R.id.mySettings_ll_safe:
				intent = new Intent(getApplicationContext(), MySettingsSafeActivity.class);
				startActivity(intent);
				break;
			case R.id.mySettings_ll_feedBack:
				intent = new Intent(getApplicationContext(), SuggestFeedBackActivity.class);
				startActivity(intent);
				break;
			case R.id.mySettings_ll_about:
				intent = new Intent(getApplicationContext(), MySettingsAboutActivity.class);
				startActivity(intent);
				break;
			case R.id.mySettings_btn_loginOut:
				// The choice rests on the button text; trim keeps surrounding whitespace in the
				// label from breaking the match with "退出".
				if("退出".equals(((Button)v).getText().toString().trim())){
					loginOut();
				}else {
					intent = new Intent(getApplicationContext(), UserLoginActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};
}
