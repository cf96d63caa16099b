/*
 * Information list page showing the activity_my_infomation_list layout under a fixed title.
 */
package com.welvenix.yft;

import android.os.Bundle;

/**
 * 我的资讯
 */
public class MyInfomationListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_infomation_list);
		initPublicHead("我的资讯");
	}
}
