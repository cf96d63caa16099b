// Stand-in for Baidu's PolylineOptions: a line the MapView draws through the points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	List<LatLng> points;

	public PolylineOptions points(List<LatLng> p) {
		points = p;
		return this;
	}

	@Override
	Overlay addTo(BaiduMap map) {
		map.view.lines.add(points);
		return new Overlay();
	}
}
