/*
 * Placeholder page that shows the activity_building layout under a fixed title.
 */
package com.welvenix.yft;

import android.os.Bundle;

/**
 * 敬请期待页面
 */
public class BuildingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_building);
		initPublicHead("敬请期待");
	}
}
