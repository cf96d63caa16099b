/*
 * Inflates the phone recharge layout, then hands initPublicHead a fixed string.
 */
package com.welvenix.yft;

import android.os.Bundle;

/**
 * 手机充值
 */
public class PhoneRechargeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_recharge);
		initPublicHead("手机充值");
	}
}
