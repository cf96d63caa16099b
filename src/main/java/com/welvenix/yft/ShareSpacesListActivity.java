/*
 * Shows a paged list of parking spaces offered for sharing, sorted by price, rental period or
 * publish date, and opens a detail screen for a tapped row. Each reload goes through getListData,
 * whether it comes from onResume, a sort tab or pull-to-refresh. getListData clears the adapter
 * and marks a refresh, so the next reply starts a fresh row list. The first reply after a reload
 * builds the adapter and gives XListView the request map and total for paging, and later replies
 * append rows and notify the adapter.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.util.CustomBaseAdapter;
import com.welvenix.util.UrlHelp;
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

/**
 * 车位分享大厅
 */
public class ShareSpacesListActivity extends BaseActivity implements WebServiceHelpOld.WebServiceCallback,
        XListView.IXListViewListener {
    WebServiceHelpOld wsh = new WebServiceHelpOld(this, "hyapp_yft");
    /**
     * Request parameters, also passed to XListView.setLoadMore with the pageIndex key, so paging
     * reuses the current sort and search values.
     */
    Map<String, String> map = new HashMap<String, String>();
    String shareCarportListMethod = "ShareCarportList";
    CustomBaseAdapter cbAdapter;
    XListView xListView;
    /**
     * Rows shown by the adapter. A refresh reply replaces the list with a new one, and other
     * replies append to it.
     */
    List<Map<String, Object>> arrayList;

    /**
     * True from getListData until the next reply is handled, which makes that reply start a new
     * row list.
     */
    boolean isRefreshing = true;
    String pageType = "按价格";// 按价格，按租期，按发布日期
    String searchKey = "";
    /**
     * Parallel to viewId: the value under mapTitle[i] in a row is bound to view viewId[i], so
     * price goes to item_shareParkingSpaces_price.
     */
    String[] mapTitle = new String[]{"img", "title", "content", "date", "price"};
    int[] viewId = new int[]{R.id.item_shareParkingSpaces_img, R.id.item_shareParkingSpaces_title,
            R.id.item_shareParkingSpaces_timeLimit, R.id.item_shareParkingSpaces_date, R.id.item_shareParkingSpaces_price};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_spaces_list);
        init();
    }

    @Override
    protected void onResume() {
        // Reloads from page one every time the screen comes to the front, including the first
        // start, so onCreate sends no request of its own.
        super.onResume();
        getListData();
    }

    private void init() {
        initControls();

    }

    private void initControls() {
        iv = (ImageView) findViewById(R.id.head_left_search);
        iv.setOnClickListener(listener);

        iv = (ImageView) findViewById(R.id.head_right_search);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(listener);

        tv = (TextView) findViewById(R.id.shareParkingSpacesList_price);
        tv.setOnClickListener(listener);
        tv = (TextView) findViewById(R.id.shareParkingSpacesList_date);
        tv.setOnClickListener(listener);
        tv = (TextView) findViewById(R.id.shareParkingSpacesList_releaseDate);
        tv.setOnClickListener(listener);

        xListView = (XListView) findViewById(R.id.shareParkingSpacesList_releaseDate_listView);

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.head_left_search:
                    finish();
                    break;
                // Opens the user's own shared spaces when logged in, otherwise the login screen.
                case R.id.head_right_search:
                    if (!UserInfoHelp.isLogin) {
                        Toast.makeText(getApplicationContext(), "请先登录!", Toast.LENGTH_SHORT).show();
                        intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getApplicationContext(), ShareMySpacesListActivity.class);
                        intent.putExtra("type", "车位分享");
                        startActivity(intent);
                    }
                    break;
                case R.id.shareParkingSpacesList_price:
                    // Each tab highlights itself, sets the sort value sent as pis_type, and
                    // reloads from page one.
                    setBackgroundChange(view);
                    pageType = "按价格";
                    getListData();
                    break;
                case R.id.shareParkingSpacesList_date:
                    setBackgroundChange(view);
                    pageType = "按租期";
                    getListData();
                    break;
                case R.id.shareParkingSpacesList_releaseDate:
                    setBackgroundChange(view);
                    pageType = "按发布日期";
                    getListData();
                    break;
            }

        }
    };

    private void getListData() {
        // Clearing the adapter makes the next reply build a new one and register paging again with
        // the new total.
        cbAdapter = null;
        isRefreshing = true;

        map.put("pis_type", pageType);
        // The first request is always page one with 12 rows. Later pages go through XListView
        // using the pageIndex key.
        map.put("pageIndex", "1");
        map.put("pageSize", "12");
        map.put("ls_key", searchKey);
        map.put("pis_yzm", "YOUR_YZM_KEY");
        wsh.RequestWebService(shareCarportListMethod, map, true, "正在加载...");
    }

    /**
     * Resets all three tabs to gray and then marks the tapped one blue, so exactly one tab is
     * highlighted.
     */
    private void setBackgroundChange(View view) {
        // 切换导航背景
        ((TextView) findViewById(R.id.shareParkingSpacesList_price)).setBackgroundResource(R.drawable.border_bottom_crude_gray);
        ((TextView) findViewById(R.id.shareParkingSpacesList_date)).setBackgroundResource(R.drawable.border_bottom_crude_gray);
        ((TextView) findViewById(R.id.shareParkingSpacesList_releaseDate)).setBackgroundResource(R.drawable.border_bottom_crude_gray);

        ((TextView) view).setBackgroundResource(R.drawable.border_bottom_crude_blue);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // 跳转到车位详情
            // The row as shown: a reload reply that fails to parse has already emptied arrayList.
            Map<String, Object> temp = (Map<String, Object>) parent.getItemAtPosition(position);
            intent = new Intent(getApplicationContext(), RentParkingSpacesDetailActivity.class);
            // docId is stored in each row map but not listed in mapTitle. It is never displayed
            // and is only passed on here as the ID extra.
            intent.putExtra("ID", temp.get("docId").toString());
            intent.putExtra("type", "车位分享");
            startActivity(intent);
        }
    };

    @Override
    public void onRefresh() {
        // Reloads with the current sort and search. The refresh indicator is closed here and again
        // when the reply is handled.
        getListData();
        isRefreshing = true;// 防止数据重复加载
        xListView.finishRefresh();
    }

    @Override
    public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
        if (!isSuccess) {
            Toast.makeText(getApplicationContext(), "您的网络或服务器异常", Toast.LENGTH_SHORT).show();
        } else if (shareCarportListMethod.equals(Method)) // 获取车位分享列表
        {
            try {
                // A refresh reply starts a new list, so rows from the previous sort are dropped.
                // Load-more replies keep adding to the existing list.
                if (isRefreshing) {
                    xListView.finishRefresh();// 关闭下拉刷新;
                    isRefreshing = false;

                    arrayList = new ArrayList<Map<String, Object>>();
                }

                JSONObject jsonObj = new JSONObject(Json);
                String code = jsonObj.getString("code");
                // Code 1 empties the list view and leaves the adapter null, so the next reply
                // builds a new one.
                if ("1".equals(code)) {
                    xListView.setAdapter(null);
                } else {
                    String total = jsonObj.getString("listCount");
                    JSONArray jsonArr = jsonObj.getJSONArray("list");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject subJsonObj = jsonArr.optJSONObject(i);
                        HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
                        tempHashMap.put("docId", subJsonObj.getString("DOCID"));
                        tempHashMap.put(mapTitle[0], UrlHelp.WEB_SERVICE_IP + subJsonObj.getString("URL"));
                        tempHashMap.put(mapTitle[1], subJsonObj.getString("Title"));
                        // content joins StartTime and EndTime with a dash. price gets a 元/月
                        // suffix, so a Price of 300 shows as 300元/月.
                        tempHashMap.put(mapTitle[2], subJsonObj.getString("StartTime") + "—"
                                + subJsonObj.getString("EndTime"));
                        tempHashMap.put(mapTitle[3], subJsonObj.getString("PublishDate"));
                        tempHashMap.put(mapTitle[4], subJsonObj.getString("Price") + "元/月");
                        arrayList.add(tempHashMap);
                    }

                    // A null adapter marks the first reply since a reload. The adapter and
                    // listeners are set up, and load-more is handed the list method, the request
                    // map, its page key and listCount as the total.
                    if (cbAdapter == null) {
                        cbAdapter = new CustomBaseAdapter(R.layout.item_share_parking_spaces, viewId, mapTitle, arrayList,
                                this);
                        xListView.setXListViewListener(this);
                        xListView.setAdapter(cbAdapter);
                        xListView.setOnItemClickListener(onItemClickListener);
                        xListView.setLoadMore(this, true, Method, map, "pageIndex", Integer.valueOf(total), wsh);
                    } else {
                        // Otherwise this reply is a later page added to the same list.
                        xListView.finishLoadMore();// 关闭上拉加载
                        cbAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure shows the same message as a network failure.
                Toast.makeText(getApplicationContext(), "您的网络或服务器异常", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
