// Stand-in for Baidu's location client: reports the fix of setting yft.location ("lat,lng", default in 宁波市) on the main thread, again every scan span until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements Runnable {
	final Handler handler = new Handler(Looper.getMainLooper());
	final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	int scanSpan;
	boolean started;

	public LocationClient(Context c) {
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void setLocOption(LocationClientOption o) {
		scanSpan = o.scanSpan;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(this);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		String[] p = System.getProperty("yft.location", "29.868336,121.543990").split(",");
		BDLocation loc = new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
		// 间隔小于1000ms时只定位一次
		if (scanSpan >= 1000)
			handler.postDelayed(this, scanSpan);
		else
			started = false;
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
			l.onReceiveLocation(loc);
	}
}
