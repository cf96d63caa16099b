/*
 * Entry screen for charging piles that routes taps to the map, the nearby list, order records and
 * QR scanning. Scanning and the order list need a logged-in user; otherwise the login screen opens
 * instead. The scan is started for a result with request code 1. onActivityResult takes the
 * returned code extra and starts the charging screen with it as staCode.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvenix.util.TeLaiDianUtil;
import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;
import com.zbar.lib.CaptureActivity;

/**
 * @ClassName: ChargingPileIndexActivity
 * @Description: 充电桩界面首页
 */
public class ChargingPileIndexActivity extends BaseActivity {

	TeLaiDianUtil teLaiDianUtil = new TeLaiDianUtil(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charging_pile_index);
		init();
	}
	
	/**
	 * @Title: init
	 * @Description: 初始化界面元素
	 */
	private void init(){
		initPublicHead("充电桩");
		initControls();
	}
	
	private void initControls(){
		//概览地图
		ll = (LinearLayout)findViewById(R.id.chargingPileIndex_ll_map);
		ll.setOnClickListener(listener);
		//附近网点
		ll = (LinearLayout)findViewById(R.id.chargingPileIndex_ll_nearby);
		ll.setOnClickListener(listener);
		//扫码充电
		ll = (LinearLayout)findViewById(R.id.chargingPileIndex_ll_scan);
		ll.setOnClickListener(listener);
		
		// Reuses the shared header's right button as the orders entry by setting its text and this
		// listener.
		btn = (Button)findViewById(R.id.head_right);
		btn.setOnClickListener(listener);
		btn.setText("订单");
	}
	
	/**
	 * @Field: listener
	 * @Description: 监听事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.chargingPileIndex_ll_map:
				//概览地图
				intent = new Intent(getApplicationContext(), ChargingPileMapActivity.class);
				startActivity(intent);
				break;
			case R.id.chargingPileIndex_ll_nearby:
				//附近网点
				intent = new Intent(getApplicationContext(), ChargingPileNearbyActivity.class);
				startActivity(intent);
				break;
			case R.id.chargingPileIndex_ll_scan:
				//扫码充电
				if(!UserInfoHelp.isLogin){
					Utils.goLogin(ChargingPileIndexActivity.this, UserLoginActivity.class);
					return;
				}
				//跳转到扫一扫界面
				intent = new Intent(getApplicationContext(), CaptureActivity.class);
				intent.putExtra("type", "扫码充电");
				// Request code 1 must match the case handled in onActivityResult.
				startActivityForResult(intent, 1);
				break;
			case R.id.head_right:
				if(!UserInfoHelp.isLogin){
					Utils.goLogin(ChargingPileIndexActivity.this, UserLoginActivity.class);
					return;
				}
				intent = new Intent(getApplicationContext(), ChargingPileRecordActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A result with no Intent starts nothing.
			if (data != null){
				// The scanner returns its decoded content under the code extra; only a non-empty
				// value opens the charging screen.
				String staCode = data.getExtras().get("code").toString();
				if(staCode!=null && !"".equals(staCode)){	   //扫码得到二维码					
					intent = new Intent(this, ChargingPileStartChargeActivity.class);
					intent.putExtra("staCode", staCode);
					startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
	}
}
