/*
 * Account page whose detail row opens MyAccountDetailActivity.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		initPublicHead("我的账户");
		ll = (LinearLayout) findViewById(R.id.myAccount_ll_myAccountDetail);
		// The whole myAccount_ll_myAccountDetail row is clickable, not just its text.
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(getApplicationContext(), MyAccountDetailActivity.class);
				startActivity(intent);
			}
		});
	}
}
