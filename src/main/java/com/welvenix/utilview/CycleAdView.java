/*
 * Turns ad image URLs into one ADInfo per URL plus a list of image views, then gives both to the
 * CycleViewPager. When there is more than one image, it adds wrap-around copies at both ends of
 * the view list.
 */
package com.welvenix.utilview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.welvenix.bean.ADInfo;
import com.welvenix.cycleviewpager.lib.CycleViewPager;
import com.welvenix.util.ImageHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 把广告图片网址装进 CycleViewPager
 */
public class CycleAdView {
	Activity activity;
	String[] urls;

	public CycleAdView(Activity activity, View view, String[] urls) {
		this.activity = activity;
		this.urls = urls;
	}

	public void initialize(CycleViewPager cycleViewPager, CycleViewPager.ImageCycleViewListener listener) {
		// n counts the URLs; with n equal to zero, both lists stay empty.
		int n = urls.length;
		List<ADInfo> infos = new ArrayList<ADInfo>();
		List<ImageView> views = new ArrayList<ImageView>();
		for (String url : urls) {
			infos.add(new ADInfo(url));
		}
		// 多于一张时循环: 末张, 1..n, 首张
		for (int i = n > 1 ? -1 : 0; i < (n > 1 ? n + 1 : n); i++) {
			ImageView iv = new ImageView(activity);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// (i + n) % n maps -1 to the last URL and n to the first; images load on a separate
			// thread.
			ImageHelp.getImgByNewThread(activity, iv, urls[(i + n) % n], true);
			views.add(iv);
		}
		cycleViewPager.setData(views, infos, listener);
	}
}
