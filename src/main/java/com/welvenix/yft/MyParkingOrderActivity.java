/*
 * Lists the user's parking orders in a pull-to-refresh, paged list and lets a booked order be
 * cancelled. Page one of MyParkingOrderList is requested on start and on each pull-down. The first
 * reply builds MyAdapter and passes paging to XListView, and replies that arrive once an adapter
 * exists are appended. The list request and the cancel request both go through the one helper wsh
 * and return to doWebServiceCallback, which tells them apart by method name. A successful cancel
 * reloads page one so the changed status shows.
 */
package com.welvenix.yft;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.util.CustomExpandableBaseAdapter;
import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.WebServiceHelpOld;
import com.welvenix.utilview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyParkingOrderActivity extends BaseActivity implements WebServiceHelpOld.WebServiceCallback, XListView.IXListViewListener {
    XListView xListView;
    WebServiceHelpOld wsh = new WebServiceHelpOld(this, "hyapp_yft");
    Map<String, String> map = new HashMap<String, String>();
    Map<String, String> cancelResMap = new HashMap<String, String>();
    /**
     * Set to null on each reload, so the next list reply builds a new adapter.
     */
    MyAdapter mCbAdapter;
    List<Map<String, Object>> arrayList;
    String myParkingOrderListMethod = "MyParkingOrderList", cancelResMethod = "CancelAppointParking";
    /**
     * Keys for the six shown columns, matched by position to viewId.
     */
    String[] mapTitle = {"title", "status", "date", "licensePlate", "time", "price"};
    int[] viewId = new int[]{R.id.item_myParkingOrder_carParkName, R.id.item_myParkingOrder_status,
            R.id.item_myParkingOrder_parkingDate, R.id.item_myParkingOrder_licensePlate,
            R.id.item_myParkingOrder_parkingTime, R.id.item_myParkingOrder_parkingPrice};
    /**
     * Set while a page-one request is pending; the callback reads it to start a new row list.
     */
    boolean isRefreshing = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_parking_order);
        init();
    }

    private void init() {
        initPublicHead("我的订单");
        initControls();
        getListData();
    }

    private void getListData() {
        // Asks for page 1 with 10 rows per page. The same map is later handed to XListView for
        // further pages.
        isRefreshing = true;
        mCbAdapter = null;
        map.put("pis_userid", UserInfoHelp.userId);
        map.put("pageIndex", "1");
        map.put("pageSize", "10");
        map.put("pis_yzm", "YOUR_YZM_KEY");
        wsh.RequestWebService(myParkingOrderListMethod, map, true, "正在加载...");
    }


    /**
     * The reply carries only a code, which the cancel branch of the callback handles.
     */
    private void cancelReservation(String orderId) {
        cancelResMap.put("pis_orderid", orderId);
        cancelResMap.put("pis_yzm", "YOUR_YZM_KEY");
        wsh.RequestWebService(cancelResMethod, cancelResMap, true, "正在加载...");
    }


    private void initControls() {
        xListView = (XListView) findViewById(R.id.myParkingOrder_listView);
    }

    @Override
    public void onRefresh() {
        getListData();
    }

    @Override
    public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
        if (!isSuccess) {
            Toast.makeText(getApplicationContext(), "您的网络或服务器异常", Toast.LENGTH_SHORT).show();
            // A failed reload ends the pull-down hint and its flag as a reply does.
            xListView.finishRefresh();
            isRefreshing = false;
        } else {
            try {
                // This check runs before the method name is compared, so any reply after a reload,
                // a cancel reply included, ends the refresh state and starts a new row list.
                if (isRefreshing) {
                    xListView.finishRefresh();
                    isRefreshing = false;
                    arrayList = new ArrayList<Map<String, Object>>();
                }

                JSONObject jsonObj = new JSONObject(Json);
                if (myParkingOrderListMethod.equals(Method)) {
                    String total = jsonObj.getString("listCount");
                    JSONArray jsonArr = jsonObj.getJSONArray("list");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject subJsonObj = jsonArr.optJSONObject(i);
                        HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
                        String status = subJsonObj.getString("Status");
                        tempHashMap.put("orderId", subJsonObj.getString("OrderId"));
                        tempHashMap.put(mapTitle[0], subJsonObj.getString("ParkName"));
                        tempHashMap.put(mapTitle[1], status);
                        // Orders with status "已预约" or "已取消" take their date from AppointTime and
                        // their price from AppointPrice; any other status uses ParkTime and
                        // ParkingCharge. For example, a booked order with AppointPrice 10 shows
                        // "10元".
                        if ("已预约".equals(status) || "已取消".equals(status)) {
                            tempHashMap.put(mapTitle[2], subJsonObj.getString("AppointTime"));
                        } else {
                            tempHashMap.put(mapTitle[2], subJsonObj.getString("ParkTime"));
                        }
                        tempHashMap.put(mapTitle[3], subJsonObj.getString("licesenPlate"));
                        tempHashMap.put(mapTitle[4], subJsonObj.getString("ParkDuration"));
                        if ("已预约".equals(status) || "已取消".equals(status)) {
                            tempHashMap.put(mapTitle[5], subJsonObj.getString("AppointPrice") + "元");
                        } else {
                            tempHashMap.put(mapTitle[5], subJsonObj.getString("ParkingCharge") + "元");
                        }
                        arrayList.add(tempHashMap);
                    }
                    // The first reply after a reload wires the listener, the adapter and the
                    // paging details into XListView; later pages only end load-more and redraw.
                    if (mCbAdapter == null) {
                        mCbAdapter = new MyAdapter(R.layout.item_my_parking_order, viewId, mapTitle, arrayList, this);
                        xListView.setXListViewListener(this);
                        xListView.setAdapter(mCbAdapter);
                        xListView.setLoadMore(this, true, Method, map, "pageIndex", Integer.valueOf(total), wsh);
                    } else {
                        xListView.finishLoadMore();
                        mCbAdapter.notifyDataSetChanged();
                    }
                } else if (cancelResMethod.equals(Method)) {
                    String code = jsonObj.getString("code");
                    // Only code "0" triggers anything: it reloads page one and confirms with a
                    // toast. Any other code shows no message.
                    if ("0".equals(code)) {
                        onRefresh();
                        Toast.makeText(getApplicationContext(), "您所选的订单已取消预约", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private class MyAdapter extends CustomExpandableBaseAdapter {
        /**
         * Kept so convert can read rows by position.
         */
        List<Map<String, Object>> list;

        public MyAdapter(int layout, int[] viewId, String[] mapTitle, List<Map<String, Object>> list, Activity context) {
            super(layout, viewId, mapTitle, list, context);
            this.list = list;
        }

        /**
         * For booked or cancelled orders, this renames the price and date labels to deposit and
         * booking time and hides the duration row; other statuses are not changed here.
         */
        @Override
        public void convert(View v, int position) {
            // This final local map shadows the request map field and lets the click handler read
            // this row's order id.
            final Map<String, Object> map = list.get(position);
            String status = map.get(mapTitle[1]).toString();
            if ("已预约".equals(status) || "已取消".equals(status)) {
                tv = (TextView) v.findViewById(R.id.item_myParkingOrder_parkingPriceName);
                tv.setText("预约定金");
                tv = (TextView) v.findViewById(R.id.item_myParkingOrder_parkingDateName);
                tv.setText("预约时间");
                ll = (LinearLayout) v.findViewById(R.id.item_myParkingOrder_ll_parkingTime);
                ll.setVisibility(LinearLayout.GONE);
                //如果是已预约的 才有取消预约按钮
                if ("已预约".equals(status)) {
                    // Only booked orders show the cancel control, and tapping it sends that row's
                    // order id to cancelReservation.
                    ll = (LinearLayout) v.findViewById(R.id.item_myParkingOrder_cancel);
                    ll.setVisibility(LinearLayout.VISIBLE);
                    ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String orderId = map.get("orderId").toString();
                            System.out.println("取消预约");
                            cancelReservation(orderId);
                        }
                    });
                }
            }
        }
    }
}
