// Stand-in for Baidu's BaiduMapNavigation: the Baidu Map app is never installed; the web route opens in the browser.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviParaOption o, Context c) throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("Baidu Map app not installed");
	}

	static String point(LatLng p, String name) {
		return Uri.encode("latlng:" + p.latitude + "," + p.longitude + "|name:" + name);
	}

	public static void openWebBaiduMapNavi(NaviParaOption o, Context c) {
		c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.map.baidu.com/direction?origin="
				+ point(o.startPoint, o.startName) + "&destination=" + point(o.endPoint, o.endName)
				+ "&mode=driving&output=html")));
	}
}
