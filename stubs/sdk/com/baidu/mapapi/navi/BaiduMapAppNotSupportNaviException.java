// Stand-in for Baidu's BaiduMapAppNotSupportNaviException: the Baidu Map app is missing.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
	public BaiduMapAppNotSupportNaviException(String msg) {
		super(msg);
	}
}
