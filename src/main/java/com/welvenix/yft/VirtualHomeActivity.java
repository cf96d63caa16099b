/*
 * Holds the home tab's behaviour for a view and activity it is given, without being an Activity
 * itself. The constructor finds the banner pager fragment in the activity and hands it, with three
 * banner image URLs and a click listener, to a CycleAdView. homeViewOnClick maps the id of a
 * tapped home tile to the screen to start. The caller must route clicks to it, since this class
 * registers no click listener on the tiles. Among the home tiles, only the bill tile checks the
 * login state first.
 */
package com.welvenix.yft;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.welvenix.bean.ADInfo;
import com.welvenix.cycleviewpager.lib.CycleViewPager;
import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;
import com.welvenix.util.UrlHelp;
import com.welvenix.utilview.CycleAdView;

public class VirtualHomeActivity {
	Activity context;
	View view;
	LinearLayout ll;
	/**
	 * Reused for every tile tap; each case overwrites it before starting the screen.
	 */
	Intent intent;

	private CycleViewPager cycleViewPager;
	CycleAdView cav;
	// 轮播条目
	private String[] imageUrls = {
			UrlHelp.WEB_SERVICE_IP + "upload/scroll/img_tab1.png",
			UrlHelp.WEB_SERVICE_IP + "upload/scroll/img_tab2.png",
			UrlHelp.WEB_SERVICE_IP + "upload/scroll/img_tab3.png" };

	/**
	 * The pager fragment is looked up through the activity's fragment manager, so it must already
	 * be attached to the activity's layout when this runs, or the cast value is null.
	 */
	public VirtualHomeActivity(View view, Activity context) {
		this.context = context;
		this.view = view;
		cycleViewPager = (CycleViewPager) context.getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		cav = new CycleAdView(context, view, imageUrls);
		// mAdCycleViewListener is declared below, but field initializers run before the
		// constructor body, so it is already set when passed here.
		cav.initialize(cycleViewPager, mAdCycleViewListener);
	}

	/**
	 * Gives the banner's image clicks to CycleAdView through initialize.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// In cycling mode the reported position is shifted down by one, e.g. position 2
			// becomes 1.
			if (cycleViewPager.isCycle()) {
				position = position - 1;
			}
		}

	};

	/**
	 * Dispatches on the tapped view's id; an id that matches no case does nothing. Several tiles
	 * all open BuildingActivity.
	 */
	public void homeViewOnClick(View v) {
		switch (v.getId()) {
		// 首页——我要停车
		case R.id.home_parkingCar:
			intent = new Intent(context, SearchActivity.class);
			context.startActivity(intent);
			System.out.println("我要停车");
			break;
		// 首页——充电桩
		case R.id.home_starCharging:
			System.out.println("充电桩");
			intent = new Intent(context, ChargingPileIndexActivity.class);
			context.startActivity(intent);
			break;
		// 首页——智能地锁
		case R.id.home_parkingSpeaceLock:
			System.out.println("智能地锁");
			intent = new Intent(context, BuildingActivity.class);
			context.startActivity(intent);
			break;
		// 首页——我要洗车
		case R.id.home_washCar:
			System.out.println("我要洗车");
			intent = new Intent(context, BuildingActivity.class);
			context.startActivity(intent);
			break;
		// 首页——租车位
		case R.id.home_rent:
			System.out.println("租车位");
			intent = new Intent(context, RentParkingSpacesListActivity.class);
			context.startActivity(intent);
			break;
		// 首页——我的账单
		case R.id.home_myBill:
			System.out.println("我的账单");
			// Only this tile checks the login flag: logged-out users are sent through
			// Utils.goLogin to the login screen instead of the bill list.
			if(!UserInfoHelp.isLogin)
			{
				Utils.goLogin(context, UserLoginActivity.class); 
			}
			else
			{ 
				intent = new Intent(context, MyBillListActivity.class);
				context.startActivity(intent);
			}
			 
			break;
		// 首页——手机充值
		case R.id.home_phoneRecharge:
			System.out.println("手机充值");
			intent = new Intent(context, PhoneRechargeActivity.class);
			context.startActivity(intent);
			break;
		// 加油站
		case R.id.home_gasStation:
			System.out.println("加油站");
			intent = new Intent(context, FuelCardIndexActivity.class);
			context.startActivity(intent);
			break;
		// 首页——物业费
		case R.id.home_propertyFee:
			System.out.println("物业费");
			intent = new Intent(context, BuildingActivity.class);
			context.startActivity(intent);
			break;
		// 首页——4s店
		case R.id.home_4sShop:
			System.out.println("4S店");
			intent = new Intent(context, BuildingActivity.class);
			context.startActivity(intent);
			break;
		// 首页——打车
		case R.id.home_taxi:
			System.out.println("打车");
			intent = new Intent(context, BuildingActivity.class);
			context.startActivity(intent);
			break;
		// 首页——交通违规
		case R.id.home_traffic:
			System.out.println("交通违规");
			intent = new Intent(context, BuildingActivity.class);
			context.startActivity(intent);
			break;
		// 首页——代驾
		case R.id.home_pilot:
			System.out.println("代驾");
			intent = new Intent(context, BuildingActivity.class);
			context.startActivity(intent);
			break;
		// 首页——二手好车
		case R.id.home_usedCar:
			System.out.println("二手好车");
			intent = new Intent(context, BuildingActivity.class);
			context.startActivity(intent);
			break;
		// 首页——更多服务
		case R.id.home_moreService:
			System.out.println("更多服务");
			intent = new Intent(context, MoreInfoActivity.class);
			context.startActivity(intent);
			break;
		}
	}
}
