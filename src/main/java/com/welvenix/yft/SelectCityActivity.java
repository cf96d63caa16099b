/*
 * Lets the user pick a province and then a city from the raw resource area, decoded as GBK.
 * parseJsonMulti fills the first ListView from the names in "cityList"; a click there fills the
 * second ListView from that entry's "city" array. A click on a city finishes the activity,
 * returning "P C" in the "cityName" extra with result code 1. The "flag" extra, read before
 * parsing, decides whether the result intent names ChargingPileNearbyActivity.
 */
package com.welvenix.yft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.welvenix.bean.SelectCityBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityActivity extends Activity {
	ListView listView;
	Button btn;
	/**
	 * The default "1" is replaced in getIntentData, which stores null if the caller passed no
	 * "flag" extra.
	 */
	String json,flag = "1";
	String selectC,selectP,selectName,cityName;
	SelectCityBean selectCityBean;
	
	private SimpleAdapter adapter;
	ArrayList<HashMap<String, Object>> arrayList1;
	JSONObject JsonObj1;
	
	private SimpleAdapter adapter2; 
	ArrayList<HashMap<String, Object>> arrayList2;
	JSONObject JsonObj2;
	
	private SimpleAdapter adapter3;
	ArrayList<HashMap<String, Object>> arrayList3;
	JSONObject JsonObj3;

	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectP = arrayList1.get(position).get("name")
					.toString();
			// Resetting selectName to the province drops any earlier choice.
			selectName = arrayList1.get(position).get("name")
					.toString();
			listView = (ListView) findViewById(R.id.shoppingCart_listView3);
			// The third list is hidden; this picker uses only two levels.
			listView.setVisibility(View.GONE);
			try {
				listView = (ListView) findViewById(R.id.shoppingCart_listView2);
				listView.setVisibility(View.VISIBLE);
				arrayList2 = new ArrayList<HashMap<String, Object>>();
				// The whole json is parsed again on each click; position indexes "cityList"
				// directly because arrayList1 was filled in the same order.
				JSONObject object11 = new JSONObject(json);
				JSONArray ary11 = object11.getJSONArray("cityList");
				JsonObj2 = ary11.optJSONObject(position);
				JSONArray ary22 = JsonObj2.getJSONArray("city");
				for (int j = 0; j < ary22.length(); j++) {
					JSONObject JsonObj = ary22.optJSONObject(j);
					HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
					String name = JsonObj.getString("name");
					tempHashMap.put("name", name);
					arrayList2.add(tempHashMap);
				}
				adapter2 = new SimpleAdapter(SelectCityActivity.this,
						arrayList2, R.layout.item_selectcity,
						new String[] { "name" },
						new int[] { R.id.item_selectCity_RegionName });
				listView.setAdapter(adapter2);
				
				listView.setOnItemClickListener(ItemClickListener2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	private AdapterView.OnItemClickListener ItemClickListener2 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectC = arrayList2.get(position).get("name").toString();
			// Picking "B" under "A" gives "A B".
			selectName = selectP + " " + selectC;
			arrayList3 = new ArrayList<HashMap<String, Object>>();
			// With any flag other than "1", including null, the result intent carries no
			// component, only the extra.
			Intent intent = new Intent();
			// Flag "1" targets the result intent at ChargingPileNearbyActivity.
			if ("1".equals(flag)){
				intent = new Intent(SelectCityActivity.this, ChargingPileNearbyActivity.class);
			}
			intent.putExtra("cityName", selectName);
			// setResult hands the intent back to the activity that started this one.
			setResult(1, intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_activity_city);
		init();
	}
	
	private void init(){
		getIntentData();
		// json is kept in a field because the first-level listener parses it again.
		json = readStream(this.getResources().openRawResource(R.raw.area));
		parseJsonMulti(json);
	}
	
	// 获取Intent数据
	private void getIntentData(){
		Intent i = getIntent();
		flag = i.getStringExtra("flag");  
	}
	
	private void parseJsonMulti(String jsonStr) {
		try {
			JSONObject object1 = new JSONObject(jsonStr);
			JSONArray ary1 = object1.getJSONArray("cityList");
			arrayList1 = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < ary1.length(); i++) {
				JsonObj1 = ary1.optJSONObject(i);
				HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
				String name = JsonObj1.getString("name");
				tempHashMap.put("name", name);
				arrayList1.add(tempHashMap);
			}
			listView = (ListView) findViewById(R.id.shoppingCart_listView1);
			adapter = new SimpleAdapter(this, arrayList1,
					R.layout.item_selectcity, new String[] { "name" },
					new int[] { R.id.item_selectCity_RegionName }); 
			listView.setAdapter(adapter); 
			
			listView.setOnItemClickListener(ItemClickListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private String readStream(InputStream is) {
		String result = "";
		try {
			// A buffer sized by available() is filled by a single read and decoded as GBK.
			byte[] buf = new byte[is.available()];
			is.read(buf);
			result = new String(buf,"GBK");
			is.close();
		} catch (Exception e) {
			// Any read failure returns "", which new JSONObject then rejects with a JSONException
			// that parseJsonMulti catches, leaving the lists empty.
			return "";
		}
		return result;
	}
}
