/*
 * Shows the welcome layout, then posts a task that runs after 2000 ms on this thread's looper. The
 * task opens MainActivity and finishes this screen, so back does not return to it.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * 欢迎界面: 显示片刻后进入主界面
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				intent = new Intent(WelcomeActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 2000);
	}
}
