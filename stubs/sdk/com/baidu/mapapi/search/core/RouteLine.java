// Stand-in for Baidu's RouteLine: a route from start to end.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
	public final LatLng start, end;

	protected RouteLine(LatLng start, LatLng end) {
		this.start = start;
		this.end = end;
	}
}
