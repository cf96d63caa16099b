package com.welvenix.yft;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvenix.util.UrlHelp;

/**
 * Drives the find tab: shows the server's find page. init runs each time the tab is selected, the
 * page is loaded once.
 */
public class VirtualFindActivity {
	Activity context;
	View view;
	boolean isStart = false;

	public VirtualFindActivity(View v, Activity context) {
		view = v;
		this.context = context;
	}

	public void init() {
		if (!isStart) {
			isStart = true;
			WebView wv = (WebView) view.findViewById(R.id.find_webview);
			wv.setWebViewClient(new WebViewClient()); // 链接在本页内打开
			wv.loadUrl(UrlHelp.WEB_SERVICE_IP + "find.html");
		}
	}
}
