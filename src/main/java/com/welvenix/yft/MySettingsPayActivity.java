/*
 * Shows the payment settings layout under the shared header titled "支付设置", and wires up no
 * controls.
 */
package com.welvenix.yft;

import android.os.Bundle;

public class MySettingsPayActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_settings_pay);
		init();
	}
	
	private void init(){
		//初始化公共头部
		initPublicHead("支付设置");
	}
}
