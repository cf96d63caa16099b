// Stand-in for Baidu's route planning service: one driving line straight from start to end.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/**
 * Always returns one straight start-to-end line and no error, unlike Baidu's road-following
 * planner.
 */
public class RoutePlanSearch {
	OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener l) {
		listener = l;
	}

	public boolean drivingSearch(DrivingRoutePlanOption o) {
		final DrivingRouteResult result = new DrivingRouteResult();
		result.lines = Collections.singletonList(new DrivingRouteLine(o.from.location, o.to.location));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
