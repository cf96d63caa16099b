/*
 * Lets a logged-in user reserve a parking space at the car park passed in by the detail screen.
 * onCreate reads the id, name and address, fills the header views and defaults the arrival time to
 * now. It then requests the price and default plate for this car park right away. All three web
 * service calls share one helper, and every reply arrives in doWebServiceCallback, which routes by
 * method name: the plate list fills optionMenuStr for a picker, and park info fills price and
 * plate. The reservation result either closes the screen or opens recharge. licensePlate and
 * reservationTime are set by those replies and by the views, then sent by reservationPark.
 */
package com.welvenix.yft;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;
import com.welvenix.util.WebServiceHelpOld;
import com.welvenix.utilview.DateTimePickDialogUtil2;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CarParkReservationActivity
 * @Description: 停车场预约界面Activity
 */
@SuppressLint("SimpleDateFormat")
public class CarParkReservationActivity extends BaseActivity implements WebServiceHelpOld.WebServiceCallback{

	/**
	 * Replies to every request made through this helper come back to doWebServiceCallback on this
	 * activity.
	 */
	WebServiceHelpOld wsh           = new WebServiceHelpOld(this, "hyapp_yft");
	/**
	 * Each request keeps its own parameter map, so keys put for one call are never sent with
	 * another; repeated calls overwrite the same keys.
	 */
	Map<String, String> map                 = new HashMap<String, String>();  
	Map<String, String> getParkInfoMap      = new HashMap<String, String>();
	Map<String, String> reservationMap      = new HashMap<String, String>();
	DateTimePickDialogUtil2 dateTimePicKDialog;
	String[] optionMenuStr;
	
