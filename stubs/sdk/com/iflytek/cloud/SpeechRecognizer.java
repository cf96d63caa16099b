// Stand-in for iFlytek's SpeechRecognizer: keeps nothing (the stand-in RecognizerDialog does the dictation).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {
	public static SpeechRecognizer createRecognizer(Context c, InitListener l) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public void cancel() {
	}

	public boolean destroy() {
		return true;
	}
}
