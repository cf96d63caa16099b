package com.welvenix.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 当前登录用户的信息，以及页面间传递的搜索结果
 */
public class UserInfoHelp {
	public static boolean isLogin = false;
	public static String mobile = "", userId = "", userName = "", seckey = "", userImgUrl = "";
	public static PoiInfo[] poiArr;
	public static LatLng mCurLoc;
}