	/**
	 * Each name is both sent as the service method and compared in the callback to tell the
	 * replies apart.
	 */
	String GetCarIdMethod               = "MyCarList";               // 获取车牌号
	String getReservationInfoMethod     = "GetParkinfoLicenseplate"; // 获取预约的信息
	String reservationMethod            = "AppointParkingAdd";       // 预约车位
	/**
	 * Minute precision on a 24-hour clock; the text in this format is what gets sent as
	 * pis_appointtime.
	 */
	SimpleDateFormat formatter          = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	String parkingId                    = "";                        // 停车场Id
	String parkingname                  = "";                        // 停车场名称
	String curAddr                      = "";                        // 停车场地址
	/**
	 * First filled from the park-info reply, then replaced if the user picks a plate from the
	 * menu.
	 */
	String licensePlate                 = "";                        // 车牌号
	String reservationTime              = "";                        // 用户时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_park_reservation);
		init();
	}
	
	/**
	 * @Title: init
	 * @Description: 初始化界面元素
	 */
	private void init(){
		initPublicHead("预约车位");
		getIntentData();    //获取另一个Activity传来的数据
		initControls();
		// Runs as the screen opens, so price and a default plate appear without a tap; the reply
		// is handled under getReservationInfoMethod.
		getParkInfo();
	}
	
	/**
	 * @Title: getIntentData
	 * @Description: 获取另一个Activity传来的数据
	 */
	private void getIntentData(){
		intent = getIntent();
		parkingId       = intent.getStringExtra("parkingId");       //得到停车场Id
		parkingname     = intent.getStringExtra("parkingname");     //得到停车场名称
		curAddr         = intent.getStringExtra("curAddr");         //停车场地址
	}
	
	private void initControls(){
		//车牌号事件监听
		ll = (LinearLayout)findViewById(R.id.carParkReservation_ll_licensePlate);
		ll.setOnClickListener(listener);
		//预约时间
		ll = (LinearLayout)findViewById(R.id.carParkReservation_ll_arriveTime);
		ll.setOnClickListener(listener);
		//确认预约
		btn = (Button)findViewById(R.id.carParkReservation_reservation);
		btn.setOnClickListener(listener);
		tv = (TextView)findViewById(R.id.carParkReservation_name);
		tv.setText(parkingname);
		tv = (TextView)findViewById(R.id.carParkReservation_address);
		tv.setText(curAddr);
		// 默认到达时间为当前时间
		tv = (TextView)findViewById(R.id.carParkReservation_arriveTime);
		// The default is already in the sent format, so confirming works without ever opening the
		// picker.
		reservationTime = Utils.getDateAndTime(formatter);
		tv.setText(reservationTime);
	}

	/**
	 * @Title: getCarId
	 * @Description: 获取车牌号
	 */
	private void getCarId(){
		map.put("pis_userid", UserInfoHelp.userId);
		map.put("pis_yzm", "PIS_YZM_PLACEHOLDER");
		wsh.RequestWebService(GetCarIdMethod, map, true, "正在加载...");
	}
	
	/**
	 * @Title: getParkInfo
	 * @Description: 预约的价格
	 */
	private void getParkInfo(){
		getParkInfoMap.put("pis_userid", UserInfoHelp.userId);
		getParkInfoMap.put("pis_parkid", parkingId);
		getParkInfoMap.put("pis_yzm", "PIS_YZM_PLACEHOLDER");
		wsh.RequestWebService(getReservationInfoMethod, getParkInfoMap, true, "正在加载...");
	}
	
	/**
	 * @Title: reservationPark
	 * @Description: 预约车位
	 */
	private void reservationPark(){
		// Sends whatever licensePlate holds at tap time, which is either the park-info value or
		// the menu choice.
		reservationMap.put("pis_userid", UserInfoHelp.userId);
		reservationMap.put("pis_licenseplate", licensePlate);
		reservationMap.put("pis_parkid", parkingId);
		reservationMap.put("pis_appointtime", reservationTime);
		reservationMap.put("pis_yzm", "PIS_YZM_PLACEHOLDER");
		wsh.RequestWebService(reservationMethod, reservationMap, true, "正在加载...");
	}
	
	/**
	 * @Title: showOptionMenu
	 * @Description: 显示车牌号
	 */
	private void showOptionMenu(){
		// Opens with an empty title and lists optionMenuStr, which must be non-null before this is
		// called.
		Utils.OptionMenu optionMenu = new Utils.OptionMenu(CarParkReservationActivity.this, "", optionMenuStr, R.layout.alert_list_view, R.layout.item_left_text, R.id.alertListView_listView) {
			@Override
			public void initAlertView(AlertDialog dlg) {}
			
			@Override
			public void onOptionMenuClick(AdapterView<?> parentView, View view, int position, long id) {
				// A pick updates both the visible plate and the field that reservationPark sends.
				tv = (TextView)findViewById(R.id.carParkReservation_licensePlate);
				tv.setText(optionMenuStr[position]);
				licensePlate = optionMenuStr[position];
			}
		};
		
		optionMenu.showOptionMenu();
	}
	
	/**
	 * @Field: listener
	 * @Description: 监听事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.carParkReservation_ll_licensePlate:
				// The first tap fetches plates and the callback opens the menu. Later taps reuse
				// the cached array with no new request. After a code-1 reply the array stays null,
				// so the next tap asks the server again.
				if(optionMenuStr == null){
					getCarId();  //获取车牌号
				}else{
					showOptionMenu(); //显示车牌号
				}
				break;
			case R.id.carParkReservation_ll_arriveTime:
				tv = (TextView)findViewById(R.id.carParkReservation_arriveTime);
				// The current text becomes the picker's starting value, so it reopens at the last
				// chosen time.
				reservationTime = tv.getText().toString();
				dateTimePicKDialog = new DateTimePickDialogUtil2(CarParkReservationActivity.this, reservationTime);
				// The picker writes into the text view, not into reservationTime; the confirm case
				// reads it back.
				dateTimePicKDialog.dateTimePicKDialog(tv);
				break;
			case R.id.carParkReservation_reservation:
				tv = (TextView)findViewById(R.id.carParkReservation_arriveTime);
				// Re-read here because the picker updates only the view, so the field may still
				// hold an older time.
				reservationTime = tv.getText().toString();
				if("".equals(reservationTime)){
					Toast.makeText(getApplicationContext(), "请选择您需要预约的车辆", Toast.LENGTH_SHORT).show();
					return;
				}
				//确定预约
				reservationPark();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void doWebServiceCallback(String Method, String Json,
			boolean isSuccess) {
		
		// A failed request of any method gets the same toast, and no method-specific handling
		// runs.
		if(!isSuccess){
			Toast.makeText(getApplicationContext(), "您的网络或服务器异常", Toast.LENGTH_SHORT).show();
		}else{
			try {
				JSONObject jsonObj = new JSONObject(Json);
				String code = Utils.getJsonString(jsonObj, "code");
				
				if(GetCarIdMethod.equals(Method)){    //车牌号
					
					// Code 0 builds the plate array from list in order and opens the menu. Code 1
					// means the user has no cars, so the add-car screen opens. Other codes do
					// nothing.
					if("0".equals(code)){        
						JSONArray jsonArr = jsonObj.getJSONArray("list");
						optionMenuStr         = new String[jsonArr.length()];
						for(int i=0; i<jsonArr.length(); i++){
							JSONObject subJsonObj = jsonArr.optJSONObject(i);
							// getString throws JSONException for an entry without LicensePlate,
							// and the catch below then skips showOptionMenu.
							optionMenuStr[i]      = subJsonObj.getString("LicensePlate");
						}
						showOptionMenu();  //显示车牌号
					}else if("1".equals(code)){
						Toast.makeText(getApplicationContext(), "您还没有添加车辆,请先添加车辆!", Toast.LENGTH_SHORT).show();
						intent = new Intent(getApplicationContext(), MyParkingCarsAddActivity.class);
						startActivity(intent);
					}
				} 
				// No code check here: price and plate views are filled from whatever the reply
				// carries.
				if(getReservationInfoMethod.equals(Method)){    //预约的价格
					String price          = Utils.getJsonString(jsonObj,"AppointPrice");
					licensePlate          = Utils.getJsonString(jsonObj,"LicensePlate");
					tv = (TextView)findViewById(R.id.carParkReservation_reservationPrice);
					// The yuan unit is appended, e.g. AppointPrice 5 shows as 5元.
					tv.setText(price + "元");
					tv = (TextView)findViewById(R.id.carParkReservation_licensePlate);
					tv.setText(licensePlate);
				}
				if(reservationMethod.equals(Method)){	//预约车位
					// Code 0 confirms and closes the screen. Code 4 means the balance is too low,
					// so recharge opens and this screen stays for a retry. Other codes show
					// nothing.
					if("0".equals(code)){
						Toast.makeText(getApplicationContext(), "车位预约成功!", Toast.LENGTH_SHORT).show();
						finish();
					}else if("4".equals(code)){
						Toast.makeText(getApplicationContext(), "账户余额不足,请充值!", Toast.LENGTH_SHORT).show();
						intent = new Intent(getApplicationContext(), UserRechargeActivity.class);
						startActivity(intent);
					}
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
