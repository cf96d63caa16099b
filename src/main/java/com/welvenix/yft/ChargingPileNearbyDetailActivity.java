/*
 * Shows one charging station's details and pile list, and lets the user start navigation to it.
 * init reads the station code from the intent, asks TeLaiDianUtil for the detail, prepares
 * NaviHelp and starts the Baidu location client, so two replies come back independently and in
 * either order. doWebServiceCallback parses the detail with Gson and hands it to fillData, which
 * sets targetLoc and fills the header views and the pile list; the first location fix sets
 * mCurLoc. The navigation button uses both fields, so routing works only after both have arrived.
 */
package com.welvenix.yft;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.welvenix.bean.ChargingPileDetailInfoBean;
import com.welvenix.util.CustomBaseAdapter;
import com.welvenix.util.NaviHelp;
import com.welvenix.util.TeLaiDianUtil;
import com.welvenix.util.WebServiceHelp;
import com.welvenix.utilview.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargingPileNearbyDetailActivity extends BaseActivity implements
		WebServiceHelp.WebServiceCallback {
	TeLaiDianUtil teLaiDianUtil = new TeLaiDianUtil(this);
	/**
	 * Replaced by the intent's "staCode" extra in getIntentData; getStringExtra gives null when
	 * the extra is absent, and that null is what gets sent.
	 */
	String staCode = "";
	ChargingPileDetailInfoBean chargingPileDetailInfo;
	ListViewForScrollView listView;

	private LocationClient mLocationClient;
	/**
	 * isFirstLoc stops later periodic fixes from overwriting mCurLoc; isGotLoc tells the click
	 * handler that mCurLoc now holds a fix.
	 */
	boolean isFirstLoc = true;
	boolean isGotLoc = false;
	LatLng mCurLoc = null;
	LatLng targetLoc = null;

	NaviHelp naviHelp = new NaviHelp(this);
	/**
	 * mapTitle and viewId are parallel: key i fills view viewId[i], for example "power" goes to
	 * the power text view. Both arrays must keep the same order and length.
	 */
	String[] mapTitle = { "pileName", "parkingNum", "power", "tv_eType",
			"parkingInfo", "pileType", "iv_eType" };
	int viewId[] = new int[] { R.id.itemChargingPileDeatil_tv_pileName,
			R.id.itemChargingPileDeatil_tv_parkingNum,
			R.id.itemChargingPileDeatil_tv_power,
			R.id.itemChargingPileDeatil_tv_eType,
			R.id.itemChargingPileDeatil_tv_parkingInfo,
			R.id.itemChargingPileDeatil_tv_pileType,
			R.id.itemChargingPileDeatil_iv_eType, };
	List<Map<String, Object>> arrayList;
	CustomBaseAdapter cbAdapter;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.chargingPileNearbyDetail_btn_nav:// 导航
				// mCurLoc is set only by the first location callback, and targetLoc only by the
				// detail reply. Until both arrive the user gets a retry toast.
				if (isGotLoc && targetLoc != null)// 用户位置获取失败不执行
					naviHelp.routeplanToNavi(mCurLoc, targetLoc);
				else
					Toast.makeText(getApplicationContext(),
							"正在初始化导航模块,请稍后再试!", Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charging_pile_nearby_detail);

		init();
	}

	@Override
	protected void onDestroy() {
		// The client started in getLocation keeps reporting every 5000 ms until it is stopped
		// here.
		mLocationClient.stop();// 关闭定位SDK
		super.onDestroy();
	}

	private void init() {
		initPublicHead("桩详情");
		getIntentData(); // 取得充电站编号
		initControls();
		// The detail request is sent before location starts, and the click handler checks both
		// results, so neither reply has to come first.
		teLaiDianUtil.getDetailInfo(staCode, this, this);// 获取电桩详情
		naviHelp.naviInit();
		getLocation();

	}

	private void initControls() {
		listView = (ListViewForScrollView) findViewById(R.id.chargingPileNearbyDetail_listView);
		btn = (Button) findViewById(R.id.chargingPileNearbyDetail_btn_nav);
		btn.setOnClickListener(listener);
	}

	private void getIntentData() {
		intent = getIntent();
		staCode = intent.getStringExtra("staCode");
	}

	@SuppressWarnings("deprecation")
	private void fillData() {
		// A failed reply or a null resultValue means no station data, so only the toast is shown.
		if (chargingPileDetailInfo != null && chargingPileDetailInfo.getResultValue() != null) {// detailInfo不为空
			// Latitude and longitude arrive as strings and go through Double.valueOf; a value that
			// is not numeric throws NumberFormatException here.
			targetLoc = new LatLng(Double.valueOf(chargingPileDetailInfo
					.getResultValue().getLat()), Double
					.valueOf(chargingPileDetailInfo.getResultValue().getLng()));

			tv = (TextView) findViewById(R.id.chargingPileNearbyDetail_name);
			tv.setText(chargingPileDetailInfo.getResultValue().getStaName());

			tv = (TextView) findViewById(R.id.chargingPileNearbyDetail_address);
			tv.setText(chargingPileDetailInfo.getResultValue().getStaAddress());

			tv = (TextView) findViewById(R.id.chargingPileNearbyDetail_unitPrice);
			tv.setText(chargingPileDetailInfo.getResultValue().getPrice()
					+ "/度");

			tv = (TextView) findViewById(R.id.chargingPileNearbyDetail_count);
			// The station count is AC plus DC cables, both parsed from strings: "3" and "2" give
			// 5.
			int count = Integer.valueOf(chargingPileDetailInfo.getResultValue()
					.getAcableNum())
					+ Integer.valueOf(chargingPileDetailInfo.getResultValue()
							.getDcableNum());
			tv.setText(String.valueOf(count));

			tv = (TextView) findViewById(R.id.chargingPileNearbyDetail_name);
			tv.setText(chargingPileDetailInfo.getResultValue().getStaName());

			arrayList = new ArrayList<Map<String, Object>>();
			// Builds one row map per pile, keyed by mapTitle, for CustomBaseAdapter.
			for (int i = 0; i < chargingPileDetailInfo.getResultValue()
					.getPileList().size(); i++) {
				String pileType = chargingPileDetailInfo.getResultValue()
						.getPileList().get(i).getPileType();
				HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
				tempHashMap.put(mapTitle[0], chargingPileDetailInfo
						.getResultValue().getPileList().get(i).getPileName());
				tempHashMap.put(mapTitle[1], "车位号:"
						+ chargingPileDetailInfo.getResultValue().getPileList()
								.get(i).getPileCode());
				tempHashMap.put(mapTitle[2], "使用功率:"
						+ chargingPileDetailInfo.getResultValue().getPileList()
								.get(i).getPower() + "kw");
				tempHashMap.put(mapTitle[3], pileType);
				tempHashMap.put(mapTitle[4], "车位信息:"
						+ chargingPileDetailInfo.getResultValue().getPileList()
								.get(i).getPileState());
				tempHashMap.put(mapTitle[5], "暂无该信息");
				// Only pile types containing "直流" get the plug drawable; other rows carry no
				// iv_eType entry at all.
				if (pileType.contains("直流"))
					tempHashMap.put(mapTitle[6], R.drawable.plug_14);
				arrayList.add(tempHashMap);
			}
			cbAdapter = new CustomBaseAdapter(
					R.layout.item_charging_pile_detail, viewId, mapTitle,
					arrayList, this);
			listView.setFocusable(false);// 使得scrollView默认滚动到顶部
			listView.setAdapter(cbAdapter);
			listView.setFocusable(true);
		} else
			Toast.makeText(getApplicationContext(), "未找到相应充电桩数据",
					Toast.LENGTH_SHORT).show();
	}

	// function:获取当前位置
	private void getLocation() {
		// 定位初始化
		mLocationClient = new LocationClient(this);
		MyLocationListener mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 5000 ms, but the listener keeps only the first non-null one.
		option.setScanSpan(5000);

		mLocationClient.setLocOption(option);

		mLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// A null location leaves isFirstLoc true, so a later fix can still fill mCurLoc.
			if (location != null && isFirstLoc) {
				isGotLoc = true;
				isFirstLoc = false;
				mCurLoc = new LatLng(location.getLatitude(),
						location.getLongitude());
			}
		}
	}

	@Override
	public void doWebServiceCallback(String methodName, String buffer,
			boolean isSuccess) {
		Gson gson = new Gson();
		// methodName and isSuccess are not checked. Every response is parsed as station detail; a
		// failed one parses to null, which fillData shows as no data.
		chargingPileDetailInfo = gson.fromJson(buffer,
				ChargingPileDetailInfoBean.class);

		System.out.println(buffer);

		fillData();
	}
}
