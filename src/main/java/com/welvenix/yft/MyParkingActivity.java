/*
 * Parking menu with three entries: month cards, my cars and parking orders. Each one first sends a
 * user who is not logged in to the login page.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;

/**
 * 我的停车: 月卡、我的车辆、停车订单, 均需登录
 */
public class MyParkingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_parking);
		initPublicHead("我的停车");
		// All three text views share one listener, which tells them apart by id.
		int[] ids = { R.id.myParkingCar_monthCard, R.id.myParkingCar_myCar, R.id.myParkingCar_parkingOrder };
		for (int id : ids) {
			tv = (TextView) findViewById(id);
			tv.setOnClickListener(listener);
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The login check runs before the switch, so no entry opens while the user is logged
			// out.
			if (!UserInfoHelp.isLogin) {
				Utils.goLogin(MyParkingActivity.this, UserLoginActivity.class);
				return;
			}
			switch (v.getId()) {
			case R.id.myParkingCar_monthCard:
				intent = new Intent(getApplicationContext(), MyParkingMonthPaymentActivity.class);
				break;
			case R.id.myParkingCar_myCar:
				intent = new Intent(getApplicationContext(), MyParkingCarsActivity.class);
				break;
			// The default branch handles myParkingCar_parkingOrder and any other view given this
			// listener.
			default:
				intent = new Intent(getApplicationContext(), MyParkingOrderActivity.class);
				break;
			}
			startActivity(intent);
		}
	};
}
