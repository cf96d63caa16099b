/*
 * Balance page whose transfer link opens TransferToBankCardActivity.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 我的余额
 */
public class MyBalanceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_balance);
		initPublicHead("我的余额");
		tv = (TextView) findViewById(R.id.myBalance_outToBankCard);
		// The myBalance_outToBankCard text view acts as the button for the transfer page.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(getApplicationContext(), TransferToBankCardActivity.class);
				startActivity(intent);
			}
		});
	}
}
