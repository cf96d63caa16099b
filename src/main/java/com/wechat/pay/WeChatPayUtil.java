/*
 * Starts a WeChat app payment in two steps: startWeChatPay posts the order number and amount to a
 * web service, and the callback turns the server's prepay reply into a PayReq sent through the
 * WeChat API created in the constructor. The map and callback are kept in fields and reused across
 * calls.
 */
package com.wechat.pay;

import android.app.Activity;
import android.widget.Toast;

import com.welvenix.util.Utils;
import com.welvenix.util.WebServiceHelp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayUtil {
	private IWXAPI msgApi;
	Activity activity;
	
	WebServiceHelp wsh;
	/**
	 * Reused between calls; each request puts the same three keys, so values from an earlier order
	 * are replaced rather than added.
	 */
	Map<String, String> map = new HashMap<String, String>();
	String payOrderAddMethod = "WeiXinPay";
	
	public WeChatPayUtil(Activity activity) {
		this.activity = activity;
		
		msgApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	public void startWeChatPay(String orderNumber, String price){
		// A new helper is built on each call and given the callback before the request is sent, so
		// the reply reaches wsCallback.
		wsh = new WebServiceHelp(activity, "hyapp_yft");
		wsh.setOnWebServiceCallback(wsCallback);
		map.put("pis_ordernumber", orderNumber);
		map.put("pis_chargeamt", price);
		map.put("pis_yzm", "YOUR_VERIFICATION_CODE");
		wsh.RequestWebService(payOrderAddMethod, map, true, "正在加载...");
	}
	
	// Builds a WeChat pay request from the server's prepay response and sends it
	private WebServiceHelp.WebServiceCallback wsCallback = new WebServiceHelp.WebServiceCallback() {
		@Override
		public void doWebServiceCallback(String methodName, String callbackInfo, boolean blSuccess) {
			try {
				JSONObject jsob = new JSONObject(callbackInfo);
				String code = Utils.getJsonString(jsob, "code");
				
				// Only code "0" sends a pay request; any other reply, or none, is toasted as a failure.
				if("0".equals(code)){
					PayReq req = new PayReq();
					req.appId = Utils.getJsonString(jsob, "appId");
					// The merchant id is fixed here, while appId, prepayId, nonceStr, timeStamp
					// and sign are read from the server reply.
					req.partnerId = "YOUR_MERCHANT_ID";
					req.prepayId = Utils.getJsonString(jsob, "prepayId");
					req.nonceStr = Utils.getJsonString(jsob, "nonceStr");
					req.timeStamp = Utils.getJsonString(jsob, "timeStamp");
					req.sign = Utils.getJsonString(jsob, "Sign");
					
					req.packageValue = "Sign=WXPay";
					req.extData = "app data";
					msgApi.sendReq(req);
				} else {
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			}
			
		}};

}
