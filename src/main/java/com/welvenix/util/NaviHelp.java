/*
 * Sets up the Baidu navigation SDK and launches turn-by-turn guidance between two coordinates.
 * naviInit must run first: initDirs needs mounted external storage and creates the app folder
 * there, and only then does initNavi start SDK initialization, whose success callback applies the
 * settings in initSetting. routeplanToNavi asks the SDK to plan a route from the current location
 * to the target. When the SDK is ready to guide, DemoRoutePlanListener opens NaviActivity with the
 * start node, unless an activity in the shared activityList already is one.
 */
package com.welvenix.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.welvenix.yft.NaviActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NaviHelp {

	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";

	Activity activity;
	/**
	 * Static, so every NaviHelp instance and its route listeners consult the same list of
	 * activities.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();
	String targetName="";

	public NaviHelp(Activity activity){
		this.activity=activity;
	}

	public void naviInit(){
		if (initDirs()) {
			initNavi();
		}
	}

	/**
	 * 路线计算
	 * @param mCurLoc
	 * @param targetLoc
	 */
	public void routeplanToNavi(LatLng mCurLoc,LatLng targetLoc) {
		// 我的位置
		BNRoutePlanNode sNode = new BNRoutePlanNode(mCurLoc.longitude, mCurLoc.latitude, "", null, BNRoutePlanNode.CoordinateType.BD09LL);
		// 目标
		BNRoutePlanNode eNode = new BNRoutePlanNode(targetLoc.longitude, targetLoc.latitude, targetName, null, BNRoutePlanNode.CoordinateType.BD09LL);

		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			// The start node goes first and the end node second; the listener keeps the start node
			// to hand to NaviActivity.
			BaiduNaviManager.getInstance().launchNavigator(activity, list, 1, true, new DemoRoutePlanListener(sNode));
		}
	}

	/**鉴权结果信息**/
	String authinfo = null;

	/**
	 * 内部TTS播报状态回传handler
	 */
	private Handler ttsHandler = new Handler() {
		// Passed to SDK init as the TTS status handler; message 1 is printed as play start and 2
		// as play end, and nothing else is done with them.
		public void handleMessage(Message msg) {
			int type = msg.what;
			switch (type) {
			case 1: {
				System.out.println("Handler : TTS play start");
				break;
			}
			case 2: {
				System.out.println("Handler : TTS play end");
				break;
			}
			default:
				break;
			}
		}
	};
	private String mSDCardPath = null;

	/**
	 * Returns false, so naviInit skips SDK initialization, when storage is not mounted or the
	 * folder cannot be created; mkdir makes only the last directory level.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				if (!f.mkdir()) return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**初始化导航sdk**/
	private void initNavi() {

		BaiduNaviManager.getInstance().init(activity, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
			@Override
			public void onAuthResult(int status, String msg) {
				// Status 0 is the success case; any other status keeps the SDK message in
				// authinfo, which is then printed on the UI thread.
				if (0 == status) {
					authinfo = "";
				} else {
					authinfo = "" + msg;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						System.out.println(authinfo);
					}
				});
			}

			public void initSuccess() {
				System.out.println("");
				// Settings are applied only after init succeeds, since nothing else in this class
				// calls initSetting.
				initSetting();
			}

			public void initStart() {
				System.out.println("");
			}

			public void initFailed() {
				System.out.println("");
			}


		}, null, ttsHandler, null);


	}

	/**
	 * 设置常用参数
	 */
	private void initSetting(){
		// 设置昼夜模式
		BNaviSettingManager.setDayNightMode(2);
		// 设置全程路况显示
		BNaviSettingManager.setShowTotalRoadConditionBar(1);
		// 设置语音播报模式
		BNaviSettingManager.setVoiceMode(1);
		// 设置省电模式
		BNaviSettingManager.setPowerSaveMode(2);
		// 设置实时路况条
		BNaviSettingManager.setRealRoadCondition(1);
	}


	/**
	 * 路线回调方法
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			// Returning here avoids stacking a second guidance screen when one is already open;
			// the match is by class-name suffix.
			for (Activity ac : activityList) {

				if ( ac.getClass().getName().endsWith("NaviActivity")) {

					return;
				}
			}
			Intent intent = new Intent(activity, NaviActivity.class);
			Bundle bundle = new Bundle();
			// The start node travels as a Serializable extra under the public ROUTE_PLAN_NODE key.
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			activity.startActivity(intent);

		}

		@Override
		public void onRoutePlanFailed() {
			Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
		}



	}


	/**
	 * 得到SDcard文件目录
	 * @return
	 */
	private String getSdcardDir() {
		// Only the fully mounted state counts; read-only or removed storage yields null.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}



}
