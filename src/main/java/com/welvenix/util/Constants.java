package com.welvenix.util;

public class Constants {
	public static String access_token = "";
}
