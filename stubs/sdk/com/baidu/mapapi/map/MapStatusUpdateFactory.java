// Stand-in for Baidu's MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng p) {
		return new MapStatusUpdate(p, 0);
	}

	public static MapStatusUpdate newMapStatus(MapStatus s) {
		return new MapStatusUpdate(s.target, s.zoom);
	}
}
