/*
 * Fetches the user's car list: getMyCarsList posts the user id as pis_userid to MyCarList on the
 * hyapp_yft service, shows a loading dialog, and sends the reply to the given callback.
 */
package com.welvenix.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 几处页面共用的接口请求
 */
public class WSRequest {
	WebServiceHelp wsh;

	public WSRequest(Activity activity) {
		wsh = new WebServiceHelp(activity, "hyapp_yft");
	}

	/** 我的车辆列表(MyCarList) */
	public void getMyCarsList(String userId, WebServiceHelp.WebServiceCallback callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pis_userid", userId);
		// The callback is stored on the shared helper and read only when a reply arrives, so the
		// callback from the latest call gets any reply still pending.
		wsh.setOnWebServiceCallback(callback);
		wsh.RequestWebService("MyCarList", map, true, "正在加载...");
	}
}
