/*
 * Lists the charging stations of the located or chosen city, sorted by distance from the device or
 * by price, and opens a detail screen for a tapped row. A single location fix triggers the first
 * request for the fix's city, and the location client is stopped after that fix.
 * doWebServiceCallback parses each reply, and fillData turns the stations into row maps sorted
 * nearest first and binds them through CustomBaseAdapter. The tabs re-sort the same arrayList with
 * one of two comparators and rebuild the adapter. The "more" tab shows a search area that opens
 * the city picker, whose result sends a new request.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.welvenix.bean.ChargingPileListInfoBean;
import com.welvenix.util.CustomBaseAdapter;
import com.welvenix.util.TeLaiDianUtil;
import com.welvenix.util.Utils;
import com.welvenix.util.WebServiceHelp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargingPileNearbyActivity extends BaseActivity implements WebServiceHelp.WebServiceCallback {
    TeLaiDianUtil teLaiDianUtil = new TeLaiDianUtil(this);
    /**
     * Each row map holds the five display keys from mapTitle plus "staCode" and "distance", which
     * are not among mapTitle and are used for navigation and sorting.
     */
    List<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
    ChargingPileListInfoBean chargingPileList;
    CustomBaseAdapter cbAdapter;
    /**
     * mapTitle[i] is bound to viewId[i], so the two arrays must keep the same length and order.
     */
    String[] mapTitle = new String[] { "locName", "unitPrice", "DC", "AC", "address" };
    int[] viewId = new int[] { R.id.itemchargingPileList_locName, R.id.itemchargingPileList_unitPrice,
            R.id.itemchargingPileList_DC, R.id.itemchargingPileList_AC, R.id.itemchargingPileList_address };
    ListView listView;
    TextView tv0, tv1, tv2;
    /**
     * Both comparators are the same class, and the constructor string picks the sort key.
     */
    PriceAndDistanceComparator priceComparator;
    PriceAndDistanceComparator distanceComparator;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    BDLocation curLocation;
    /**
     * Becomes true after the first fix, so only that fix sends a list request.
     */
    boolean isLocate = false;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chargingPileNearby_tv_close:
                    // Distance tab: sorts nearest first, rebuilds the adapter so the rows show the
                    // new order, and hides the city search area.
                    setTab(0, v);
                    ll = (LinearLayout) findViewById(R.id.chargingPile_ll_searchArea);
                    ll.setVisibility(LinearLayout.GONE);
                    Collections.sort(arrayList,distanceComparator);
                    cbAdapter = new CustomBaseAdapter(R.layout.item_charging_pile_list, viewId, mapTitle,
                            arrayList, ChargingPileNearbyActivity.this);
                    listView.setAdapter(cbAdapter);
                    break;
                case R.id.chargingPileNearby_tv_price:
                    setTab(1, v);
                    Collections.sort(arrayList, priceComparator);
                    cbAdapter = new CustomBaseAdapter(R.layout.item_charging_pile_list, viewId, mapTitle,
                            arrayList, ChargingPileNearbyActivity.this);
                    listView.setAdapter(cbAdapter);
                    ll = (LinearLayout) findViewById(R.id.chargingPile_ll_searchArea);
                    ll.setVisibility(LinearLayout.GONE);
                    break;
                case R.id.chargingPileNearby_tv_more:
                    // The more tab only shows the search area. The sort order stays as it was.
                    setTab(2, v);
                    ll = (LinearLayout) findViewById(R.id.chargingPile_ll_searchArea);
                    ll.setVisibility(LinearLayout.VISIBLE);

                    break;
                case R.id.chargingPile_ll_searchArea:
                    intent = new Intent(getApplicationContext(), SelectCityActivity.class);
                    intent.putExtra("flag", "1");
                    startActivityForResult(intent, 1);
                    break;

                default:
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes arrayList in its current sorted order, because each sort is
            // followed by a new adapter built from that same list.
            String staCode = arrayList.get(position).get("staCode").toString();
            intent = new Intent(getApplicationContext(), ChargingPileNearbyDetailActivity.class);
            intent.putExtra("staCode", staCode);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_pile_nearby);
        init();
    }

    private void init() {
        initPublicHead("");
        initControls();
        getLocation();
        // The comparators only exist after init, and fillData and the tab handlers sort with them.
        priceComparator = new PriceAndDistanceComparator("价格");
        distanceComparator = new PriceAndDistanceComparator("距离");
    }

    private void initControls() {
        ll = (LinearLayout) findViewById(R.id.chargingPile_ll_searchArea);
        ll.setOnClickListener(listener);

        tv0 = (TextView) findViewById(R.id.chargingPileNearby_tv_close);
        tv0.setOnClickListener(listener);
        tv1 = (TextView) findViewById(R.id.chargingPileNearby_tv_price);
        tv1.setOnClickListener(listener);
        tv2 = (TextView) findViewById(R.id.chargingPileNearby_tv_more);
        tv2.setOnClickListener(listener);

        listView = (ListView) findViewById(R.id.chargingPileNearby_listview);
        listView.setOnItemClickListener(onItemClickListener);
    }

    private void getLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        // The scan span asks for a fix every second, but the listener stops the client after its
        // first non-null fix, so in practice one fix is used.
        int span = 1000;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        mLocationClient.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // data is null when the picker returns no Intent, and then the list is kept.
                if (data != null) {
                    String cityName = data.getStringExtra("cityName");
                    tv = (TextView) findViewById(R.id.chargingPile_tv_search);
                    tv.setText(cityName);
                    // Sends the second space-separated word of the picked name as the city. A name
                    // with no space throws ArrayIndexOutOfBoundsException.
                    teLaiDianUtil.getListInfo(this, cityName.split(" ")[1], 1, 100, this);
                }
            default:
                break;
        }
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // curLocation stays at this fix for the rest of the activity, and every later
                // distance is measured from it.
                curLocation = location;
                mLocationClient.stop();
                // A request is sent only before isLocate is set. The city picker sends its own
                // requests.
                if (!isLocate) {
                    teLaiDianUtil.getListInfo(ChargingPileNearbyActivity.this, location.getCity(), 1, 100,
                            ChargingPileNearbyActivity.this);
                }
                isLocate = true;
                initPublicHead(location.getCity());
            }
        }
    }

    /**
     * Resets all three tabs to grey text with a white bottom border, then highlights the clicked
     * view. Only the view is used to choose the tab.
     */
    private void setTab(int position, View view) {
        tv0.setTextColor(Color.parseColor("#333333"));
        tv0.setBackgroundResource(R.drawable.border_bottom_white);
        tv1.setTextColor(Color.parseColor("#333333"));
        tv1.setBackgroundResource(R.drawable.border_bottom_white);
        tv2.setTextColor(Color.parseColor("#333333"));
        tv2.setBackgroundResource(R.drawable.border_bottom_white);
        ((TextView) view).setTextColor(Color.parseColor("#3a90cb"));
        ((TextView) view).setBackgroundResource(R.drawable.border_bottom_line_bule);
    }

    @SuppressWarnings("deprecation")
    private void fillData() {
        // Each response replaces the rows. On a failed reply or a failure code the list is left
        // empty and the adapter is removed.
        arrayList = new ArrayList<Map<String, Object>>();
        if (chargingPileList == null || !"0".equals(chargingPileList.getCode())) {
            listView.setAdapter(null);
        } else {
            for (int i = 0; i < chargingPileList.getList().size(); i++) {
                HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
                // Arguments are the station's lat and lng, then the current fix's lat and lng; before
                // any fix every distance is 0. Non-numeric station strings throw NumberFormatException.
                double distance = curLocation == null ? 0 : Utils.DistanceOfTwoPoints(Double.valueOf(chargingPileList.getList().get(i).getLat()),
                        Double.valueOf(chargingPileList.getList().get(i).getLng()), curLocation.getLatitude(),
                        curLocation.getLongitude());
                tempHashMap.put("staCode", chargingPileList.getList().get(i).getStaCode());
                tempHashMap.put("distance", distance);
                tempHashMap.put(mapTitle[0], chargingPileList.getList().get(i).getStaName());
                // "/度" is appended here, and the price comparator removes it again by splitting on
                // "/".
                tempHashMap.put(mapTitle[1], chargingPileList.getList().get(i).getPrice() + "/度");
                tempHashMap.put(mapTitle[2], "直流可用:" + chargingPileList.getList().get(i).getDcableNum());
                tempHashMap.put(mapTitle[3], "交流可用:" + chargingPileList.getList().get(i).getAcableNum());
                tempHashMap.put(mapTitle[4], chargingPileList.getList().get(i).getStaAddress());
                arrayList.add(tempHashMap);
            }
            // Collections.sort is stable. Before any fix every distance is 0, so the rows keep the
            // server's order.
            Collections.sort(arrayList, distanceComparator);
            cbAdapter = new CustomBaseAdapter(R.layout.item_charging_pile_list, viewId, mapTitle, arrayList, this);
            listView.setAdapter(cbAdapter);
        }
    }

    @Override
    public void doWebServiceCallback(String method, String json, boolean isSuccess) {
        Gson gson = new Gson();
        chargingPileList = gson.fromJson(json, ChargingPileListInfoBean.class);
        fillData();
    }

    /**
     * "距离" sorts by the stored distance, and any other type string sorts by the unitPrice text,
     * both in ascending order.
     */
    class PriceAndDistanceComparator implements Comparator<Map<String, Object>> {
        String type;

        public PriceAndDistanceComparator(String type) {
            this.type = type;
        }

        @Override
        public final int compare(Map<String, Object> map1, Map<String, Object> map2) {
            // Defaults to the unitPrice key, which is replaced only in distance mode.
            String tempMapTitle = mapTitle[1];
            if("距离".equals(type)){
                tempMapTitle  = "distance";
                // Distances are stored as Double, so they are read back through toString and
                // parsed again.
                double distance1 = Double.valueOf(map1.get(tempMapTitle).toString());
                double distance2 = Double.valueOf(map2.get(tempMapTitle).toString());
                // Ascending order, for example 1.2 against 3.4 gives -1, so the nearer station
                // comes first.
                return distance1 > distance2 ? 1 : (distance1 == distance2 ? 0 : -1);
            } else {
                // 价格形如 "1.2/度" 或 "1.0-1.5/度"，取区间下限比较
                String strPrice1 = map1.get(tempMapTitle).toString().split("/")[0];
                String strPrice2 = map2.get(tempMapTitle).toString().split("/")[0];
                // Keeps only the lower bound of a range. For example "1.0-1.5/度" becomes "1.0-1.5"
                // and then "1.0", which compares as 1.0 against "1.2/度" and gives -1.
                if(strPrice1.contains("-"))
                    strPrice1 =strPrice1.split("-")[0];
                if(strPrice2.contains("-"))
                    strPrice2 =strPrice2.split("-")[0];
                // Price text that is not a number, such as an empty price, throws
                // NumberFormatException, which aborts the whole sort.
                Double price1 = Double.valueOf(strPrice1);
                Double price2 = Double.valueOf(strPrice2);
                // Equality is tested with doubleValue because == on two Double objects compares
                // references, not values.
                return price1 > price2 ? 1 : (price1.doubleValue() == price2.doubleValue() ? 0 : -1);
            }
        }
    }
}
