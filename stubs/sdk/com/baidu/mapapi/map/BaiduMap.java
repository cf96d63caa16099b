// Stand-in for Baidu's map controller: overlays live on the stand-in MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	final MapView view;
	OnMapClickListener mapClick;
	OnMarkerClickListener markerClick;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng p);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public Overlay addOverlay(OverlayOptions o) {
		Overlay ov = o.addTo(this);
		view.requestLayout();
		view.invalidate();
		return ov;
	}

	public void clear() {
		view.removeAllViews();
		view.lines.clear();
		view.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClick = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClick = l;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration c) {
	}

	/**
	 * Ignored here; Baidu shows its location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData d) {
	}

	/**
	 * Applied at once here; Baidu animates the change.
	 */
	public void animateMapStatus(MapStatusUpdate u) {
		setMapStatus(u);
	}

	public void setMapStatus(MapStatusUpdate u) {
		view.target = u.target;
		if (u.zoom > 0)
			view.zoom = u.zoom;
		view.requestLayout();
		view.invalidate();
	}
}
