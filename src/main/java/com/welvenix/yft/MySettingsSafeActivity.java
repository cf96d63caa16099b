/*
 * Shows the account protection layout under the shared header; initControls is empty, so no view
 * on this screen gets a listener.
 */
package com.welvenix.yft;

import android.os.Bundle;

public class MySettingsSafeActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_settings_safe);
		init();
	}
	
	private void init(){
		//初始化公共头部
		initPublicHead("账号保护");
		//初始化控件
		initControls();
		
	}
    
	private void initControls() {
		
	}
}
