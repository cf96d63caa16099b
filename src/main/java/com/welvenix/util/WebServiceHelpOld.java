/*
 * Makes the calling activity its own reply callback. It also has a static helper that reports
 * whether any network is connected.
 */
package com.welvenix.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 旧写法: 回调给调用的 Activity 本身(它实现 WebServiceHelpOld.WebServiceCallback)
 */
public class WebServiceHelpOld extends WebServiceHelp {

	public WebServiceHelpOld(Activity activity, String service) {
		super(activity, service);
		// Here WebServiceCallback means the nested WebServiceHelpOld interface, so an activity
		// that does not implement it makes this constructor throw ClassCastException.
		setOnWebServiceCallback((WebServiceCallback) activity);
	}

	public static boolean checkNetWork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Returns false when there is no active network, and also when one exists but is not
		// connected.
		return info != null && info.isConnected();
	}

	public interface WebServiceCallback extends WebServiceHelp.WebServiceCallback {
	}
}
