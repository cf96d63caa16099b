/*
 * Service menu: textView1 opens the shared parking space list and textView2 opens the parking
 * page, both through one click listener.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 更多服务: textView1 车位分享, textView2 我要停车
 */
public class MoreInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_info);
		initPublicHead("更多服务");
		// tv is reused for the second view; the listener tells the two apart by view id.
		tv = (TextView) findViewById(R.id.textView1);
		tv.setOnClickListener(listener);
		tv = (TextView) findViewById(R.id.textView2);
		tv.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only textView1 leads to ShareSpacesListActivity; any other view using this listener
			// opens ParkingCarActivity.
			intent = new Intent(getApplicationContext(),
					v.getId() == R.id.textView1 ? ShareSpacesListActivity.class : ParkingCarActivity.class);
			startActivity(intent);
		}
	};
}
