package com.welvenix.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * HttpURLConnection 请求，返回应答正文，失败时返回 ""
 */
public class BasicHttpClient {

	public String httpGet(String url) {
		return request(url, null, null);
	}

	/** params 为表单编码的参数 */
	public String httpPost(String url, String params) {
		return httpPost(url, params, null);
	}

	public String httpPost(String url, String params, Map<String, String> headers) {
		Map<String, String> h = new HashMap<String, String>();
		h.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		if (headers != null) {
			h.putAll(headers);
		}
		try {
			return request(url, params.getBytes("UTF-8"), h);
		} catch (Exception e) {
			return "";
		}
	}

	/** body 为 null 时发 GET */
	String request(String url, byte[] body, Map<String, String> headers) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return new String(FilesHelp.readBytes(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
