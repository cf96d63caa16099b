/*
 * Either lets the user pick one of their cars to start charging at a station, or loads the detail
 * of an existing charge order, depending on the intent. Without a "chargeCode" extra, init
 * requests the car list through WSRequest; the reply fills optionMenu with license plates and
 * shows a picker, and the chosen plate is sent with the user id and staCode to startCharge. With
 * "chargeCode" present, TeLaiDianUtil requests that order's detail instead. Both replies arrive in
 * doWebServiceCallback.
 */
package com.welvenix.yft;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvenix.bean.ChargePileRecordDetailBean;
import com.welvenix.bean.MyCarBean;
import com.welvenix.util.TeLaiDianUtil;
import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;
import com.welvenix.util.WSRequest;
import com.welvenix.util.WebServiceHelp;

/**
 * 电桩使用记录
 */
public class ChargingPileStartChargeActivity extends BaseActivity implements WebServiceHelp.WebServiceCallback {
	String[] optionMenu;
	String staCode = "";
	String licenseplate = "";
	String chargeCode = "";
	String type = "充电";

	WSRequest wsRequest = new WSRequest(this);
	TeLaiDianUtil teLaiDianUtil = new TeLaiDianUtil(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charging_pile_start_charge);
		init();
	}

	private void init() {
		initPublicHead("充电");
		getIntentData();
		// chargeCode is null only when the intent has no such extra; the record list screen always
		// sets it.
		if (chargeCode == null) {
			wsRequest.getMyCarsList(UserInfoHelp.userId, this);
		} else {
			teLaiDianUtil.chargeRecordDetail(chargeCode, this);
		}

	}

	private void getIntentData() {
		intent = getIntent();
		staCode = intent.getStringExtra("staCode");
		chargeCode = intent.getStringExtra("chargeCode");
	}

	private void alertOption() {
		Utils.OptionMenu pop = new Utils.OptionMenu(this, "请选择充电车辆的车牌号以开始充电", optionMenu, R.layout.alert_list_view,
				R.layout.item_left_text, R.id.alertListView_listView) {

			@Override
			public void initAlertView(AlertDialog dlg) {
			}

			@Override
			public void onOptionMenuClick(AdapterView<?> parentView, View view, int position, long id) {
				// position indexes optionMenu directly, because the picker shows the plates in the
				// same order as the car list.
				licenseplate = optionMenu[position];
				teLaiDianUtil.startCharge(UserInfoHelp.userId, licenseplate, staCode,
						ChargingPileStartChargeActivity.this);
			}
		};
		pop.showOptionMenu();
	}

	@Override
	public void doWebServiceCallback(String methodName, String buffer, boolean isSuccess) {
		// Responses are told apart by methodName, since both requests share this callback. A failed
		// car list opens no dialog.
		if ("MyCarList".equals(methodName) && isSuccess) {
			MyCarBean myCarBean = new Gson().fromJson(buffer, MyCarBean.class);
			// The array is sized to the car count; with zero cars only the toast is shown and no
			// picker opens.
			optionMenu = new String[myCarBean.getList().size()];
			if (myCarBean.getList().size() == 0)
				Toast.makeText(getApplicationContext(), "您当前账户中还没有添加车辆,无法充电!", Toast.LENGTH_SHORT).show();
			else {
				for (int i = 0; i < myCarBean.getList().size(); ++i) {
					optionMenu[i] = myCarBean.getList().get(i).getLicensePlate();
				}
				alertOption();
			}
		} else if ("pile_ChargeDetailRecord".equals(methodName)) {
			ChargePileRecordDetailBean bean = new Gson().fromJson(buffer, ChargePileRecordDetailBean.class);
			
		}
	}
}
