/*
 * Builds a list of nearby parking places from two sources: the POI array held in
 * UserInfoHelp.poiArr and the parking list JSON passed in the "tempJson" extra. initBDData walks
 * each POI and, when its coordinates match an entry of the JSON "list", shows that entry's
 * ParkName and distance instead of the POI's, recording the entry's index in yftLocPositionList.
 * initData then appends every unmatched JSON entry, sorts all rows by distance and binds them to
 * the ListView. Each row is a map with "name", "distance" text of the form 距…米, and "location".
 * Tapping a row starts route planning from the current location unless the target is 100 or less
 * away, so init must call initBDData before initData.
 */
package com.welvenix.yft;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.welvenix.util.CustomBaseAdapter;
import com.welvenix.util.NaviHelp;
import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 在指定返回距离内,BD查询到的周边点
public class SearchPoiListActivity extends BaseActivity {
	/**
	 * Rows shared by the adapter, the comparator and the click listener; after sorting, a list
	 * index equals the clicked ListView position.
	 */
	List<Map<String,Object>> arrayList;
	ListView listView;
	CustomBaseAdapter cbAdapter;
    String parkingSpacesListJson = "";
	/**
	 * Map keys for each row, paired index by index with viewId: key 0 fills title1, key 1 fills
	 * title2.
	 */
	String[] mapTitle = new String[]{"name","distance"};
	int[] viewId = new int[]{R.id.item_poilist_title1,R.id.item_poilist_title2};
	NaviHelp naviHelp = new NaviHelp(this);
	/**
	 * Indices into the JSON "list" that already matched a POI, so initData does not add them a
	 * second time.
	 */
	List<Integer> yftLocPositionList =  new ArrayList<Integer>();
	PoiInfo[] poiArr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_poi_list);
		init();
	}
	
	private void init(){
		arrayList = new ArrayList<Map<String,Object>>();
		
		initPublicHead("附近停车场");
		
		getIntentData();
		initControls();
		initBDData();
		initData();
	}
	
	private void getIntentData(){
		intent = getIntent();
		// An empty string here makes initData show only the POI rows, unsorted.
		parkingSpacesListJson = intent.getStringExtra("tempJson"); 
	}
	
	private void initControls(){
		listView = (ListView)findViewById(R.id.searchPoiList_listView);
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	// 整合百度推荐的停车场列表数据
	private void initBDData(){
		boolean isYftLoc = false;
		// No POI search has run (IsShowFree not "0"): only the parking entries are listed.
		if(UserInfoHelp.poiArr == null) return;
		for(int i = 0;i < UserInfoHelp.poiArr.length;i++){
			// Both the POI and each JSON entry go through the same Utils.roundDouble(…, 4) call,
			// so matching works on those reduced values rather than on raw coordinates.
			Double tempLongitude = Utils.roundDouble(UserInfoHelp.poiArr[i].location.longitude, 4);
			Double tempLatitude = Utils.roundDouble(UserInfoHelp.poiArr[i].location.latitude, 4);
			HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
			// The row keeps the POI's own LatLng even when a JSON entry supplies its name and
			// distance.
			tempHashMap.put("location", UserInfoHelp.poiArr[i].location);
			try {
		    	// The JSON is parsed again for every POI, and a JSONException here only skips
		    	// matching for this POI, which then falls back to its own name.
		    	JSONObject jsonObj = new JSONObject(parkingSpacesListJson);
				JSONArray jsonArr = jsonObj.getJSONArray("list");
				for(int j = 0 ;j < jsonArr.length(); j++){
					JSONObject subJsonObj = jsonArr.optJSONObject(j);
					Double tempYftLongitude = Utils.roundDouble(Double.valueOf(Utils.getJsonString(subJsonObj, "Longitude")),4);
					Double tempYftLatitude = Utils.roundDouble(Double.valueOf(Utils.getJsonString(subJsonObj, "Latitude")),4);
					// Double.equals compares exact values; the first matching entry wins and the
					// break stops the search for this POI.
					if(tempYftLongitude.equals(tempLongitude) && tempYftLatitude.equals(tempLatitude)){
						yftLocPositionList.add(j);
						isYftLoc = true;
						tempHashMap.put(mapTitle[0], Utils.getJsonString(subJsonObj, "ParkName"));
						tempHashMap.put(mapTitle[1],"距"+ String.valueOf(Utils.DistanceOfTwoPoints(Double.valueOf(Utils.getJsonString(subJsonObj, "Latitude")),
								Double.valueOf(Utils.getJsonString(subJsonObj, "Longitude")), UserInfoHelp.mCurLoc.latitude,UserInfoHelp.mCurLoc.longitude))+"米");
						arrayList.add(tempHashMap);
						break;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Resetting the flag readies it for the next POI; without a match the row uses the
			// POI's name and the distance to the POI's own location.
			if(isYftLoc){
				isYftLoc = false;
			}else{
				tempHashMap.put(mapTitle[0], UserInfoHelp.poiArr[i].name);
				tempHashMap.put(mapTitle[1],"距"+ String.valueOf(Utils.DistanceOfTwoPoints(UserInfoHelp.poiArr[i].location.latitude,
						UserInfoHelp.poiArr[i].location.longitude, UserInfoHelp.mCurLoc.latitude,UserInfoHelp.mCurLoc.longitude))+"米");
				arrayList.add(tempHashMap);
			}
		}
	}
	
	// 依距离排序展现停车场
	private void initData(){
		// No parking list was passed, so the POI rows are bound as built, without sorting.
		if("".equals(parkingSpacesListJson) == true){
			cbAdapter = new CustomBaseAdapter(R.layout.item_poilist, viewId, mapTitle, arrayList, this);
			listView.setAdapter(cbAdapter);
		}else{
			try {
				JSONObject jsonObj = new JSONObject(parkingSpacesListJson);
				JSONArray jsonArr = jsonObj.getJSONArray("list");
				for (int i = 0; i < jsonArr.length(); i++) {
					// Entries matched in initBDData were already merged into a POI row.
					if(yftLocPositionList.contains(i)){
						continue;
					}
					JSONObject subJsonObj = jsonArr.optJSONObject(i);
					HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
					tempHashMap.put(mapTitle[0], Utils.getJsonString(subJsonObj, "ParkName"));
					tempHashMap.put(mapTitle[1],"距"+ String.valueOf(Utils.DistanceOfTwoPoints(Double.valueOf(Utils.getJsonString(subJsonObj, "Latitude")),
							Double.valueOf(Utils.getJsonString(subJsonObj, "Longitude")), UserInfoHelp.mCurLoc.latitude,UserInfoHelp.mCurLoc.longitude))+"米");
					// JSON rows need their own LatLng because the click listener passes "location"
					// to route planning.
					tempHashMap.put("location", new LatLng(Double.valueOf(Utils.getJsonString(subJsonObj, "Latitude")), Double.valueOf(Utils.getJsonString(subJsonObj, "Longitude"))));
					arrayList.add(tempHashMap);
				}
    		    // Sorts POI rows and JSON rows together, nearest first.
    		    Collections.sort(arrayList, new ByWeightComparator());
				cbAdapter = new CustomBaseAdapter(R.layout.item_poilist, viewId, mapTitle, arrayList, this);
				listView.setAdapter(cbAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
				// The rows built so far are still shown.
				cbAdapter = new CustomBaseAdapter(R.layout.item_poilist, viewId, mapTitle, arrayList, this);
				listView.setAdapter(cbAdapter);
			}
		}
	}
	
    // 依距离排序
	class ByWeightComparator implements Comparator<Map<String, Object>> { 
	    public final int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
	    	// The distance is recovered by stripping 距 and 米 from the display text, e.g. "距250.5米"
	    	// gives 250.5; any other text that does not parse as a double would make
	    	// Double.valueOf throw.
	    	String strDistance1 = lhs.get(mapTitle[1]).toString().replace("距", "").replace("米", "");
	    	String strDistance2 = rhs.get(mapTitle[1]).toString().replace("距", "").replace("米", "");
	    	Double Distance1 = Double.valueOf(strDistance1);
	    	Double Distance2 = Double.valueOf(strDistance2);
	        // Returns 1, 0 or -1 so the list ends up in ascending distance.
	        return Distance1 > Distance2 ? 1 : Distance1.doubleValue() == Distance2.doubleValue() ? 0 : -1;  
	    }
	} 
	
	// Item Click
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){ 				

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The position indexes arrayList directly, since the adapter was built from this same
			// sorted list.
			Map<String, Object> tempHashMap = arrayList.get(position);
			Double distance = Double.valueOf(tempHashMap.get(mapTitle[1]).toString().replace("距", "").replace("米", "")); 
			// A row 150 away starts navigation; one 80 away only shows the toast, as does exactly
			// 100.
			if(distance > 100){
				naviHelp.routeplanToNavi(UserInfoHelp.mCurLoc,(LatLng) tempHashMap.get("location"));
			}else{
				Toast.makeText(getApplicationContext(), "您已在目标点附近,导航失败!", Toast.LENGTH_SHORT).show();
			}
		}
    };
}
