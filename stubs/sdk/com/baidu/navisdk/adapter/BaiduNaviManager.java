// Stand-in for Baidu's navigation engine: init always succeeds; a plan of two points after init jumps to the app's guidance screen.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Any node count but two fails here, though Baidu's engine also takes waypoints; the preference,
 * GPS flag and TTS arguments are ignored.
 */
public class BaiduNaviManager {
	static final BaiduNaviManager instance = new BaiduNaviManager();
	boolean inited;

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public void init(Activity activity, String sdcardRootPath, String appFolderName, final NaviInitListener l,
			Object ttsCallback, Handler ttsStatusHandler, Object ttsStateListener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.initStart();
				l.onAuthResult(0, "");
				inited = true;
				l.initSuccess();
			}
		});
	}

	public boolean launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
			final RoutePlanListener l) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (inited && nodes.size() == 2)
					l.onJumpToNavigator();
				else
					l.onRoutePlanFailed();
			}
		});
		return true;
	}
}
