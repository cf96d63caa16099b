package com.welvenix.util;

public class AppData {
	/** 时间选择框的初始值，由 Utils.initDate() 设置 */
	public static String date = "";
}
