/*
 * Inflates the month card recharge layout, then hands initPublicHead the "parkName" string extra
 * of the intent that started it.
 */
package com.welvenix.yft;

import android.os.Bundle;

/**
 * 月卡充值, 标题为传入的停车场名
 */
public class MyMonthCardRechargeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_month_card_recharge);
		initPublicHead(getIntent().getStringExtra("parkName"));
	}
}
