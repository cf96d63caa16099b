// Stand-in for iFlytek's FlowerCollector analytics: records nothing.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {
	public static void onResume(Context c) {
	}

	public static void onPause(Context c) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
