/*
 * Sends form POST requests and returns the reply to the main thread. RequestWebService URL-encodes
 * the map into a body, shows an optional progress dialog, and posts from a new thread. When the
 * reply arrives it closes the dialog on the UI thread and passes the method name and JSON text to
 * whichever callback is set at that moment.
 */
package com.welvenix.util;

import android.app.Activity;
import android.app.ProgressDialog;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 调用服务器接口: 表单 POST 到 WEB_SERVICE_IP + service + "/" + method，应答(JSON)在主线程回调
 */
public class WebServiceHelp {
	Activity activity;
	String service;
	/**
	 * This field is read when each reply arrives, not when the request is sent, so setting a new
	 * callback also redirects replies still pending.
	 */
	WebServiceCallback callback;

	public WebServiceHelp(Activity activity, String service) {
		this.activity = activity;
		this.service = service;
	}

	public void setOnWebServiceCallback(WebServiceCallback callback) {
		this.callback = callback;
	}

	public void RequestWebService(final String method, Map<String, String> map, boolean showDialog, String dialogText) {
		// 参数在发送前取值，之后调用方可以改动 map
		StringBuilder sb = new StringBuilder();
		try {
			// Each pair is written as key=value, with '&' between pairs and a null value sent as
			// empty; for example {pis_userid: "a b"} becomes "pis_userid=a+b".
			for (Map.Entry<String, String> e : map.entrySet()) {
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String params = sb.toString();
		final String url = UrlHelp.WEB_SERVICE_IP + service + "/" + method;
		// The dialog is shown on the calling thread before the worker starts, so this method must
		// be called on the UI thread.
		final ProgressDialog dialog = showDialog ? ProgressDialog.show(activity, "", dialogText) : null;
		new Thread() {
			public void run() {
				final String json = new BasicHttpClient().httpPost(url, params);
				// The reply is handed back through the activity's UI thread, so callbacks can
				// touch views directly.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (callback != null) {
							// isSuccess only means the reply text is not the empty string; callers
							// still have to check the JSON content.
							callback.doWebServiceCallback(method, json, !"".equals(json));
						}
					}
				});
			}
		}.start();
	}

	public interface WebServiceCallback {
		public void doWebServiceCallback(String method, String json, boolean isSuccess);
	}
}
