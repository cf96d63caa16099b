/*
 * Runs one HTTP GET or POST on a background thread and hands the response text back to a callback
 * on the thread that created the instance. Each request method checks connectivity, stores the
 * caller's name and context, and starts a thread that writes jsonResult and posts message 1 for a
 * non-empty body or 2 otherwise. mHandler then calls Callback with the stored name. A listener set
 * through setCallbackListener takes precedence; without one, the context passed to the request
 * must itself implement HttpCallback.
 */
package com.welvenix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Map;

/**
 * 获取http下的json数据，用handler传递消息回调
 */
public class GetHttpJson {
	/**
	 * Label passed back as the first callback argument, so one listener can tell which request
	 * answered.
	 */
	String name="";
	Context context;
	/**
	 * Written by the worker thread before it posts its message, then read by mHandler on the
	 * handler's thread.
	 */
	String jsonResult = "";
	HttpCallback wsCallback;

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread
	 * constructing this object; that thread must have one, and the callbacks and toasts run there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 请求成功
				if (wsCallback != null) {
					Callback(wsCallback, jsonResult, true);
				} else {
					Callback((HttpCallback) context, jsonResult, true);
				}
				break;

			case 2: // 请求失败
				Toast.makeText(context, "服务器出现异常", Toast.LENGTH_SHORT).show();
				// A failure still reaches the listener, with isSuccess false and whatever
				// jsonResult holds.
				Callback(wsCallback != null ? wsCallback : (HttpCallback) context, jsonResult, false);
				break;
			}
		}
	};

	/**
	 * httpPost方式下的Json
	 * 
	 * @param context
	 * @param name
	 *            method标识
	 * @param url
	 *            地址
	 * @param Parameters
	 *            参数
	 */
	public void httpPostJson(Context context,String name, final String url,
			final String Parameters) {
		// With no network only a toast is shown and no callback is ever made.
		if (!WebServiceHelpOld.checkNetWork(context)) {
			Toast.makeText(context, "无法连接网络!", Toast.LENGTH_SHORT).show();
		} else {
			this.name=name;
			this.context=context;
			new Thread(){
				public void run() {
					BasicHttpClient baseHttpClient = new BasicHttpClient();
					jsonResult = baseHttpClient.httpPost(url, Parameters);
					// A null or empty body counts as a failure and goes to message 2.
					if (!"".equals(jsonResult) && jsonResult != null) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(2);
					}
				}
			}.start();
		}
	}

	/**
	 * httpPost方式下的Json
	 * 
	 * @param context
	 * @param name
	 * @param url
	 * @param Parameters
	 * @param headParameters
	 */
	public void httpPostJson(Context context,String name, final String url,
			final String Parameters, final Map<String, String> headParameters) {
		if (!WebServiceHelpOld.checkNetWork(context)) {
			Toast.makeText(context, "无法连接网络!", Toast.LENGTH_SHORT).show();
		} else {
			this.name=name;
			this.context=context;
			new Thread(){
				public void run() {
					BasicHttpClient baseHttpClient = new BasicHttpClient();
					jsonResult = baseHttpClient.httpPost(url, Parameters,
							headParameters);
					if (!"".equals(jsonResult) && jsonResult != null) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(2);
					}
				} 
			}.start();
		}
	}

	/**
	 * httpGet方式下的Json
	 * 
	 * @param context
	 * @param name
	 *            method标识
	 * @param url
	 *            地址
	 */
	public void httpJson(Context context,String name, final String url) {
		if (!WebServiceHelpOld.checkNetWork(context)) {
			Toast.makeText(context, "无法连接网络!", Toast.LENGTH_SHORT).show();
		} else {
			this.name=name;
			this.context=context;
			new Thread(){
				public void run() {
					BasicHttpClient baseHttpClient = new BasicHttpClient();
					jsonResult = baseHttpClient.httpGet(url);
					if (!"".equals(jsonResult) && jsonResult != null) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(2);
					}
				}
			}.start();
		}
	}


	/**
	 * May be set after the request starts, since it is read only when mHandler handles the reply.
	 */
	public void setCallbackListener(HttpCallback wSCallback) {
		this.wsCallback = wSCallback;
	}

	/**
	 * With a null listener the result is dropped without error.
	 */
	public void Callback(HttpCallback WSCallback, String json, boolean isSuccess) {
		if (WSCallback != null) {
			WSCallback.doHttpCallback(name, json, isSuccess);
		}
	}

	public interface HttpCallback {
		public void doHttpCallback(String Method, String Json, boolean isSuccess);
	}
}
