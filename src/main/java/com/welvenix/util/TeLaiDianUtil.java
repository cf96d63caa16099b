/*
 * Sends charging-pile requests through a single WebServiceHelp created in the constructor. Each
 * public method replaces the map field with a new parameter map and registers the given listener
 * on that shared helper when it is not null. It then fills the request fields and calls
 * RequestWebService with one of the method-name constants; results arrive through the listener.
 * Because the helper keeps its listener, passing null reuses whichever listener an earlier call
 * registered.
 */
package com.welvenix.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特来点充电桩类
 * 
 * 
 */
public class TeLaiDianUtil {

	/**
	 * Each constant is the method name that one request method passes to RequestWebService.
	 */
	public static final String LIST_INFO = "GetPileListFromSql";// 根据城市获取充电桩列表
	public static final String LIST_DETAIL = "pile_detailInfo";// 获取充电桩详情
	public static final String START_CHARGE = "pile_StartCharge";// 开始充电
	public static final String DETAIL_CHARGE_RECORD = "pile_ChargeDetailRecord";// 充电详情
	public static final String LIST_CHARGE_RECORD = "SearchChargeOrder";// 获取充电列表
	Activity activity;
	WebServiceHelp wsh;
	/**
	 * Rebuilt by every request, so it only ever holds the latest call's parameters.
	 */
	Map<String, String> map;
	
	public TeLaiDianUtil(Activity activity){
		this.activity=activity;
		wsh =new WebServiceHelp(activity,"hyapp_yft"); 
	}
	
	/**
	 * 获取充电桩列表
	 * @param activity 上下文
	 * @param city     城市
	 * @param pageIndex 前多少条
	 * @param pageSize 每页显示条数
	 * @param wsCallbackListener 接口 
	 */
	public void getListInfo(Activity activity,String city,int pageIndex,int pageSize,final WebServiceHelp.WebServiceCallback wsCallbackListener){
		map=new HashMap<String, String>();
		if (wsCallbackListener != null) {			
			wsh.setOnWebServiceCallback(wsCallbackListener);		
		}
		if(!city.contains("")){
			city+="";
		}
		map.put("", city);
		// Integers are sent as decimal strings, e.g. pageIndex 2 becomes "2".
		map.put("pageIndex", String.valueOf(pageIndex));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("", "");
		wsh.RequestWebService(LIST_INFO, map, true, "");
	}
	
	/**
	 * 获取充电桩详情
	 * @param staCode 充电桩 StaCode
	 * @param activity 上下文
	 * @param wsCallbackListener 接口 
	 */
	public void getDetailInfo(String staCode,Activity activity,final WebServiceHelp.WebServiceCallback wsCallbackListener){

		map=new HashMap<String, String>();
		if (wsCallbackListener != null) {			
			wsh.setOnWebServiceCallback(wsCallbackListener);		
		}
		// The pile code is wrapped in a JSON object and sent as the single jsonReq string rather
		// than as a field of its own.
		JSONObject tempJsonParam = new JSONObject();
		// If building the JSON fails, the exception is swallowed and no request is sent, so the
		// listener is never called.
		try {
			tempJsonParam.put("", staCode);
			
			map.put("jsonReq",tempJsonParam.toString());
			map.put("", "");
			wsh.RequestWebService(LIST_DETAIL, map, true, "");
		} catch (JSONException e) {

		}
	}
			
	/**
	 * 获取充电桩开始充电
	 * @param userId 用户id
	 * @param carLicense 车牌号
	 * @param pileCode 充电设备编码
	 * @param wsCallbackListener 接口 
	 */
	public void startCharge(String userId,String carLicense,String pileCode,final WebServiceHelp.WebServiceCallback wsCallbackListener){
		map=new HashMap<String, String>();
		if (wsCallbackListener != null) {		
			wsh.setOnWebServiceCallback(wsCallbackListener);		
		}	

		map.put("pis_userid", userId);
		map.put("carLicense", carLicense);
		map.put("pileCode", pileCode);
		map.put("", "");
		wsh.RequestWebService(START_CHARGE, map, true, "");
		// The map is printed after the request is started, as a log of what was sent.
		System.out.println(map);
	}
	
	/**
	 * 获取充电详情
	 * @param chargeCode 充电打开的订单号
	 * @param wsCallbackListener 接口 
	 */
	public void chargeRecordDetail(String chargeCode,final WebServiceHelp.WebServiceCallback wsCallbackListener){
		map=new HashMap<String, String>();
		if (wsCallbackListener != null) {	
			wsh.setOnWebServiceCallback(wsCallbackListener);		
		}

		map.put("pis_chargecode", chargeCode);
		map.put("", "");
		wsh.RequestWebService(DETAIL_CHARGE_RECORD, map, true, "");
		System.out.println(map);
	}
	
	/**
	 * 获取充电记录列表
	 * @param userId 用户id
	 * @param status 状态
	 * @param startTime 开始时间
	 * @param endTime
	 * @param pageIndex
	 * @param pageSize
	 * @param wsCallbackListener 接口 
	 */
	public void getChargeOrderList(String userId,String status,String startTime,String endTime,int pageIndex
			,String pageSize,final WebServiceHelp.WebServiceCallback wsCallbackListener){
		map=new HashMap<String, String>();
		if (wsCallbackListener != null) {			
			wsh.setOnWebServiceCallback(wsCallbackListener);		
		}
	
		map.put("pis_userid", userId);
		map.put("pis_status", status);
		map.put("pis_starttime", startTime);
		map.put("pis_endtime", endTime);
		map.put("pageIndex", String.valueOf(pageIndex));
		// Unlike pageIndex, pageSize arrives as a String and is passed through unchanged.
		map.put("pageSize", pageSize);
		map.put("", "");
		wsh.RequestWebService(LIST_CHARGE_RECORD, map, true, "");
	}
	
}
