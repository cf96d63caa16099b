// Stand-in for Baidu's demo OverlayManager: adds a group of overlays to the map and centres the map on them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * zoomToSpan centres on the markers' mean position, keeping the zoom; Baidu's demo fits the zoom
 * to their bounds.
 */
public abstract class OverlayManager {
	BaiduMap mBaiduMap;
	List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		for (OverlayOptions o : getOverlayOptions())
			mOverlayList.add(mBaiduMap.addOverlay(o));
	}

	public void zoomToSpan() {
		double lat = 0, lng = 0;
		int n = 0;
		for (Overlay o : mOverlayList)
			if (o instanceof Marker) {
				lat += ((Marker) o).getPosition().latitude;
				lng += ((Marker) o).getPosition().longitude;
				n++;
			}
		if (n > 0)
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat / n, lng / n)));
	}
}
