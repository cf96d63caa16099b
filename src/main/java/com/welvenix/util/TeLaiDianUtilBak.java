/*
 * Client for a token-protected charging API, calling it over HTTP through GetHttpJson.
 * setAccessToken posts client credentials with this object as the listener; doHttpCallback stores
 * the returned token in Constants.access_token and reports the outcome to a
 * GetAccessTokenCallback. The request methods read that token into a Bearer header, so they depend
 * on a successful token call first. Each builds its parameters as JSON, signs the plain JSON text
 * with MD5, encrypts it with DES, and posts both in a wrapper object. Their responses go to the
 * caller's listener, not to this class.
 */
package com.welvenix.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.app.Activity;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特来点充电桩类
 * 
 * 
 */
public class TeLaiDianUtilBak implements GetHttpJson.HttpCallback{
	

	Activity activity;
	/**
	 * Kept so that a later reply asking for a new token can rerun setAccessToken with the same
	 * callback.
	 */
	GetAccessTokenCallback getAccessTokenCallback;
	
	public TeLaiDianUtilBak(Activity activity){
		this.activity=activity;
	} 
	
	/**
	 * 获取TOKEN
	 * @param activity 上下文
	 * @param getAccessTokenCallback 接口 
	 */
	public void setAccessToken(Activity activity,GetAccessTokenCallback getAccessTokenCallback){
					
		// A fresh GetHttpJson per request keeps each request's name and result separate.
		GetHttpJson getHttpJson=new GetHttpJson();
		getHttpJson.setCallbackListener(this);

		getHttpJson.httpPostJson(activity, "getToken", "https://open.teld.cn/OAuth/Token", 
				"grant_type=client_credentials&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET");
		
		// Stored after the request starts; the reply is delivered through GetHttpJson's handler,
		// so a call made on that handler's thread finishes this assignment before doHttpCallback
		// can run.
		this.getAccessTokenCallback=getAccessTokenCallback;
	}
	
