package com.welvenix.yft;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.welvenix.util.UrlHelp;

/**
 * Drives the find tab: shows the server's find page. init runs each time the tab is selected, the
 * page is loaded once.
 */
public class VirtualFindActivity {
	View view;
	boolean isStart = false;

	public VirtualFindActivity(View v, Activity context) {
		view = v;
	}

	public void init() {
		if (!isStart) {
			isStart = true;
			WebView wv = (WebView) view.findViewById(R.id.find_webview);
			wv.loadUrl(UrlHelp.WEB_SERVICE_IP + "find.html");
		}
	}
}
