// Stand-in for the ZBar camera scanner: there is no camera, so the code is typed; OK returns it as extra "code".
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		final EditText et = new EditText(this);
		et.setHint("二维码内容");
		Button btn = new Button(this);
		btn.setText("确定");
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("code", et.getText().toString().trim()));
				finish();
			}
		});
		ll.addView(et);
		ll.addView(btn);
		setContentView(ll);
	}
}
