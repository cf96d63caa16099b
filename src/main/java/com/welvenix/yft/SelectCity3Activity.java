/*
 * Lets the user pick a region through up to three levels read from the raw resource area3, decoded
 * as GBK. Top-level names from "list" fill the first ListView; a click there fills the second list
 * from that entry's "sub" array and hides the third. A click on the second level either ends the
 * pick or fills the third list from that item's own "sub". The chosen names, joined by spaces, go
 * back to the caller in the "cityName" extra with result code 1. The three listeners share json,
 * JsonObj2, arrayList1 to arrayList3 and selectName, so each level's state comes from the click on
 * the level above it.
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCity3Activity extends Activity {
	ListView listView;
	Button btn;
	String json;
	/**
	 * selectName grows level by level: one name, then "P C", then "P C D".
	 */
	String selectC,selectP,selectName,cityName;
	
	private SimpleAdapter adapter;
	ArrayList<HashMap<String, Object>> arrayList1;
	JSONObject JsonObj1;
	
	private SimpleAdapter adapter2; 
	ArrayList<HashMap<String, Object>> arrayList2;
	JSONObject JsonObj2;
	
	private SimpleAdapter adapter3;
	ArrayList<HashMap<String, Object>> arrayList3;
	/**
	 * The second-level entry last clicked; its "sub" array holds the third-level names.
	 */
	JSONObject JsonObj3;

	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectP = arrayList1.get(position).get("name")
					.toString();
			// Resetting selectName to the top-level name drops any deeper choice made before.
			selectName = arrayList1.get(position).get("name")
					.toString();
			listView = (ListView) findViewById(R.id.shoppingCart_listView3);
			// The third list belongs to an earlier second-level choice, so it is hidden until a
			// new one is made.
			listView.setVisibility(View.GONE);
			try {
				listView = (ListView) findViewById(R.id.shoppingCart_listView2);
				listView.setVisibility(View.VISIBLE);
				arrayList2 = new ArrayList<HashMap<String, Object>>();
				// The whole json is parsed again on each click; position indexes "list" directly
				// because arrayList1 was filled in the same order.
				JSONObject object11 = new JSONObject(json);
				JSONArray ary11 = object11.getJSONArray("list");
				// JsonObj2 is kept in a field so ItemClickListener2 can read the same entry's
				// "sub" array.
				JsonObj2 = ary11.optJSONObject(position);
				JSONArray ary22 = JsonObj2.getJSONArray("sub");
				for (int j = 0; j < ary22.length(); j++) {
					JSONObject JsonObj = ary22.optJSONObject(j);
					HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
					String name = JsonObj.getString("name");
					tempHashMap.put("name", name);
					arrayList2.add(tempHashMap);
				}
				adapter2 = new SimpleAdapter(SelectCity3Activity.this,
						arrayList2, R.layout.item_selectcity,
						new String[] { "name" },
						new int[] { R.id.item_selectCity_RegionName });
				listView.setAdapter(adapter2);
				
				// From here the listView field refers to the second list.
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
			try {
				arrayList3 = new ArrayList<HashMap<String, Object>>();
				JSONArray ary22 = JsonObj2.getJSONArray("sub");
				JsonObj3 = ary22.optJSONObject(position);
				// An item without "sub" is a leaf, so the pick ends with two names.
				if (JsonObj3.has("sub") == false) {
					Intent intent = new Intent(SelectCity3Activity.this, MyAccountDetailActivity.class);
					intent.putExtra("cityName", selectName);
					// setResult hands the intent back to whichever activity started this one; the
					// class given only sets the intent's component.
					setResult(1, intent);
					finish();
				} else {
					JSONArray ary33 = JsonObj3.getJSONArray("sub");
					for (int j = 0; j < ary33.length(); j++) {
						JSONObject JsonObj = ary33.optJSONObject(j);
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						String name = JsonObj.getString("name");
						tempHashMap.put("name", name);
						arrayList3.add(tempHashMap);
					}
					// An empty "sub" array is treated like a missing one: the third list stays
					// hidden and the two-level name is returned.
					if (ary33.length() == 0) {
						listView = (ListView) findViewById(R.id.shoppingCart_listView3);
						listView.setVisibility(View.GONE);
						
						Intent intent = new Intent(SelectCity3Activity.this, MyAccountDetailActivity.class);
						intent.putExtra("cityName", selectName);
						setResult(1, intent);
						finish();
					} else {
						listView = (ListView) findViewById(R.id.shoppingCart_listView3);
						listView.setVisibility(View.VISIBLE);
						adapter3 = new SimpleAdapter(SelectCity3Activity.this,
								arrayList3, R.layout.item_selectcity,
								new String[] { "name" },
								new int[] { R.id.item_selectCity_RegionName });
						listView.setAdapter(adapter3);
						
						// The third list's clicks append its name and finish.
						listView.setOnItemClickListener(ItemClickListener3);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private AdapterView.OnItemClickListener ItemClickListener3 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			System.out.println(arrayList3.get(position).get("name"));
			// Adding "C" to "A B" gives "A B C".
			selectName =  selectName + " " + arrayList3.get(position).get("name").toString();
			
			Intent intent = new Intent(SelectCity3Activity.this, MyAccountDetailActivity.class);
			intent.putExtra("cityName", selectName);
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
		// json is kept in a field because the first-level listener parses it again.
		json = readStream(this.getResources().openRawResource(R.raw.area3));
		parseJsonMulti(json);
	}
	
	private void parseJsonMulti(String jsonStr) {
		try {
			JSONObject object1 = new JSONObject(jsonStr);
			JSONArray ary1 = object1.getJSONArray("list");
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
