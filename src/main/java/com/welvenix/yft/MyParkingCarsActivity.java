/*
 * Lists the user's cars. It reloads the list in every onResume, so returning from the add or edit
 * page refreshes it. The WSRequest reply comes back to doWebServiceCallback, which rebuilds
 * arrayList from the JSON and sets a new CustomBaseAdapter. A row click opens
 * MyParkingCarsAddActivity with that row's docId as "ID"; the header button opens the same page
 * with no ID.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.welvenix.util.CustomBaseAdapter;
import com.welvenix.util.UrlHelp;
import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;
import com.welvenix.util.WSRequest;
import com.welvenix.util.WebServiceHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车辆列表. A row opens MyParkingCarsAddActivity with its "ID" (edit), the header button without (add).
 */
public class MyParkingCarsActivity extends BaseActivity implements WebServiceHelp.WebServiceCallback {

	WSRequest wsRequest = new WSRequest(this);
	/**
	 * Replaced with a new list on every successful reply; row clicks look up positions in
	 * whichever list is current.
	 */
	List<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
	/**
	 * mapTitle and viewId line up index by index: each map key is shown in the view at the same
	 * position.
	 */
	String[] mapTitle = { "licensePlate", "brand", "img" };
	int[] viewId = { R.id.item_myParkingCars_licensePlate, R.id.item_myParkingCars_brandName,
			R.id.item_myParkingCars_img };
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_parking_cars);
		initPublicHead("我的车辆");
		btn = (Button) findViewById(R.id.head_right);
		btn.setText("添加");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(getApplicationContext(), MyParkingCarsAddActivity.class);
				startActivity(intent);
			}
		});
		listView = (ListView) findViewById(R.id.myParkingCars_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent(getApplicationContext(), MyParkingCarsAddActivity.class);
				// This list has no header views, so position indexes arrayList directly.
				intent.putExtra("ID", arrayList.get(position).get("docId").toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		// The request also runs on the first display, right after onCreate.
		super.onResume();
		// 从添加/修改页面返回时刷新
		wsRequest.getMyCarsList(UserInfoHelp.userId, this);
	}

	@Override
	public void doWebServiceCallback(String methodName, String buffer, boolean isSuccess) {
		if (!isSuccess) {
			Toast.makeText(getApplicationContext(), "您的网络或服务器异常", Toast.LENGTH_SHORT).show();
			return;
		}
		// A new list is built before parsing, so if parsing fails partway, the rows read so far
		// are still shown.
		arrayList = new ArrayList<Map<String, Object>>();
		try {
			JSONObject jsonObj = new JSONObject(buffer);
			// code "1": 没有车辆
			JSONArray jsonArr = "0".equals(Utils.getJsonString(jsonObj, "code")) ? jsonObj.getJSONArray("list")
					: new JSONArray();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject subJsonObj = jsonArr.optJSONObject(i);
				Map<String, Object> tempMap = new HashMap<String, Object>();
				tempMap.put("docId", Utils.getJsonString(subJsonObj, "DOCID"));
				tempMap.put(mapTitle[0], Utils.getJsonString(subJsonObj, "LicensePlate"));
				tempMap.put(mapTitle[1], Utils.getJsonString(subJsonObj, "Brand"));
				String img = Utils.getJsonString(subJsonObj, "Image");
				// An image entry is added only when the server gives a path, and that path is
				// prefixed with WEB_SERVICE_IP; rows without one have no "img" key.
				if (!"".equals(img)) {
					tempMap.put(mapTitle[2], UrlHelp.WEB_SERVICE_IP + img);
				}
				arrayList.add(tempMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new adapter is set on every reply, so the list always shows only the latest result.
		listView.setAdapter(new CustomBaseAdapter(R.layout.item_my_parking_cars, viewId, mapTitle, arrayList, this));
	}
}
