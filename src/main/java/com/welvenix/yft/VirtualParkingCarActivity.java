/*
 * Holds the parking tab's behaviour for a view and activity it is given: the search box, a voice
 * input button and three login-gated shortcuts. init runs once and wires the clicks, then creates
 * an iFlytek recognizer and dictation dialog. Tapping the voice button reloads the recognizer
 * settings from stored preferences, empties the collected segments and shows the dialog. Each
 * recognized segment is stored under its "sn" key, and all segments are joined in arrival order
 * and written to the search box. Tapping search reads that box and starts SearchActivity with the
 * text.
 */
package com.welvenix.yft;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.speech.util.JsonParser;
import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualParkingCarActivity {
	Activity context;
	View view;
	LinearLayout ll;
	TextView tv;

	public VirtualParkingCarActivity(View v, Activity context) {
		view = v;
		this.context = context;
	}

	/**
	 * Guards init so listeners and speech objects are created only once.
	 */
	boolean isStart = false;

	public void init() {
		if (!isStart) {
			isStart = true;
			initControls();
			// Must run before any voice tap, since the listener uses mIat, mIatDialog and
			// mSharedPreferences created here.
			initSpeach();
		}
	}

	/**
	 * iv is assigned twice; each ImageView keeps the listener after the field moves on.
	 */
	public void initControls() {
		ll = (LinearLayout) view.findViewById(R.id.v_parkingCar_monthCard);
		ll.setOnClickListener(listener);

		ll = (LinearLayout) view.findViewById(R.id.v_parkingCar_parkingOrder);
		ll.setOnClickListener(listener);

		ll = (LinearLayout) view.findViewById(R.id.v_parkingCar_myCars);
		ll.setOnClickListener(listener);

		iv = (ImageView) view.findViewById(R.id.v_parkingCar_voiceSearch);
		iv.setOnClickListener(listener);

		iv = (ImageView) view.findViewById(R.id.v_parkingCar_search);
		iv.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 语音搜索
			case R.id.v_parkingCar_voiceSearch:
				// Settings are re-read on each tap, so preference changes apply to the next
				// dictation.
				setParam();
				// A new dictation starts from no segments, so none of the last one is appended.
				mIatResults.clear();
				// 设置听写Dialog的结果监听器
				mIatDialog.setListener(mRecognizerDialogListener);
				// 显示听写对话框
				mIatDialog.show();

				break;

			// 停车——搜索
			case R.id.v_parkingCar_search:
				et = (EditText) view.findViewById(R.id.v_parkingCar_searchKey);
				// Trimmed text is passed even when empty; SearchActivity receives "" in that case.
				searchKey = et.getText().toString().trim();
				intent = new Intent(context, SearchActivity.class);
				intent.putExtra("searchKey", searchKey);
				context.startActivity(intent);
				break;

			// 我的车位(包月)
			case R.id.v_parkingCar_monthCard:
				// Each shortcut sends logged-out users through Utils.goLogin instead of opening
				// its screen.
				if (!UserInfoHelp.isLogin) {
					Utils.goLogin(context, UserLoginActivity.class);
				} else {
					intent = new Intent(context,
							MyParkingMonthPaymentActivity.class);
					context.startActivity(intent);
				}

				break;

			// 我的订单
			case R.id.v_parkingCar_parkingOrder:
				if (!UserInfoHelp.isLogin) {
					Utils.goLogin(context, UserLoginActivity.class);
				} else {
					intent = new Intent(context, MyParkingOrderActivity.class);
					context.startActivity(intent);
				}

				break;

			// 我的车辆
			case R.id.v_parkingCar_myCars:
				if (!UserInfoHelp.isLogin) {
					Utils.goLogin(context, UserLoginActivity.class);
				} else {
					intent = new Intent(context, MyParkingCarsActivity.class);
					context.startActivity(intent);
				}

				break;
			}
		}
	};

	// ------------------------------语音识别功能--------------------------------------------
	Intent intent;
	ImageView iv;
	EditText et;

	// 语音识别对象
	private SpeechRecognizer mIat;
	// 语音识别UI
	private RecognizerDialog mIatDialog;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	/**
	 * Opened in initSpeach from the "com.iflytek.setting" file and read in setParam.
	 */
	private SharedPreferences mSharedPreferences;
	// 引擎类型
	private String mEngineType = "cloud";

	// 初始化监听器。
	private InitListener mInitListener = new InitListener() {

		// A nonzero code is only logged; nothing here stops later use of the recognizer or dialog.
		@Override
		public void onInit(int code) {
			if (code != 0) {
				Log.e("讯飞语音", "初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * The dialog is given Chinese and Mandarin here; setParam configures mIat separately.
	 */
	private void initSpeach() {
		mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
		mIatDialog = new RecognizerDialog(context, mInitListener);
		mIatDialog.setParameter("language", "zh_cn");
		mIatDialog.setParameter("accent", "mandarin");
		mSharedPreferences = context.getSharedPreferences(
				"com.iflytek.setting", Activity.MODE_PRIVATE);
	}

	String searchKey = "";

	
	/**
	 * Clears earlier parameters first, then sets each one again, using stored preferences with
	 * fixed fallbacks.
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		// Only "en_us" selects English; any other stored value, including the default "mandarin",
		// is used as the Chinese accent.
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos",
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos",
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt",
				mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存格式和路径
		mIat.setParameter("audio_format", "wav");
		// Writes each recording to msc/iat.wav on external storage.
		mIat.setParameter("asr_audio_path",
				Environment.getExternalStorageDirectory() + "/msc/iat.wav");

		// 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
		mIat.setParameter("asr_dwa",
				mSharedPreferences.getString("iat_dwa_preference", "0"));
	}

	/* 听写结果显示 */
	private void printResult(RecognizerResult results) {
		// text is the parsed segment; sn comes from the same raw JSON string. If that JSON fails
		// to parse, sn stays null and the segment is stored under the null key.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A segment with the same sn replaces the earlier one, and LinkedHashMap keeps
		// first-insertion order; e.g. sn "1" → "我要" and sn "2" → "停车。" join to "我要停车".
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		et = (EditText) view.findViewById(R.id.v_parkingCar_searchKey);
		// Full-width full stop, comma and exclamation marks are removed, so the box holds a plain
		// search key.
		et.setText(resultBuffer.toString().replace("。", "").replace("，", "")
				.replace("！", ""));
	}

	/* 听写UI监听器 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		// Called for every segment, not just the last, and each call rewrites the whole box.
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
		}

	};

	// ------------------------------语音识别功能--------------------------------------------

}
