/*
 * Parking search screen where the user types or dictates a keyword and taps search to open
 * SearchActivity with it, while six shortcut rows each open BuildingActivity. Dictation uses the
 * iFlytek speech SDK. initSpeach creates the recognizer and its dialog, and setParam sets the
 * recognizer's parameters from SharedPreferences on every voice tap. The dialog listener passes
 * each result to printResult, which keeps segments keyed by their "sn" field in arrival order and
 * rewrites the search box with all of them joined. FlowerCollector calls in onResume and onPause
 * record page statistics, and onDestroy cancels and destroys the recognizer.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.speech.util.JsonParser;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingCarActivity extends BaseActivity {

    /**
     * Used as the log tag and also as the page name given to FlowerCollector.
     */
    private static String TAG = ParkingCarActivity.class.getSimpleName();
    // 语音听写对象
    private SpeechRecognizer mIat;
    
    // 语音听写UI
    private RecognizerDialog mIatDialog;
    
    // 用HashMap存储听写结果
    private  HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    
    /**
     * Opened in initSpeach; setParam reads its preference keys and falls back to fixed defaults
     * when a key is absent.
     */
    private SharedPreferences mSharedPreferences;
    
    // 引擎类型
    private String mEngineType = "cloud";
    
    /**
     * Holds the keyword read from the edit box at the last search tap, sent on as the "searchKey"
     * extra.
     */
    String searchKey = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_car);
		init();
	}
	
	 private void init(){
			//初始化公共头部
			initPublicHead("我要停车");
			//初始化控件
			initControls();
			//语音初识化
			initSpeach();
		}
	    
	    private void initControls() {
	    	//语音搜索
			iv = (ImageView) findViewById(R.id.parkingCar_voiceSearch);
			iv.setOnClickListener(listener);
			//搜索
			iv = (ImageView) findViewById(R.id.parkingCar_search);
			iv.setOnClickListener(listener);
			
			//1
			ll = (LinearLayout) findViewById(R.id.parkingCar_ll1);
			ll.setOnClickListener(listener);
			//2
			ll = (LinearLayout) findViewById(R.id.parkingCar_ll2);
			ll.setOnClickListener(listener);
			//3
			ll = (LinearLayout) findViewById(R.id.parkingCar_ll3);
			ll.setOnClickListener(listener);
			//4
			ll = (LinearLayout) findViewById(R.id.parkingCar_ll4);
			ll.setOnClickListener(listener);
			//5
			ll = (LinearLayout) findViewById(R.id.parkingCar_ll5);
			ll.setOnClickListener(listener);
			//6
			ll = (LinearLayout) findViewById(R.id.parkingCar_ll6);
			ll.setOnClickListener(listener);
		}
	    
	    /**
	     * Must run before any voice tap, because onClick and setParam use mIat, mIatDialog and
	     * mSharedPreferences; init calls it from onCreate.
	     */
	    private void initSpeach() {
			// 语音听写对象
			mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
			// 语音听写UI
			mIatDialog = new RecognizerDialog(this, mInitListener);
			//设置语音
			mIatDialog.setParameter("language", "zh_cn");
			// The dialog gets only language and accent here; setParam configures mIat separately.
			mIatDialog.setParameter("accent", "mandarin");
			
			//本地SharedPreferences存储
			mSharedPreferences = getSharedPreferences("com.iflytek.setting",
					MODE_PRIVATE);
		}
	    	    
	    /* 
		 * 点击事件
		 */
		private View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {

				case R.id.parkingCar_voiceSearch:	//语音
					// Preferences are read again on each tap, so a changed setting applies from
					// the next dictation.
					setParam();
					// A new dictation starts from no segments, so none of the last one is appended.
					mIatResults.clear();
					// 显示听写对话框
					mIatDialog.setListener(mRecognizerDialogListener);
					// The listener is set before show so the results of this session reach
					// printResult.
					mIatDialog.show();
					break;
				case R.id.parkingCar_search:		//搜索
					et = (EditText) findViewById(R.id.parkingCar_searchKey);
					// A blank box gives an empty keyword, which is still passed to SearchActivity.
					searchKey = et.getText().toString().trim();
					intent = new Intent(getApplicationContext(), SearchActivity.class);
					intent.putExtra("searchKey", searchKey);
					startActivity(intent);
					break;
				// All six rows open the same BuildingActivity with no extras, so the opened screen
				// cannot tell which row was tapped.
				case R.id.parkingCar_ll1:
					intent = new Intent(getApplicationContext(), BuildingActivity.class);
					startActivity(intent);
					break;
				case R.id.parkingCar_ll2:
					intent = new Intent(getApplicationContext(), BuildingActivity.class);
					startActivity(intent);
					break;
				case R.id.parkingCar_ll3:
					intent = new Intent(getApplicationContext(), BuildingActivity.class);
					startActivity(intent);
					break;
				case R.id.parkingCar_ll4:
					intent = new Intent(getApplicationContext(), BuildingActivity.class);
					startActivity(intent);
					break;
				case R.id.parkingCar_ll5:
					intent = new Intent(getApplicationContext(), BuildingActivity.class);
					startActivity(intent);
					break;
				case R.id.parkingCar_ll6:
					intent = new Intent(getApplicationContext(), BuildingActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * 初始化语音
		 */
		private InitListener mInitListener = new InitListener() {

			@Override
			public void onInit(int code) {
				Log.d(TAG, "SpeechRecognizer init() code = " + code);
				// A nonzero code is only logged; later voice taps still use the same recognizer
				// objects.
				if (code != 0) {
					Log.e("讯飞语音", "初始化失败，错误码："+code);
			}		
		}};
		
		/**
		 * 听写UI监听器
		 */
		private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
			// isLast is not checked, so every result, partial or final, rewrites the search box.
			public void onResult(RecognizerResult results, boolean isLast) {
				printResult(results);
			
			}

			/**
			 * 识别回调错误.
			 */
			public void onError(SpeechError error) {
			}

		};
		
		private void printResult(RecognizerResult results) {
			// The raw result string is parsed twice: once here for the text and once below for the
			// segment number.
			String text = JsonParser.parseIatResult(results.getResultString());
			
			String sn = null;
			// 读取json结果中的sn字段
			try {
				JSONObject resultJson = new JSONObject(results.getResultString());
				 // optString returns "" when sn is missing; if parsing throws, sn stays null and
				 // the segment is stored under the null key, which LinkedHashMap permits.
				 sn = resultJson.optString("sn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// A repeated sn replaces its earlier text and keeps its place. For example, sn 1 "我要"
			// then sn 2 "停车" gives "我要停车"; a later sn 2 "停车场" gives "我要停车场".
			mIatResults.put(sn, text);
			
			StringBuffer resultBuffer = new StringBuffer();
			for (String key : mIatResults.keySet()) {
				resultBuffer.append(mIatResults.get(key));
			}
			
			et = (EditText) findViewById(R.id.parkingCar_searchKey);
			// Full-width periods and commas are removed so punctuation returned when asr_ptt is
			// "1" does not end up in the search keyword.
			et.setText(resultBuffer.toString().replace("。", "").replace("，", ""));
		}
		
		public void setParam() {
			// 清空参数
			mIat.setParameter("params", null);

			// 设置听写引擎
			mIat.setParameter("engine_type", mEngineType);
			// 设置返回结果格式
			mIat.setParameter("result_type", "json");

			// When the preference is absent, "mandarin" is used and then passed on as the accent.
			String lag = mSharedPreferences.getString("iat_language_preference",
					"mandarin");
			// Any value other than "en_us" counts as Chinese, and the value itself becomes the
			// accent.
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
			mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
			
			//设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
			mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));
			
			//设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
			mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));
			
			// 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
			mIat.setParameter("audio_format","wav");
			mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/msc/iat.wav");
			
			//设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
			mIat.setParameter("asr_dwa", mSharedPreferences.getString("iat_dwa_preference", "0"));
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			
			// 退出时释放连接
			mIat.cancel();
			// cancel comes first so any dictation still running is stopped before the recognizer
			// is released.
			mIat.destroy();
		}
		
		//页面统计
		@Override
		protected void onResume() {
	        // These calls pair with onPageEnd and onPause below, with TAG as the page name, so
	        // each visit is measured from resume to pause.
	        FlowerCollector.onResume(this);
			FlowerCollector.onPageStart(TAG);
			super.onResume();
		}
		@Override
		protected void onPause() {
			FlowerCollector.onPageEnd(TAG);
	        FlowerCollector.onPause(this);
			super.onPause();
		}
}
