// Stand-in for iFlytek's RecognizerResult: dictation JSON.
package com.iflytek.cloud;

public class RecognizerResult {
	final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
