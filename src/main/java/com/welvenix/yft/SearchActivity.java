/*
 * Shows parking places on a Baidu map around the user's first location fix or around a geocoded
 * search keyword, lists chosen places as pages in a ViewPager, and offers details, reservation, a
 * driving route and navigation for the chosen place. The first good fix sets mCurLoc and curCity,
 * then either geocodes the keyword or requests the park list directly; a geocode result requests
 * the list around its own point. The list response fills yftParkLoc and either starts a nearby POI
 * search, whose markers are merged with the list's, or draws the list's markers alone. Marker taps
 * and page changes set targetLoc, which the route, navigation and detail buttons read. Park detail
 * responses fill the shared name, id and address fields that reservation sends.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.welvenix.util.MyPagerAdapter;
import com.welvenix.util.NaviHelp;
import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;
import com.welvenix.util.WebServiceHelpOld;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for POI, geocode, route and web service results; every callback writes the
 * shared fields below, so the request that answered last decides what the panel buttons act on.
 */
public class SearchActivity extends BaseActivity implements
		OnGetPoiSearchResultListener, OnGetGeoCoderResultListener, OnGetRoutePlanResultListener, WebServiceHelpOld.WebServiceCallback {
	// 请求互联网的Json对象
	WebServiceHelpOld wsh = new WebServiceHelpOld(this,"hyapp_yft");
	/**
	 * Parameters of the park detail request; the same map is refilled on each call, so every
	 * request overwrites the previous coordinates.
	 */
	Map<String, String> map =new HashMap<String, String>();
	/**
	 * Parameters of the park list request; besides the coordinates it carries pis_city, which the
	 * detail map never holds.
	 */
	Map<String, String> getParkListMap =new HashMap<String, String>();
	/**
	 * Web service method names; doWebServiceCallback compares the returned Method against them to
	 * choose how to parse the JSON.
	 */
	String GetParkDetailMethod="GetParkDetail",GetParkListMethod="GetAvailableParkSou";
	// 地图相关
	MapView mMapView = null;
	BaiduMap mBaiduMap;
	private LocationClient mLocationClient; // 定位相关
	private PoiSearch mPoiSearch = null; // POI查询
	/**
	 * mCurLoc is set once, by the first good fix; targetLoc is the place the buttons act on, set
	 * by page selection or marker taps; searchLoc is the geocoded keyword point, or mCurLoc when
	 * there is no keyword.
	 */
	LatLng mCurLoc = null,targetLoc=null,searchLoc=null; // 当前定位位置
	/**
	 * The default city is replaced by the first fix's city, which every later geocode and park
	 * list request sends.
	 */
	String curAddr = "",curCity = "宁波市"; // 当前定位地址
	/**
	 * Keyword of the nearby POI search, unlike searchLocationKey, which holds the user's text and
	 * is matched against place names.
	 */
	String searchLocationName = "停车场"; // 搜索名称
	String searchLocationKey = "",curName="",targetName="";
	/**
	 * parkingSpacesJson is the raw detail response and tempJson the raw list response; isShowFree
	 * is the list's flag, where "0" means nearby POIs are searched too; distance, tempName,
	 * tempAddr and parkingId are read by the panel buttons.
	 */
	String parkingSpacesJson = "",distance="",tempName="",tempAddr="",parkingId="",isShowFree="",tempJson="";
	/**
	 * The nearby search asks for page load_Index, which stays 0, of up to pageCapacity results
	 * within radius metres.
	 */
	int radius = 3000; // 搜索范围
	private int load_Index = 0;
	int pageCapacity = 30;
	/**
	 * isFirstLoc lets only the first fix start a search; isRouteMarker is set once a route is
	 * drawn and makes marker taps open an empty panel; curIsYftPark gates reservation.
	 */
	boolean isFirstLoc = true,isRouteMarker=false,curIsYftPark = false;
	/**
	 * One entry per park from the list response, as "longitude,latitude,isFree"; an entry becomes
	 * "" once a POI marker stands for it, so addYftParkNotInBD does not draw it again.
	 */
	String[] yftParkLoc;
	/**
	 * POIs drawn as numbered markers; a POI marker's title i indexes this array, and the list
	 * screen receives it through UserInfoHelp.
	 */
	PoiInfo[] poiArr;
	GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	
	// 导航
	NaviHelp naviHelp  = new NaviHelp(this);
	
	ViewPager mViewPager;
	MyPagerAdapter mPagerAdapter;
	/**
	 * Pages of the ViewPager; the list response and marker taps assign a new list here instead of
	 * clearing it, and the pager shows whichever list the adapter was built from.
	 */
	ArrayList<View> views = new ArrayList<View>();
	protected int currIndex = 0;// 当前页卡编号
	View currView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		init();
	}

	/**
	 * getLocation needs mBaiduMap from initMap, and the POI and route searchers are created here
	 * before any of their results can be handled.
	 */
	private void init() {
		getIntentData();
		initControls();
		initMap();
		getLocation();
		initPoi();
		initRoutePlan();
		naviHelp.naviInit();
		// A blank, untagged page keeps the pager non-empty until a result adds real pages.
		setPageView(null, null, false, null);
		mPagerAdapter = new MyPagerAdapter(views);
		mViewPager.setAdapter(mPagerAdapter);
	}
	private void getIntentData(){
		// The caller's keyword may be null; the first fix treats null and empty alike and then
		// requests the list around the current location.
		searchLocationKey = getIntent().getStringExtra("searchKey");
		et = (EditText) findViewById(R.id.head_mid_searchKey);
		et.setText(searchLocationKey);
		// The geocoder turns the keyword into a point within curCity; its answer arrives in
		// onGetGeoCodeResult.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}
	public void initControls() {
		// iv is reused for the three header buttons, which all share the one click listener that
		// switches on the view id.
		iv = (ImageView)findViewById(R.id.head_left_search);
		iv.setOnClickListener(listener);
		iv = (ImageView)findViewById(R.id.head_mid_search);
		iv.setOnClickListener(listener);
		iv = (ImageView)findViewById(R.id.head_right_search);
		iv.setOnClickListener(listener);
		
		mViewPager = (ViewPager) findViewById(R.id.commodityArticle_tabpager);
		// Page changes update targetLoc and curIsYftPark from the selected page's tag.
		mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
	}
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_left_search:
				finish();
				break;
			case R.id.head_mid_search:
				// 搜索信息
				isRouteMarker = false;
				et = (EditText) findViewById(R.id.head_mid_searchKey);
				searchLocationKey = et.getText().toString().trim();
				// Before the first fix the search waits: the first fix geocodes the keyword kept here.
				if (mCurLoc == null) {
					Toast.makeText(getApplicationContext(), "尚未获取到您的当前位置", Toast.LENGTH_SHORT).show();
				} else {
					// The geocode answer leads to a new park list request, which rebuilds the
					// pages and markers.
					mSearch.geocode(new GeoCodeOption().city(curCity).address(searchLocationKey));
				}
				break;
			case R.id.head_right_search:
				// 我的页面
				intent = new Intent(getApplicationContext(),MyParkingActivity.class);
				startActivity(intent);
				break;

			// viewPager 上各功能按钮事件监听
			case R.id.elementPoiInfo_detail:
				// 停车详情
				intent = new Intent(getApplicationContext(),CarParkDetailActivity.class);
				// The detail screen gets the last detail response and both end points as strings,
				// so mCurLoc and targetLoc must already be set by a fix and a page or marker
				// choice.
				intent.putExtra("parkingSpacesJson", parkingSpacesJson);
				intent.putExtra("distance", distance);
				intent.putExtra("mCurLocLatitude", String.valueOf(mCurLoc.latitude));
				intent.putExtra("mCurLocLongitude", String.valueOf(mCurLoc.longitude));
				intent.putExtra("targetLocLatitude", String.valueOf(targetLoc.latitude));
				intent.putExtra("targetLocLongitude", String.valueOf(targetLoc.longitude));
				 startActivity(intent);
				break;
			case R.id.elementPoiInfo_list:
				// 查看列表
				// 通过UserInfoHelp传递PoiInfo数组和当前位置
				UserInfoHelp.poiArr=poiArr;
				UserInfoHelp.mCurLoc=mCurLoc;
				intent = new Intent(getApplicationContext(),SearchPoiListActivity.class);
				intent.putExtra("tempJson", tempJson);
				startActivity(intent);
				break;
			case R.id.elementPoiInfo_reservation:
				// 预约停车,需判断是否是翼富通车场
				if(!curIsYftPark){
					//此车场不是翼富通车场
					Toast.makeText(getApplicationContext(), "当前所选停车场不是裕富停车场,无法预约!", Toast.LENGTH_SHORT).show();
					return;
				}if (!UserInfoHelp.isLogin) {
					Utils.goLogin(SearchActivity.this,
							UserLoginActivity.class);
					return;
				}
				// parkingId, tempName and tempAddr come from the last park detail response or POI
				// marker tap.
				intent = new Intent(getApplicationContext(),CarParkReservationActivity.class);
				intent.putExtra("parkingId", parkingId);  
				intent.putExtra("parkingname", tempName);  
				intent.putExtra("curAddr", tempAddr);  
				 startActivity(intent);
				break;
			case R.id.elementPoiInfo_goHere:
				// 去这里,查询规划路线
				PlanNode stNode = PlanNode.withLocation(mCurLoc);
				PlanNode enNode = PlanNode.withLocation(targetLoc);
				// The answer is drawn by onGetDrivingRouteResult.
				mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption())
						.from(stNode).to(enNode));
				break;
			case R.id.elementPoiInfo_navigation:
				// Navigation uses the same two points as the driving route.
				naviHelp.routeplanToNavi(mCurLoc, targetLoc);
				break;
			default:
				break;
			}
		}
		
	};
	public void initMap() {
		mMapView = (MapView) findViewById(R.id.search_bmapView);
		mBaiduMap = mMapView.getMap();
		// 去掉缩放按钮
		mMapView.showZoomControls(false);
		// 地图点击事件
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			// 地图点击事件处理
			@Override
			public void onMapClick(LatLng arg0) {
				// A tap on empty map hides the info panel; a marker tap shows it again.
				ll = (LinearLayout) findViewById(R.id.search_poiInfo);
				ll.setVisibility(View.GONE);
			}
		});
	}
	// 初始化Poi对象
	private void initPoi() {
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		// Results of the nearby search arrive in onGetPoiResult.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}
	// 初始化RoutePoi对象
	RoutePlanSearch mRoutePlanSearch = null; // 路径规划搜索模块
	private void initRoutePlan() {
		// 初始化搜索模块，注册路线规划监事件监听
		mRoutePlanSearch = RoutePlanSearch.newInstance();
		mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
	}
	private void getLocation() {
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true, null));
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocationClient = new LocationClient(this);
		MyLocationListener mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);// 需要地址信息
		// Fixes come as bd09ll, the coordinate type the map's LatLng values use, so they are
		// placed without conversion.
		option.setCoorType("bd09ll");// 设置坐标类型
		// A fix arrives every 5000 ms, but only the first good one recentres the map and starts a
		// search; later fixes only move the location dot.
		option.setScanSpan(5000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置; a failed fix (4.9E-324) is skipped until a good one comes
			if (location == null || mMapView == null || location.getLatitude() == Double.MIN_VALUE)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			if (isFirstLoc) {
				isFirstLoc = false;
				// mCurLoc is not updated after this, so every distance, route and detail request
				// uses the first fix.
				mCurLoc = new LatLng(location.getLatitude(),
						location.getLongitude());
				// curCity now holds the fix's city for the geocode and park list requests.
				curCity = location.getCity();
				curAddr = location.getAddrStr();
				//将地图移到到最新中心
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mCurLoc);
				mBaiduMap.animateMapStatus(u);
				// A keyword from the intent or typed before the fix is geocoded first; its callback
				// then requests the park list around that point.
				if(searchLocationKey!=null&& !"".equals(searchLocationKey)){
					mSearch.geocode(new GeoCodeOption().city(curCity).address(searchLocationKey));
				}else{
					//只有当前位置(搜索位置为当前定位位置)
					getYftParkList(mCurLoc);
				}
			}
		}
	}
	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
	}
	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(getApplicationContext(), "未找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Removes every marker and any drawn route so the merged set is drawn fresh.
			mBaiduMap.clear();
			LayoutInflater li = LayoutInflater.from(this);
			// Reads at most the first 20 results. pageCapacity asks for 30.
			poiArr = new PoiInfo[Math.min(20, result.getAllPoi().size())];
			for (int i = 0; i < poiArr.length; i++) {
				// 使用BitmapDescriptorFactory构造BitmapDescriptor对象
				BitmapDescriptor bitmap = null;
				// 使用布局 用作Marker自定义图标
				View view = li.inflate(R.layout.view_loc, null);
				ll = (LinearLayout) view.findViewById(R.id.view_ll);
				tv = (TextView) view.findViewById(R.id.view_loc_no);
				tv.setText(String.valueOf(i+1));
				
				PoiInfo poi = result.getAllPoi().get(i);
				poiArr[i]=poi;
				int k=0;
				// yftParkLoc is filled by the list response, the one place that starts this
				// search. A POI and a list entry whose coordinates agree after Utils.roundDouble
				// to 4 places count as the same park.
				for (int j = 0; j < yftParkLoc.length; j++) {
					if(!"".equals(yftParkLoc[j])){
						Double tempLongitude = Utils.roundDouble(poi.location.longitude, 4);
						Double tempLatitude = Utils.roundDouble(poi.location.latitude, 4);
						Double tempYftLongitude = Utils.roundDouble(Double.valueOf(yftParkLoc[j].split(",")[0]), 4);
						Double tempYftLatitude = Utils.roundDouble(Double.valueOf(yftParkLoc[j].split(",")[1]), 4);
						if (tempYftLongitude.equals(tempLongitude)&& tempYftLatitude.equals(tempLatitude)) {
							System.out.println("已匹配到"+(++k)+"个");
							// 是翼富通停车场
							boolean isFree = "0".equals(yftParkLoc[j].split(",")[2]) ? false: true;
							ll = (LinearLayout) view.findViewById(R.id.view_ll);
							if (!isFree) {
								// 需要付费
								ll.setBackgroundResource(R.drawable.icon_mark_green);
							} else {
								// 免费
								tv = (TextView) view.findViewById(R.id.view_loc_no);
								tv.setText("免");
								ll.setBackgroundResource(R.drawable.icon_mark_blue);
							}
							bitmap = BitmapDescriptorFactory.fromBitmap(Utils.convertViewToBitmap(view));
							// Emptying the entry stops it matching a second POI and keeps
							// addYftParkNotInBD from drawing it; break ends the search at the
							// first match.
							yftParkLoc[j]="";
							break;
						}
					}
				}
				// 如果没有次Position,使用默认图标
				if (bitmap == null) {
					bitmap = BitmapDescriptorFactory.fromBitmap(Utils.convertViewToBitmap(view));
				}

				OverlayOptions option = new MarkerOptions().position(poi.location)
						.icon(bitmap).title(String.valueOf(i)); 
				mBaiduMap.addOverlay(option);
				
				// A POI whose name contains the keyword, or is contained in it, gets its own page,
				// tagged with its unrounded coordinates.
				if(searchLocationKey!=null&&(poi.name.contains(searchLocationKey)||searchLocationKey.contains(poi.name))){
					// 名称与搜索关键字匹配时显示该poi信息
					ll = (LinearLayout) findViewById(R.id.search_poiInfo);
					ll.setVisibility(View.VISIBLE);
					setPageView(String.valueOf(poi.location.longitude), String.valueOf(poi.location.latitude), false, poi);
				}
			}
			if(searchLocationKey!=null){
				mPagerAdapter.notifyDataSetChanged();
				// The shown page gets no onPageSelected call, so its target is set here.
				if(!views.isEmpty()){
					new MyOnPageChangeListener().onPageSelected(mViewPager.getCurrentItem());
				}
			}
			// 添加其余车场图标并绑定标记点击事件
			addYftParkNotInBD();
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// Lists the suggested cities, e.g. two cities give "在" + city1 + "," + city2 + "," +
			// "找到结果".
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(getApplicationContext(), strInfo, Toast.LENGTH_LONG)
					.show();
		}
	}
	
	/**
	 * Inflates one info page and appends it to views. With a POI it shows the name and the
	 * distance from mCurLoc; with coordinates it shows the distance, tags the page
	 * "longitude,latitude" for onPageSelected and, when isNeedInfo is true, requests the park
	 * details. With all nulls it makes a blank, untagged page. mCurLoc must be set whenever a POI
	 * or coordinates are passed.
	 */
	private void setPageView(String yftLongitude,String yftLatitude,boolean isNeedInfo,PoiInfo poi){
		View itemCommodityView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.element_poi_info,null);
		views.add(itemCommodityView);
		addOnClickListener(itemCommodityView,poi);
		if(poi!=null){
			tv = (TextView)itemCommodityView.findViewById(R.id.elementPoiInfo_name);
			tv.setText(poi.name);
			distance = String.valueOf(Utils.DistanceOfTwoPoints(poi.location.latitude, poi.location.longitude,mCurLoc.latitude,mCurLoc.longitude));
			tv = (TextView)itemCommodityView.findViewById(R.id.elementPoiInfo_distance);
			tv.setText("距您"+distance + "米");
		}if(yftLongitude!=null && yftLatitude!=null){
			distance = String.valueOf(Utils.DistanceOfTwoPoints(Double.valueOf(yftLatitude),Double.valueOf(yftLongitude),mCurLoc.latitude,mCurLoc.longitude));
			tv = (TextView)itemCommodityView.findViewById(R.id.elementPoiInfo_distance);
			tv.setText("距您"+distance + "米");
			if(isNeedInfo){
				getDataFromWebService(yftLongitude, yftLatitude);
			}
			String location = yftLongitude + "," + yftLatitude;
			itemCommodityView.setTag(location);
		}
	}
	
	/**
	 * POI pages hide the detail button, as no park detail response backs them; all five buttons go
	 * to the shared click listener.
	 */
	private void addOnClickListener(View v,PoiInfo poi){
		if(poi!=null){
			ll = (LinearLayout)v.findViewById(R.id.elementPoiInfo_detail);
			ll.setVisibility(View.INVISIBLE);
		}
		ll = (LinearLayout)v.findViewById(R.id.elementPoiInfo_reservation);
		ll.setOnClickListener(listener);
		ll = (LinearLayout)v.findViewById(R.id.elementPoiInfo_goHere);
		ll.setOnClickListener(listener);
		ll = (LinearLayout)v.findViewById(R.id.elementPoiInfo_navigation);
		ll.setOnClickListener(listener);
		ll = (LinearLayout)v.findViewById(R.id.elementPoiInfo_detail);
		ll.setOnClickListener(listener);
		ll = (LinearLayout)v.findViewById(R.id.elementPoiInfo_list);
		ll.setOnClickListener(listener);
	}

	/**
	 * Draws a numbered marker for every list entry not already drawn as a POI, binds the marker
	 * tap listener, then centres the map at zoom 17.
	 */
	private void addYftParkNotInBD() {
		// 循环翼富通车场添加图标
		int count = 0;
		LayoutInflater li = LayoutInflater.from(this);
		for (int i = 0; i < yftParkLoc.length; i++) {
			// 使用布局 用作Marker自定义图标
			View view = li.inflate(R.layout.view_loc, null);
			if(!"".equals(yftParkLoc[i])){
				Double tempYftLongitude = Double.valueOf(yftParkLoc[i].split(",")[0]);
				Double tempYftLatitude = Double.valueOf(yftParkLoc[i].split(",")[1]);
				boolean isFree = "0".equals(yftParkLoc[i].split(",")[2]) ? false	: true;
				ll = (LinearLayout) view.findViewById(R.id.view_ll);
				if (!isFree) {
					// 需要付费
					ll.setBackgroundResource(R.drawable.icon_mark_green);
				} else {
					// 免费
					tv = (TextView) view.findViewById(R.id.view_loc_no);
					tv.setText("免");
					ll.setBackgroundResource(R.drawable.icon_mark_blue);
				}
				tv = (TextView) view.findViewById(R.id.view_loc_no);
				if("0".equals(isShowFree)){
					// When POIs were drawn they take numbers 1 to poiArr.length, and count skips the
					// entries already shown as POIs. With 20 POIs and entries ["", park, "", park],
					// the parks get 1+21-1 = 21 and 3+21-2 = 22.
					tv.setText(String.valueOf(i+poiArr.length+1-count));
				}else{
					// Without POIs the number follows the list order, so entry i shows i+1.
					tv.setText(String.valueOf(i+1));
				}
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(Utils.convertViewToBitmap(view));
				LatLng location = new LatLng(tempYftLatitude, tempYftLongitude);
				// onMarkerClick splits this title on "停车场" to get i back and index yftParkLoc.
				OverlayOptions option = new MarkerOptions().position(location).icon(bitmap).title("裕富通停车场" + String.valueOf(i));
				mBaiduMap.addOverlay(option);
			}else{
				count++;
			}
		}
		// Set after the markers exist, so every marker drawn so far answers taps.
		mBaiduMap.setOnMarkerClickListener(onCusPoiClick);
		// 设置地图中心点
		MapStatus mMapStatus;
		// poiArr is non-null once any POI search has succeeded. Otherwise the map centres on the
		// first list entry, with latitude taken from field 1 and longitude from field 0; with no
		// entry it stays where it is.
		if(poiArr!=null){
			mMapStatus = new MapStatus.Builder().target(poiArr[0].location).zoom(17.0f).build();
		}else if(yftParkLoc.length==0){
			return;
		}else{
			LatLng tempLocation = new LatLng(Double.valueOf(yftParkLoc[0].split(",")[1]), Double.valueOf(yftParkLoc[0].split(",")[0]));
			mMapStatus = new MapStatus.Builder().target(tempLocation).zoom(17.0f).build();
		}
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}
	
	/**
	 * The answer is handled in doWebServiceCallback under GetParkDetailMethod.
	 */
	private void getDataFromWebService(String longitude,String latitude) {
		// 方法参数
		map.put("pis_longitude", longitude);
		map.put("pis_latitude", latitude);
		map.put("pis_yzm", "YOUR_PIS_YZM");
		wsh.RequestWebService(GetParkDetailMethod, map, true,"正在加载...");
	}
	private void getYftParkList(LatLng searchLoc){
		// The search point is sent rounded to 4 decimal places with the current city; the answer
		// is handled under GetParkListMethod.
		getParkListMap.put("pis_longitude", String.valueOf(Utils.roundDouble(searchLoc.longitude, 4)));
		getParkListMap.put("pis_latitude", String.valueOf(Utils.roundDouble(searchLoc.latitude, 4)));
		getParkListMap.put("pis_city", curCity);
		getParkListMap.put("pis_yzm", "YOUR_PIS_YZM");
		wsh.RequestWebService(GetParkListMethod, getParkListMap, true,"正在加载...");
	}

	@Override
	protected void onPause() {
		// MapView gets the activity's pause and resume calls passed on.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops fixes and releases the three searchers before the map is destroyed; nulling
		// mMapView makes any fix still delivered return early.
		mLocationClient.stop();
		mPoiSearch.destroy();
		mSearch.destroy();
		mRoutePlanSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 详情检索失败
			Toast.makeText(SearchActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
		} else {
			// The keyword's point becomes the centre of the park list request and, through
			// searchLoc, of the nearby POI search.
			searchLoc = result.getLocation();
			getYftParkList(searchLoc);
		}
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// From now on marker taps open an empty panel until a new search clears this.
			isRouteMarker = true;
			// Clears the park markers too, so only the route remains.
			mBaiduMap.clear();
			// The first of the returned route lines is drawn.
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}
	RouteLine route = null;
	OverlayManager routeOverlay = null;

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
	}
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
	}

	/**
	 * Tracks the shown page; code that rebuilds the pages also calls onPageSelected directly.
	 * Every page it selects must carry a "longitude,latitude" tag, which becomes targetLoc.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int tempIndex) {
			currIndex = tempIndex;
			
			currView = views.get(currIndex);
			if(currView.getTag()!=null){
				System.out.println(currView.getTag().toString());
			}
			//截取经度,纬度
			String tempYftLongitude = currView.getTag().toString().split(",")[0];
			String tempYftLatitude = currView.getTag().toString().split(",")[1];
			targetLoc =  new LatLng(Double.valueOf(tempYftLatitude), Double.valueOf(tempYftLongitude));
			// The tag length decides the park kind: a list tag like "121.5512,29.8734" has 16
			// characters and counts as a listed park, while a POI's full-precision coordinates
			// give a longer tag and do not.
			if(currView.getTag().toString().length()>20){
				curIsYftPark = false;
			}else{
				curIsYftPark = true;
			}
			
		}
	}


	/**
	 * 点击地图上自定义点事件监听
	 */
	BaiduMap.OnMarkerClickListener onCusPoiClick = new BaiduMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Each tap starts over with a single blank page in a new adapter and shows the panel.
			views = new ArrayList<View>();
			setPageView(null, null, false, null);
			mPagerAdapter = new MyPagerAdapter(views);
			mViewPager.setAdapter(mPagerAdapter);
			
			ll = (LinearLayout) findViewById(R.id.search_poiInfo);
			ll.setVisibility(View.VISIBLE);
			if (!isRouteMarker) {
				String tempTitle = marker.getTitle();
				String tempYftLongitude;
				String tempYftLatitude;
				int index;
				if (tempTitle.contains("裕富通停车场")) {
					// For the title "裕富通停车场7" the split gives ["裕富通", "7"], so index is 7.
					index = Integer.valueOf(tempTitle.split("停车场")[1]);
					// 获取翼富通停车场经纬度
					tempYftLongitude = yftParkLoc[index].split(",")[0];
					tempYftLatitude = yftParkLoc[index].split(",")[1];
					targetLoc = new LatLng(Double.valueOf(tempYftLatitude), Double.valueOf(tempYftLongitude));
					tv = (TextView) findViewById(R.id.elementPoiInfo_name);
					if("0".equals(isShowFree)){
						// With POIs shown, the number follows them and skips the entries drawn as
						// POIs, as on the marker.
						int count = 0;
						for (int j = 0; j < index; j++) {
							if ("".equals(yftParkLoc[j])) count++;
						}
						tv.setText((index+poiArr.length+1-count) + ".");
					}else{
						tv.setText((index+1) + ".");
					}
				} else {
					// POI titles are plain indexes into poiArr.
					index = Integer.valueOf(tempTitle);
					PoiInfo poi = poiArr[index];						
					targetLoc = poi.location;
					targetName  = poi.name;
					tempName = targetName;
					tempAddr = poi.address;
					//获取翼富通停车场经纬度,需判断
					tempYftLongitude = String.valueOf(Utils.roundDouble(targetLoc.longitude, 4));
					tempYftLatitude = String.valueOf(Utils.roundDouble(targetLoc.latitude, 4));
					
					tv = (TextView) findViewById(R.id.elementPoiInfo_name);
					// Names over 12 characters are cut, e.g. a 15-character name shows its first
					// 12 plus "...".
					String s = targetName.length()>12?targetName.substring(0, 12)+"...":targetName;
					// index + 1 is added as numbers before the string join, so index 4 shows
					// "5.name".
					tv.setText(index + 1 + "." + s);
				}
				
				tv = (TextView) findViewById(R.id.elementPoiInfo_distance);
				distance = String.valueOf(Utils.DistanceOfTwoPoints(targetLoc.latitude, targetLoc.longitude,
								mCurLoc.latitude, mCurLoc.longitude));
				tv.setText("距您" + distance + "米");
				
				views = new ArrayList<View>();
				// The new page requests the park details; the detail answer keeps the number
				// prefix set above.
				setPageView(tempYftLongitude, tempYftLatitude, true, null);
			}
			return false;
		}

	};

	
	@Override
	public void doWebServiceCallback(String Method,String Json,boolean isSuccess) {
		// A failed request only shows a message; no field changes.
		if (!isSuccess) {
			Toast.makeText(getApplicationContext(), "您的网络或服务器异常",Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(Json);
				if (GetParkDetailMethod.equals(Method)) {
					//获取车位信息方法回调
					parkingSpacesJson = Json;
					String code = Utils.getJsonString(jsonObj, "code");
					//根据code判断泊位方法的调用结果
					if("0".equals(code)){
						//是翼富通停车场
						curIsYftPark = true;
						String name = Utils.getJsonString(jsonObj, "Name");
						String usableCarPort = Utils.getJsonString(jsonObj,"UsableCarPort");
						ll = (LinearLayout) findViewById(R.id.elementPoiInfo_detail);
						ll.setVisibility(View.VISIBLE);
						tv = (TextView) findViewById(R.id.elementPoiInfo_parkingSpaces);
						tv.setText("车位:当前剩余" + usableCarPort + "个");
						tv.setVisibility(View.VISIBLE);
						tv = (TextView) findViewById(R.id.elementPoiInfo_name);
						// Names over 12 characters are cut to 12 plus "...".
						if(name.length()>12){
							name = name.substring(0, 12)+"...";
						}
						// Keeps the number before the first dot, e.g. "5.North Gate" gives "5",
						// and joins it to the new name.
						String tempNo = tv.getText().toString().trim().split("\\.")[0];
						tv.setText(tempNo+"." + name);
						//临时保存停车场名称,id和停车场地址
						parkingId = Utils.getJsonString(jsonObj,"ID");
						tempName = name;
						tempAddr = Utils.getJsonString(jsonObj,"Address");
						}else{
							//不是翼富通停车场
							setNotYFTPark();
						}
					}
				// Separate from the detail check; Method matches at most one of the two names.
				if (GetParkListMethod.equals(Method)) {
					//获取翼富通停车场列表
					tempJson = Json;
					JSONArray jsonArr = jsonObj.getJSONArray("list");
					// Replaced on every list answer, so earlier emptied entries do not carry over.
					yftParkLoc = new String[jsonArr.length()];
					views = new ArrayList<View>();
					boolean isMatched = false;
					for(int i=0;i<jsonArr.length();i++){
						JSONObject subJsonObj = jsonArr.optJSONObject(i);
						String longitude = Utils.getJsonString(subJsonObj, "Longitude");
						String latitude = Utils.getJsonString(subJsonObj, "Latitude");
						String isFree = Utils.getJsonString(subJsonObj, "IsFreeFee");
						String ParkName = Utils.getJsonString(subJsonObj, "ParkName");
						// The keyword matches either way round, e.g. "North Gate" matches "North
						// Gate Park" and "North Gate Park East" matches "North Gate Park".
						if(searchLocationKey!=null&&(ParkName.contains(searchLocationKey)||searchLocationKey.contains(ParkName))){
							// 车场名称与搜索关键字匹配
							ll = (LinearLayout) findViewById(R.id.search_poiInfo);
							ll.setVisibility(View.VISIBLE);
							// Only the first match requests details, as the detail answer fills
							// one shared panel.
							if(isMatched){
								setPageView(longitude, latitude, false, null);
							}else{
								// 第一次匹配时请求车位信息
								isMatched = true;
								setPageView(longitude, latitude, true, null);
							}
						}
						// Entries are stored for every park, matched or not.
						yftParkLoc[i] = longitude+","+latitude+","+isFree;
					}
					mPagerAdapter = new MyPagerAdapter(views); 
					mViewPager.setAdapter(mPagerAdapter);
					// The first page gets no onPageSelected call, so its target is set here.
					if(!views.isEmpty()){
						new MyOnPageChangeListener().onPageSelected(0);
					}
					if(searchLocationKey==null || "".equals(searchLocationKey)){
						// Without a keyword the nearby search is centred on the first fix.
						searchLoc = mCurLoc;
					}
					//翼富通底图是否显示免费
					isShowFree = Utils.getJsonString(jsonObj, "IsShowFree");
					if("0".equals(isShowFree)){
						// The POI answer draws the POI markers and then the remaining list markers
						// in onGetPoiResult.
						mPoiSearch.searchNearby(new PoiNearbySearchOption().location(searchLoc)
								.keyword(searchLocationName).pageNum(load_Index).radius(radius)
								.pageCapacity(pageCapacity));
					}else{
						// The last list's markers go, as their titles index the old list.
						mBaiduMap.clear();
						addYftParkNotInBD();
					}
				}
			} catch (JSONException e) {
				// A malformed response is reported as a server fault; the screen keeps its state.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "您的网络或服务器异常",Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * Hides the space count and detail button and clears curIsYftPark, so the reservation button
	 * refuses this place.
	 */
	private void setNotYFTPark(){
		curIsYftPark = false;
		tv = (TextView) findViewById(R.id.elementPoiInfo_parkingSpaces);
		tv.setVisibility(View.INVISIBLE);
		ll = (LinearLayout) findViewById(R.id.elementPoiInfo_detail);
		ll.setVisibility(View.INVISIBLE);
	}

}
