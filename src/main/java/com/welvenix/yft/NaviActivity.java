package com.welvenix.yft;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.welvenix.util.NaviHelp;

/**
 * 导航界面 (a plain guidance view for the route plan node NaviHelp hands over; no layout)
 */
public class NaviActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NaviHelp.activityList.add(this);
		BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra(NaviHelp.ROUTE_PLAN_NODE);
		tv = new TextView(this);
		tv.setText("正在导航\n起点: " + node.getName() + " (" + node.getLatitude() + ", " + node.getLongitude() + ")");
		setContentView(tv);
	}

	@Override
	protected void onDestroy() {
		NaviHelp.activityList.remove(this);
		super.onDestroy();
	}
}