	/**
	 * 获取充电桩列表
	 * @param activity 上下文
	 * @param callbackListener 接口 
	 */
	public void getListInfo(Activity activity,GetHttpJson.HttpCallback callbackListener){
		
		// The Authorization header carries whatever token is in Constants at the moment of the
		// call.
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("Authorization", "Bearer " + Constants.access_token);
		headerMap.put("Content-Type","application/json; charset=utf-8");
		
		GetHttpJson getHttpJson=new GetHttpJson();
		// With a null listener, GetHttpJson falls back to casting the activity, so the activity
		// must then implement HttpCallback.
		if (callbackListener != null) {
			getHttpJson.setCallbackListener(callbackListener);
		}
		JSONObject tempJsonParam = new JSONObject();
		try {
			tempJsonParam.put("province", "");
			tempJsonParam.put("city", "");
			tempJsonParam.put("region", "");
			tempJsonParam.put("type", "");
			tempJsonParam.put("opState", "");
			tempJsonParam.put("pageNo", "1");
			// The list request asks for page 1 with up to 500 entries in one call.
			tempJsonParam.put("pageSize", "500");
			
			JSONObject jsonParam = new JSONObject();
			// The sign is computed over the unencrypted JSON prefixed with requestMsg=, while the
			// requestMsg field itself carries the encrypted form, so the receiver can check the
			// signature after decrypting.
			String preSignStr="requestMsg="+tempJsonParam.toString()+""; 
			String preSignstrMD5=Utils.MD5(preSignStr);

			System.out.println(tempJsonParam.toString());
			jsonParam.put("sign", preSignstrMD5);
			jsonParam.put("requestMsg",encrypt(tempJsonParam.toString()));

			getHttpJson.httpPostJson(activity, "list", "http://open.teld.cn/api/Sta/PostSta",jsonParam.toString(),headerMap);
			System.out.println(jsonParam.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取充电桩详情
	 * @param staCode 充电桩 StaCode
	 * @param activity 上下文
	 * @param callbackListener 接口 
	 */
	public void getDetailInfo(String staCode,Activity activity,GetHttpJson.HttpCallback callbackListener){
		
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("Authorization", "Bearer " + Constants.access_token);
		headerMap.put("Content-Type","application/json; charset=utf-8");
		
		GetHttpJson getHttpJson=new GetHttpJson();
		if (callbackListener != null) {
			getHttpJson.setCallbackListener(callbackListener);
		}
		JSONObject tempJsonParam = new JSONObject();
		try {
			tempJsonParam.put("", staCode);
			
			JSONObject jsonParam = new JSONObject();
			String preSignStr="requestMsg="+tempJsonParam.toString()+""; 
			String preSignstrMD5=Utils.MD5(preSignStr);

			System.out.println(tempJsonParam.toString());
			jsonParam.put("sign", preSignstrMD5);
			jsonParam.put("requestMsg",encrypt(tempJsonParam.toString()));

			getHttpJson.httpPostJson(activity, "detail", "http://open.teld.cn/api/Sta/PostStaDetail",jsonParam.toString(),headerMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
			
	/**
	 * 获取充电桩开始充电
	 * @param carLicense 车牌号
	 * @param pileCode 充电设备编码
	 * @param openChargeCode 电站编码
	 * @param mobile 手机号
	 * @param activity 上下文
	 * @param callbackListener 接口 
	 */
	public void getStartCharge(String carLicense,String pileCode,String openChargeCode,String mobile,Activity activity,GetHttpJson.HttpCallback callbackListener){

		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("Authorization", "Bearer " + Constants.access_token);
		headerMap.put("Content-Type","application/json; charset=utf-8");

		GetHttpJson getHttpJson=new GetHttpJson();
		if (callbackListener != null) {
			getHttpJson.setCallbackListener(callbackListener);
		}
		JSONObject tempJsonParam = new JSONObject();
		try {
			tempJsonParam.put("pileCode", pileCode);
			tempJsonParam.put("openChargeCode", openChargeCode);
			tempJsonParam.put("carLicense", carLicense);
			tempJsonParam.put("mobile", mobile);

			JSONObject jsonParam = new JSONObject();
			String preSignStr="requestMsg="+tempJsonParam.toString()+""; 
			String preSignstrMD5=Utils.MD5(preSignStr);

			jsonParam.put("sign", preSignstrMD5);
			jsonParam.put("requestMsg",encrypt(tempJsonParam.toString()));

			getHttpJson.httpPostJson(activity, "detail", "http://open.teld.cn/api/Sta/PostStaDetail",jsonParam.toString(),headerMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 加密
	 * @param message
	 * @return
	 */
	public static String encrypt(String message) {  
		// Encrypts with DES in CBC mode with PKCS5 padding and returns Base64 text; the message
		// becomes bytes using the platform default charset.
		byte[] bytes = null;  
			try {  
				DESKeySpec desKeySpec = new DESKeySpec("".getBytes());  
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");  
				SecretKey secretKey = keyFactory.generateSecret(desKeySpec);  
				IvParameterSpec iv = new IvParameterSpec("".getBytes());  
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");  
				cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);  
				bytes = cipher.doFinal(message.getBytes());  
			} catch (Exception e) {  
			}  
		return new String(new BASE64Encoder().encode(bytes)); 
	}  

	/**
	 * 解密
	 * @param encryptMsg
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String decrypt(String encryptMsg) throws UnsupportedEncodingException {  
		// Reverses encrypt: decodes the Base64, decrypts with the same key, IV and mode, and reads
		// the bytes as UTF-8.
		byte[] bytes = null;  
			try {  
				DESKeySpec desKeySpec = new DESKeySpec("".getBytes());  
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");  
				SecretKey secretKey = keyFactory.generateSecret(desKeySpec);  
				IvParameterSpec iv = new IvParameterSpec("".getBytes());  
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");  
				cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);  
				bytes = cipher.doFinal(new BASE64Decoder().decodeBuffer(encryptMsg));  
			} catch (Exception e) {}   
		return new String(bytes, "utf-8");  
	}

	@Override
	public void doHttpCallback(String Method, String Json, boolean isSuccess) {
		try {
			// A failed request is parsed as an empty object, so the token branch reports false
			// instead of throwing.
			JSONObject jsonObj=new JSONObject(isSuccess ? Json : "{}");
			// This class registers itself only for its own token request; the else branch covers
			// any other request that was given this object as its listener.
			if("getToken".equals(Method)){
				boolean isGetSuccess;
				if (jsonObj.has("access_token")) {
					isGetSuccess=true;
					// Later request methods read this static token for their Authorization header.
					Constants.access_token=Utils.getJsonString(jsonObj, "access_token");
					Log.d("", "获取access_token成功,授权成功");
				} else {
					isGetSuccess=false;
					Log.e("","" + Utils.getJsonString(jsonObj, "error"));
				}
				if(getAccessTokenCallback!=null){
					getAccessTokenCallback.callback(isGetSuccess);
				}
				
			}else{
				
				if(jsonObj.has("returnMsg")){
					String returnCode=Utils.getJsonString(jsonObj, "returnCode");
					// A reply with returnMsg and returnCode 1002 triggers a fresh token request
					// with the stored activity and callback; the original request is not resent.
					if("1002".equals(returnCode)){
						setAccessToken(activity,getAccessTokenCallback);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取access_token接口
	 *
	 */
	public interface GetAccessTokenCallback{
		/**
		 * Receives true only when the token reply contained access_token.
		 */
		public void callback(boolean isSuccess);
	}

}
