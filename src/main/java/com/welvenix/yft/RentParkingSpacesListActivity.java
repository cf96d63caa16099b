/*
 * Rent-space list page. A header icon, shown only on this page, opens the user's own rent spaces,
 * or the login page for a user who is not logged in.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;

/**
 * 租车位: the header icon opens the user's own rent spaces (login needed).
 */
public class RentParkingSpacesListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_parking_spaces_list);
		initPublicHead("租车位");
		// head_right is treated as an ImageView on this page and is hidden until it is made
		// visible here.
		iv = (ImageView) findViewById(R.id.head_right);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users who are not logged in are sent to the login page instead of the list.
				if (!UserInfoHelp.isLogin) {
					Utils.goLogin(RentParkingSpacesListActivity.this, UserLoginActivity.class);
				} else {
					intent = new Intent(getApplicationContext(), ShareMySpacesListActivity.class);
					// The "type" value 租车位 tells ShareMySpacesListActivity to show rent spaces.
					intent.putExtra("type", "租车位");
					startActivity(intent);
				}
			}
		});
	}
}
