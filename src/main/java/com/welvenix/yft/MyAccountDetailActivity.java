/*
 * Profile page: tapping the area row opens SelectCity3Activity for a result, and a returned
 * cityName is shown in the area field.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 个人资料: 所在地区由SelectCity3Activity选择
 */
public class MyAccountDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account_detail);
		initPublicHead("个人资料");
		ll = (LinearLayout) findViewById(R.id.myAccountDetail_ll_area);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(getApplicationContext(), SelectCity3Activity.class);
				// Request code 1 is passed, but onActivityResult does not check it.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result counts only when the result code is 1 and there is data; anything else,
		// including a cancel, leaves the area text as it was.
		if (resultCode == 1 && data != null) {
			tv = (TextView) findViewById(R.id.myAccountDetail_area);
			tv.setText(data.getStringExtra("cityName"));
		}
	}
}
