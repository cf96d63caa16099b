/*
 * Shows the account recharge layout under a titled header and nothing more.
 */
package com.welvenix.yft;

import android.os.Bundle;

/**
 * 账户充值
 */
public class UserRechargeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_recharge);
		initPublicHead("账户充值");
	}
}
