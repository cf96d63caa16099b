// Stand-in for iFlytek's demo JsonParser: joins the words of a dictation result.
package com.iflytek.speech.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++)
				ret.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
