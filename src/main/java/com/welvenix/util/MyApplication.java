/*
 * Application entry that initializes the map SDK and the image loader at process start, then
 * restores a saved login. If userInfo.txt exists in app storage, its JSON is parsed into the
 * static UserInfoHelp fields and the user is marked logged in. parseUserInfoJson is public and
 * static, so the same parsing can be reused with fresh JSON.
 */
package com.welvenix.util;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
	
	/**
	 * Static, so these values are shared by every screen for the life of the process.
	 */
	public static String baiduPush_appid="";
	public static String baiduPush_userId="";
	public static String baiduPush_channelId="";
	public static String baiduPush_requestId="";
	
	public static String discussionFatherId="";
	 
	@Override
	public void onCreate() {
		
		super.onCreate();		
		SDKInitializer.initialize(getApplicationContext());			 
		ImageHelp.configImageLoader(getApplicationContext()); //universal-image-loader初始化
		setLoginStatus();  //初始化登录信息		
	}
	
	/**
	 * 读取本地用户个人资料信息
	 */
	private void setLoginStatus() {
		FilesHelp fh = new FilesHelp();
		if (fh.fileIsExists("userInfo.txt", getApplicationContext())) {  //本地有个人用户信息文件时			
			String userInfoJson=fh.getTxtFileStr("userInfo.txt",getApplicationContext());
			parseUserInfoJson(userInfoJson);
		}		
	}

	/**
	 * 解析本地保存的用户信息
	 * @param userInfoJson
	 */
	public static void parseUserInfoJson(String userInfoJson) {
		// If the text is not a JSON object, the constructor throws before any assignment, so
		// UserInfoHelp keeps its previous values and isLogin is not set.
		try {
			JSONObject jsonObj=new JSONObject(userInfoJson);
			String mobile=Utils.getJsonString(jsonObj, "Mobile");
			String userId=Utils.getJsonString(jsonObj, "UserId");
			String userName=Utils.getJsonString(jsonObj, "UserName");	
			String userImgUrl=Utils.getJsonString(jsonObj, "Icon");
			UserInfoHelp.mobile=mobile;
			UserInfoHelp.userId=userId;
			UserInfoHelp.userName=userName;
			UserInfoHelp.seckey=Utils.getJsonString(jsonObj, "seckey");
			UserInfoHelp.isLogin=true;
			// The stored icon path is joined onto the service base address to form a full image
			// URL.
			UserInfoHelp.userImgUrl=UrlHelp.WEB_SERVICE_IP+userImgUrl;
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}	
}
