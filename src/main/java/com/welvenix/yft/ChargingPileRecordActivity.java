/*
 * Lists the signed-in user's charge orders and opens one on the charge screen when tapped. init
 * requests page 1 with page size "12" through TeLaiDianUtil, and doWebServiceCallback turns each
 * order into a row map keyed by mapTitle and binds it through CustomBaseAdapter. A tap strips the
 * label prefix from that row's stored serial number and passes the rest as the "chargeCode" extra
 * to ChargingPileStartChargeActivity.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.welvenix.bean.ChargingPileRecordBean;
import com.welvenix.util.CustomBaseAdapter;
import com.welvenix.util.TeLaiDianUtil;
import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.WebServiceHelp;
import com.welvenix.utilview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充电记录
 *
 */
public class ChargingPileRecordActivity extends BaseActivity implements WebServiceHelp.WebServiceCallback,
		XListView.IXListViewListener {
	TeLaiDianUtil teLaiDianUtil = new TeLaiDianUtil(this);
	XListView xListView;
	/**
	 * Page number sent with the list request, starting at 1.
	 */
	int pageIndex = 1;

	/**
	 * Parallel to viewId: key i fills view viewId[i], and onItemClick reads the serial number back
	 * through mapTitle[4].
	 */
	String[] mapTitle = new String[] { "status", "carPlate", "startTime", "endTime", "serialNumber", };
	int viewId[] = new int[] { R.id.pileRecord_tv_status, R.id.pileRecord_tv_carPlate, R.id.pileRecord_tv_startTime,
			R.id.pileRecord_tv_endTime, R.id.pileRecord_tv_serialNumber, };
	List<Map<String, Object>> arrayList;
	CustomBaseAdapter cbAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charging_pile_record);
		init();
	}

	private void init() {
		initPublicHead("充电记录");
		initControls();
		// The three empty strings and the page size "12" go to the request unchanged.
		teLaiDianUtil.getChargeOrderList(UserInfoHelp.userId, "", "", "", pageIndex, "12", this);
	}

	private void initControls() {
		xListView = (XListView) findViewById(R.id.chargingPilrRecord_listView);
		xListView.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void doWebServiceCallback(String methodName, String buffer, boolean isSuccess) {
		ChargingPileRecordBean cprBean = new Gson().fromJson(buffer, ChargingPileRecordBean.class);
		// Rows are rebuilt only when the code is "0". A failed reply or any other code leaves the
		// current list as it was.
		if (cprBean != null && "0".equals(cprBean.getCode())) {
			arrayList = new ArrayList<>();
			for (int i = 0; i < cprBean.getList().size(); ++i) {
				HashMap<String, Object> tempHashMap = new HashMap<>();
				tempHashMap.put(mapTitle[0], cprBean.getList().get(i).getStatus());
				tempHashMap.put(mapTitle[1], cprBean.getList().get(i).getCarLicense());
				tempHashMap.put(mapTitle[2], "开始时间:" + cprBean.getList().get(i).getStartTime());
				tempHashMap.put(mapTitle[3], "结束时间:" + cprBean.getList().get(i).getEndTime());
				// The serial number is stored with the "流水号" prefix, which onItemClick removes
				// before using it.
				tempHashMap.put(mapTitle[4], "流水号" + cprBean.getList().get(i).getChargeCode());
				arrayList.add(tempHashMap);
			}
			cbAdapter = new CustomBaseAdapter(R.layout.item_pile_record, viewId, mapTitle, arrayList, this);
			// The refresh listener is attached only once the first successful reply has arrived.
			xListView.setXListViewListener(this);
			xListView.setAdapter(cbAdapter);
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list position is one ahead of the data index: tapping position 1 reads arrayList
			// index 0.
			String chargeCode = arrayList.get(position - 1).get(mapTitle[4]).toString();
			intent = new Intent(getApplicationContext(), ChargingPileStartChargeActivity.class);
			intent.putExtra("chargeCode", chargeCode.replace("流水号", ""));
			startActivity(intent);
		}
	};

	@Override
	public void onRefresh() {
		// Only calls finishRefresh; no new request is made.
		xListView.finishRefresh();
	}
}
