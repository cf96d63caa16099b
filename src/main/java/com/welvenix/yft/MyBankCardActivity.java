/*
 * Bank card page whose title is taken from the "type" extra passed by the page that opened it.
 */
package com.welvenix.yft;

import android.os.Bundle;

/**
 * 银行卡, 标题由type参数给出
 */
public class MyBankCardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bank_card);
		initPublicHead(getIntent().getStringExtra("type"));
	}
}
