// Stand-in for iFlytek's dictation dialog: the words are typed instead of spoken; OK hands them on as one dictation result.
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ignores parameters and never calls the InitListener, unlike iFlytek's dialog; typed "a b"
 * becomes two ws words, later joined to "ab" by JsonParser.
 */
public class RecognizerDialog {
	final Context context;
	RecognizerDialogListener listener;

	public RecognizerDialog(Context c, InitListener l) {
		context = c;
	}

	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener l) {
		listener = l;
	}

	// {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"词"}]},...]}
	static String toJson(String text) throws JSONException {
		JSONArray ws = new JSONArray();
		for (String w : text.trim().split("\\s+"))
			if (w.length() > 0)
				ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(new JSONObject().put("sc", 0).put("w", w))));
		return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0).put("ws", ws).toString();
	}

	public void show() {
		final EditText et = new EditText(context);
		new AlertDialog.Builder(context).setTitle("请输入语音内容").setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						try {
							listener.onResult(new RecognizerResult(toJson(et.getText().toString())), true);
						} catch (JSONException e) {
							throw new RuntimeException(e);
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
