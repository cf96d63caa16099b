/*
 * Shows one car park's details and offers reservation and navigation. Its inputs are a JSON
 * string, a distance and two coordinate pairs handed over in the launching Intent. onCreate runs
 * init, which reads the extras, shows the distance, wires the two buttons and then parses the JSON
 * into the text and image views. The fields filled by getIntentData and parseJson are the state
 * the click listener reads later. The id, name and address go to the reservation screen, and the
 * two LatLng points plus the name go to Baidu navigation.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.welvenix.util.ImageHelp;
import com.welvenix.util.UrlHelp;
import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CarParkDetailActivity
 * @Description: 停车场详情界面
 */
public class CarParkDetailActivity extends BaseActivity {

	/**
	 * Raw JSON for one car park; parseJson fills no views at all when this is null or empty.
	 */
	String    parkingSpacesJson = "";     	   //停车场的json数据	
	String    distance          = "";		   //本人距离停车场距离
	String    parkingname       = "";          //停车场的名称
	String    curAddr           = "";          //停车场地址
	String    parkingId         = "";          //停车场Id
	/**
	 * Start and end points for navigation, built in getIntentData from four string extras.
	 */
	LatLng    mCurLoc           = null;        //我当前位置
	LatLng    targetLoc         = null;        //目标位置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_park_detail);
		init();
	}
 
	/**
	 * @Title: init
	 * @Description: 初始化界面元素
	 */
	private void init(){
		initPublicHead("停车场详情");
		
		// Must run first, because initData shows the distance extra and parseJson reads the JSON
		// extra, and both are read here.
		getIntentData();  //获取另一个Activity传来的数据
		
		initData();       //初始化数据
		
		initControls();
		
		// Runs after the buttons are wired, so both buttons respond even when the JSON is missing,
		// returns early or fails to parse.
		parseJson();    //解析停车场的json数据
	}
	
	/**
	 * @Title: getIntentData
	 * @Description: 获取另一个Activity传来的数据
	 */
	private void getIntentData(){
		intent = getIntent();
		parkingSpacesJson = intent.getStringExtra("parkingSpacesJson");  	  		  	 //获取另一个Activity传来的停车场所有数据
		distance          = intent.getStringExtra("distance");           			 	 //获取将本人与停车场距离带过来	
		// Double.valueOf throws NumberFormatException on a non-numeric string and
		// NullPointerException on an absent extra, so the sender must put all four coordinates as
		// numeric strings.
		double mCurLocLatitude = Double.valueOf(intent.getStringExtra("mCurLocLatitude"));
	    double mCurLocLongitude = Double.valueOf(intent.getStringExtra("mCurLocLongitude"));
	    double targetLocLatitude = Double.valueOf(intent.getStringExtra("targetLocLatitude"));
        double targetLocLongitude = Double.valueOf(intent.getStringExtra("targetLocLongitude"));
        mCurLoc   = new LatLng(mCurLocLatitude, mCurLocLongitude);   //我的当前位置
        targetLoc = new LatLng(targetLocLatitude, targetLocLongitude);  	   //停车场的位置
	}
   private void initControls(){
	   // The same btn field is reused for both buttons; the shared listener tells them apart by
	   // view id.
	   btn = (Button)findViewById(R.id.carParkDetail_btn_reservation);
	   btn.setOnClickListener(listener);
	   btn = (Button)findViewById(R.id.carParkDetail_btn_navigation);
	   btn.setOnClickListener(listener);
   }
   /**
	 * @Title: initData
	 * @Description: 初始化数据
	 */
	private void initData(){
		//赋值本人与停车场的距离
		tv = (TextView)findViewById(R.id.carParkDetail_distance);
		// The distance text is shown exactly as received; no unit or formatting is added here.
		tv.setText(distance);
	}
	
	private void parseJson(){
		if(parkingSpacesJson==null || "".equals(parkingSpacesJson)) return;
		try {
			JSONObject jsonObj = new JSONObject(parkingSpacesJson);
			String code = Utils.getJsonString(jsonObj, "code");
			
			// Only code "0" fills the views; any other code leaves the layout defaults and keeps
			// id, name and address as empty strings.
			if("0".equals(code)){
				parkingId        = Utils.getJsonString(jsonObj, "ID");
				parkingname      = Utils.getJsonString(jsonObj, "Name");
				String usableCarPort  = Utils.getJsonString(jsonObj, "UsableCarPort");		  //可用车位
				String carPort  = Utils.getJsonString(jsonObj, "CarPort");  //总车位
				String unitPrice   = Utils.getJsonString(jsonObj, "UnitPrice");
				curAddr       = Utils.getJsonString(jsonObj, "Address");
				
				// Only the first entry of the list array supplies the picture. getJSONArray throws
				// JSONException when list is absent, which jumps to the catch and skips the image
				// and every text view below.
				JSONObject subJsonObj = jsonObj.getJSONArray("list").optJSONObject(0);
				// The image path from that entry is appended to the web service base address to
				// form the full URL.
				String imgUrl = UrlHelp.WEB_SERVICE_IP + Utils.getJsonString(subJsonObj, "URL");
				
				iv = (ImageView)findViewById(R.id.carParkDetail_img);
				ImageHelp.getImgByNewThread(getApplicationContext(), iv, imgUrl, false);
				
				tv = (TextView)findViewById(R.id.carParkDetail_name);
				tv.setText(parkingname);
				tv = (TextView)findViewById(R.id.carParkDetail_usableCarPort);
				tv.setText(usableCarPort);
				tv = (TextView)findViewById(R.id.carParkDetail_carPort);
				// The slash prefix makes the two views read as available over total, e.g. "12"
				// next to "/40" shows 12/40.
				tv.setText("/" + carPort);
				tv = (TextView)findViewById(R.id.carParkDetail_price);
				tv.setText(unitPrice);
				tv = (TextView)findViewById(R.id.carParkDetail_address);
				tv.setText(curAddr);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Field: listener
	 * @Description: 监听事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.carParkDetail_btn_reservation:
				//判断用户是否登录
				if(!UserInfoHelp.isLogin){
					Utils.goLogin(CarParkDetailActivity.this, UserLoginActivity.class);
					return;
				}
				//跳转到预约详情界面
				intent = new Intent(getApplicationContext(), CarParkReservationActivity.class);
				// These three extras are the ones CarParkReservationActivity reads in its
				// getIntentData.
				intent.putExtra("parkingId", parkingId);
				intent.putExtra("parkingname", parkingname);
				intent.putExtra("curAddr", curAddr);
				startActivity(intent);
				break;
			case R.id.carParkDetail_btn_navigation:
				// The start is labelled as the user's position and the end with the car park name
				// parsed from the JSON.
				NaviParaOption para = new NaviParaOption().startPoint(mCurLoc).endPoint(targetLoc).startName("我的位置").endName(parkingname);
				try {
					// Tries the installed Baidu Map app first; if it reports no navigation support
					// or throws anything else, the web version opens with the same options.
					BaiduMapNavigation.openBaiduMapNavi(para, CarParkDetailActivity.this);
				} catch (BaiduMapAppNotSupportNaviException e) {
					e.printStackTrace();
					BaiduMapNavigation.openWebBaiduMapNavi(para, CarParkDetailActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					BaiduMapNavigation.openWebBaiduMapNavi(para, CarParkDetailActivity.this);
				}
				break;
			default:
				break;
			}
		}

	};
}
