package com.welvenix.bean;

/**
 * 一条轮播广告
 */
public class ADInfo {
	String url;

	public ADInfo(String url) {
		this.url = url;
	}
}
