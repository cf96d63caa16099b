/*
 * Shows the user's month cards as a pull-to-refresh, paged list of park names with their remaining
 * days, and opens the recharge screen for a tapped row. Each resume and each pull-down requests
 * page one of MyMonthCardList. The first reply builds the adapter and hands paging to XListView,
 * and replies that arrive once an adapter exists are appended. The header's right button opens the
 * screen for adding a month card.
 */
package com.welvenix.yft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class MyParkingMonthPaymentActivity extends BaseActivity implements WebServiceHelpOld.WebServiceCallback, XListView.IXListViewListener {

    XListView xListView;
    WebServiceHelpOld wsh = new WebServiceHelpOld(this, "hyapp_yft");
    Map<String, String> map = new HashMap<String, String>();
    String myMonthCardListMethod = "MyMonthCardList";
    MyParkingCarMonthPaymentAdapter cbAdapter;
    /**
     * This list is passed to the adapter when it is built. A page-one reply starts a new list, and
     * later pages add to the current one.
     */
    List<Map<String, Object>> arrayList;
    /**
     * Keys for the two shown columns; they are matched by position to the view ids below when both
     * are passed to the adapter.
     */
    String[] mapTitle = {"communityName", "surplusDate"};
    int[] viewId = new int[]{R.id.item_myParkingCarMonthPayment_communityName,
            R.id.item_myParkingCarMonthPayment_surplusDate};
    /**
     * True while a page-one request is pending; the callback reads it to know it should start a
     * new row list.
     */
    boolean isRefreshing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_parking_month_payment);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this one call loads the list on first start
        // and reloads it whenever the user returns.
        getListData();
    }


    private void init() {
        initPublicHead("月卡缴费");
        initControls();
    }

    private void initControls() {
        btn = (Button) findViewById(R.id.head_right);
        btn.setText("添加");
        btn.setOnClickListener(listener);

        xListView = (XListView) findViewById(R.id.myParkingMonthPayment_listView);
    }


    private void getListData() {
        // Clearing the adapter makes the next reply build a new one instead of appending. The
        // request asks for page 1 with 12 rows per page.
        cbAdapter = null;
        isRefreshing = true;
        map.put("pis_userid", UserInfoHelp.userId);
        map.put("pageIndex", "1");
        map.put("pageSize", "12");
        map.put("pis_yzm", "YOUR_YZM_KEY");
        wsh.RequestWebService(myMonthCardListMethod, map, true, "正在加载...");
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
        } else if (myMonthCardListMethod.equals(Method)) {
            try {
                if (isRefreshing) {
                    xListView.finishRefresh();
                    isRefreshing = false;
                    // A new list is made only for a page-one reply, so rows already loaded are
                    // dropped on refresh.
                    arrayList = new ArrayList<Map<String, Object>>();

                }
                JSONObject jsonObj = new JSONObject(Json);
                String code = jsonObj.getString("code");
                // With no cards the list view gets no adapter, and cbAdapter stays null.
                if ("1".equals(code)) {//无数据
                    xListView.setAdapter(null);
                } else {
                    // listCount is the total row count sent by the server; it is handed to
                    // XListView below together with the paging details.
                    String total = jsonObj.getString("listCount");
                    JSONArray jsonArr = jsonObj.getJSONArray("list");

                    for (int i = 0; i < jsonArr.length(); i++) {
                        // Each row also stores the park id under its own key, which has no view,
                        // so the recharge click can send it.
                        JSONObject subJsonObj = jsonArr.optJSONObject(i);
                        HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
                        tempHashMap.put("parkId", subJsonObj.getString("ParkID"));
                        tempHashMap.put(mapTitle[0], subJsonObj.getString("ParkName"));
                        tempHashMap.put(mapTitle[1], subJsonObj.getString("AvailableDay"));
                        arrayList.add(tempHashMap);
                    }
                    // The first reply after a reload sets the refresh listener and the adapter,
                    // and gives XListView the method, request map, page key, total and helper.
                    // Later replies only end the load-more state and redraw the rows appended to
                    // arrayList.
                    if (cbAdapter == null) {
                        cbAdapter = new MyParkingCarMonthPaymentAdapter(R.layout.item_my_parking_car_month_payment, viewId, mapTitle, arrayList, this);
                        xListView.setXListViewListener(this);
                        xListView.setAdapter(cbAdapter);
                        xListView.setLoadMore(this, true, Method, map, "pageIndex", Integer.valueOf(total), wsh);
                    } else {
                        xListView.finishLoadMore();
                        cbAdapter.notifyDataSetChanged();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_right:
                    // The add screen is started without extras; when the user comes back, onResume
                    // reloads this list.
                    intent = new Intent(getApplicationContext(), MyMonthCardAddActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };


    /**
     * Row adapter that leaves column filling to the base adapter and adds a recharge tap to each
     * row in convert.
     */
    public class MyParkingCarMonthPaymentAdapter extends CustomExpandableBaseAdapter {

        private Map<String, Object> tempMap;

        public MyParkingCarMonthPaymentAdapter(int layout,
                                               int[] viewId, String[] mapTitle,
                                               List<Map<String, Object>> list, Activity context) {
            super(layout, viewId, mapTitle, list, context);
        }

        @Override
        public void convert(View v, int position) {
            // Reads this adapter's own rows by position (a reload reply that fails to parse has
            // already emptied arrayList). The final copies let each row's click handler keep its
            // own park.
            tempMap = (Map<String, Object>) getItem(position);
            final String parkId = tempMap.get("parkId").toString();
            final String parkName = tempMap.get(mapTitle[0]).toString();
            //监听月卡充值
            ll = (LinearLayout) v.findViewById(R.id.item_myParkingCarMonthPayment_monthCardRecharge);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(getApplicationContext(), MyMonthCardRechargeActivity.class);
                    intent.putExtra("parkId", parkId);
                    intent.putExtra("parkName", parkName);
                    startActivity(intent);
                }
            });
        }
    }
}
