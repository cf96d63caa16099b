package com.welvenix.util;

public class UrlHelp {
	/** 服务器地址(以"/"结尾)，取自设置 yft.server */
	public static String WEB_SERVICE_IP = System.getProperty("yft.server", "http://127.0.0.1:8087/");
}
