/*
 * Base class for the app's pages. It provides public widget and intent fields that subclasses
 * reuse as scratch slots, and it sets up the shared title bar with a back button.
 */
package com.welvenix.yft;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页面基类: 常用控件字段和公共标题栏
 */
public class BaseActivity extends Activity {
	/**
	 * Subclasses reassign these fields freely, so each one only holds whatever was stored in it
	 * last.
	 */
	public Intent intent;
	public TextView tv;
	public LinearLayout ll;
	public EditText et;
	public Button btn;
	public ImageView iv;

	/** 标题栏: head_title 显示 title，head_back 关闭本页 */
	public void initPublicHead(String title) {
		((TextView) findViewById(R.id.head_title)).setText(title);
		// Must be called after setContentView, since head_title and head_back are looked up in the
		// current layout; the back button only finishes this page.
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
