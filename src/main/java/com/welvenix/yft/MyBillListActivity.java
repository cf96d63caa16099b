/*
 * Bill list page showing the activity_my_bill_list layout under a fixed title.
 */
package com.welvenix.yft;

import android.os.Bundle;

/**
 * 我的账单
 */
public class MyBillListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bill_list);
		initPublicHead("我的账单");
	}
}
