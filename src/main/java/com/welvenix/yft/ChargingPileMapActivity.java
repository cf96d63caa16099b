/*
 * Shows charging stations as markers on a Baidu map, fills an info panel when one is tapped, and
 * starts route navigation from the device to that station. init sets up the map, header controls
 * and a repeating location client, then asks TeLaiDianUtil for the default city's stations.
 * Replies arrive in doWebServiceCallback, which parses them into chargingPileList and redraws the
 * markers with fillData. Each marker's title carries its list index back to onCusPoiClick, which
 * sets targetLoc. The nav button needs both targetLoc and the mCurLoc taken from the first
 * location fix. Choosing a city in SelectCityActivity sends a new request for that city.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.welvenix.bean.ChargingPileListInfoBean;
import com.welvenix.util.NaviHelp;
import com.welvenix.util.TeLaiDianUtil;
import com.welvenix.util.WebServiceHelp;

/**
 * List responses come back through doWebServiceCallback because this activity passes itself as the
 * callback to getListInfo.
 */
public class ChargingPileMapActivity extends BaseActivity implements WebServiceHelp.WebServiceCallback {
    TeLaiDianUtil teLaiDianUtil = new TeLaiDianUtil(this);
    ChargingPileListInfoBean chargingPileList;
    MapView mMapView = null;
    BaiduMap mBaiduMap;
    /**
     * Cleared by the first fix, so that only that fix sets mCurLoc, curCity and curAddr and moves
     * the camera. Later fixes only move the location dot.
     */
    boolean isFirstLoc = true;
    LatLng mCurLoc = null;
    /**
     * Holds the station from the most recent marker tap. fillData clears the markers but leaves
     * this value as it is.
     */
    LatLng targetLoc = null;
    String curAddr = "";
    String curCity = "宁波市";
    private LocationClient mLocationClient;
    NaviHelp naviHelp = new NaviHelp(this);
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_left_search:
                    finish();
                    break;
                case R.id.head_ll_searchKey:
                    // Request code 1 is the one that onActivityResult handles to read the chosen
                    // city.
                    intent = new Intent(getApplicationContext(), SelectCityActivity.class);
                    intent.putExtra("flag", "1");
                    startActivityForResult(intent, 1);
                    break;
                case R.id.chargingPileMap_btn_nav:
                    Toast.makeText(getApplicationContext(), "正在启动导航,请稍候...", Toast.LENGTH_SHORT).show();
                    // mCurLoc is set only by the first location fix, and targetLoc only by a
                    // marker tap. Until both happen there is no route to plan.
                    if (mCurLoc != null && targetLoc != null)
                        naviHelp.routeplanToNavi(mCurLoc, targetLoc);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_charging_pile_map);
        init();
    }

    @Override
    protected void onPause() {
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
        // Stops location updates before the map is destroyed. mMapView is then set to null, and
        // the listener checks for null, so a fix that arrives late returns early.
        mLocationClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    private void init() {
        initMap();
        initControls();
        getLocation();
        // The first request uses a fixed city name, not the located one, so the first markers can
        // come before any fix.
        teLaiDianUtil.getListInfo(this, "宁波市", 1, 100, this);
        naviHelp.naviInit();
    }

    private void initControls() {
        ll = (LinearLayout) findViewById(R.id.head_ll_searchKey);
        ll.setOnClickListener(listener);

        btn = (Button) findViewById(R.id.chargingPileMap_btn_nav);
        btn.setOnClickListener(listener);

        // The back icon closes the activity. The right-hand header icon is hidden because this
        // screen has no use for it.
        iv = (ImageView) findViewById(R.id.head_left_search);
        iv.setOnClickListener(listener);
        iv = (ImageView) findViewById(R.id.head_right_search);
        iv.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // data is null when the picker closes without returning an Intent, and then the
                // current markers stay.
                if (data != null) {
                    String cityName = data.getStringExtra("cityName");
                    tv = (TextView) findViewById(R.id.head_tv_searchKey);
                    tv.setText(cityName);
                    // Only the second space-separated word of the returned name is sent as the
                    // city, while the header shows the whole string. A name with no space throws
                    // ArrayIndexOutOfBoundsException here.
                    teLaiDianUtil.getListInfo(this, cityName.split(" ")[1], 1, 100, this);
                }
            default:
                break;
        }
    }

    public void initMap() {
        mMapView = (MapView) findViewById(R.id.chargingPileMap_map);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        // Tapping empty map hides the station panel, and a marker tap shows it again. Taps on
        // Baidu's own POIs are not handled.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                ll = (LinearLayout) findViewById(R.id.chargingPileMap_ll_info);
                ll.setVisibility(LinearLayout.GONE);
            }
        });
    }

    private void getLocation() {
        // 开启定位图层
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        mBaiduMap.setMyLocationEnabled(true);
        mLocationClient = new LocationClient(this); // 声明LocationClient类
        MyLocationListener mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setIsNeedAddress(true);
        // bd09ll coordinates fit the map directly, so fix coordinates become LatLng values without
        // conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000); // 设置扫描间隔，单位是毫秒

        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null mMapView means onDestroy has already run.
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Every fix, every 5 seconds, moves the blue location dot.
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                mCurLoc = new LatLng(location.getLatitude(), location.getLongitude());
                curCity = location.getCity();
                curAddr = location.getAddrStr();
                // The camera moves only on the first fix, so later periodic fixes do not undo the
                // user's panning.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mCurLoc);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    private void fillData() {
        // Each reply replaces the markers. Code "0" marks success. For a failed reply or any other
        // code only a toast is shown, over an empty map.
        mBaiduMap.clear();
        if (chargingPileList == null || !"0".equals(chargingPileList.getCode())) {
            Toast.makeText(getApplicationContext(), "没有搜索到相关数据!", Toast.LENGTH_SHORT).show();
        } else {
            // Station lat and lng arrive as strings. Double.valueOf throws NumberFormatException
            // on text that is not a number, which stops the rest of the markers.
            for (int i = 0; i < chargingPileList.getList().size(); i++) {
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.light_15);
                LatLng location = new LatLng(Double.valueOf(chargingPileList.getList().get(i).getLat()),
                        Double.valueOf(chargingPileList.getList().get(i).getLng()));
                // 标记的标题存放列表下标，点击时据此取回站点信息
                OverlayOptions option = new MarkerOptions().position(location).icon(bitmap)
                        .title(String.valueOf(i));
                mBaiduMap.addOverlay(option);
            }
            // The listener is attached only after a successful reply. Setting it again on later
            // replies replaces the same listener.
            mBaiduMap.setOnMarkerClickListener(onCusPoiClick);
        }
    }

    /**
     * Fills the info panel from the station whose list index is stored in the marker title, and
     * records that station as the navigation target.
     */
    BaiduMap.OnMarkerClickListener onCusPoiClick = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(final Marker marker) {
            ll = (LinearLayout) findViewById(R.id.chargingPileMap_ll_info);
            // The panel may have been hidden by a tap on empty map.
            if (ll.getVisibility() == LinearLayout.GONE) {
                ll.setVisibility(LinearLayout.VISIBLE);
            }
            // The title is an index into the list the markers were built from, which is still
            // chargingPileList, since each reply clears the old markers.
            int position = Integer.valueOf(marker.getTitle());
            tv = (TextView) findViewById(R.id.chargingPileMap_tv_pileName);
            tv.setText(chargingPileList.getList().get(position).getStaName());
            tv = (TextView) findViewById(R.id.chargingPileMap_tv_unitPrice);
            tv.setText(chargingPileList.getList().get(position).getPrice() + "/度");
            tv = (TextView) findViewById(R.id.chargingPileMap_tv_dc);
            tv.setText("直流可用:" + chargingPileList.getList().get(position).getDcableNum());
            tv = (TextView) findViewById(R.id.chargingPileMap_tv_ac);
            tv.setText("交流可用:" + chargingPileList.getList().get(position).getAcableNum());
            tv = (TextView) findViewById(R.id.chargingPileMap_tv_openTime);
            // No opening-hours field is read from the station data, so fixed text is shown.
            tv.setText("开放时间:信息暂无");
            tv = (TextView) findViewById(R.id.chargingPileMap_tv_address);
            tv.setText("地址:" + chargingPileList.getList().get(position).getStaAddress());
            // The nav button routes to this point from mCurLoc.
            targetLoc = new LatLng(Double.valueOf(chargingPileList.getList().get(position).getLat()),
                    Double.valueOf(chargingPileList.getList().get(position).getLng()));

            return false;
        }

    };

    @Override
    public void doWebServiceCallback(String method, String json, boolean isSuccess) {
        // The method name and isSuccess are ignored. A null body parses to null, which fillData
        // reports with its "no data" toast.
        Gson gson = new Gson();
        chargingPileList = gson.fromJson(json, ChargingPileListInfoBean.class);
        fillData();
    }
}
