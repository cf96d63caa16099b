// Stand-in for Baidu's demo DrivingRouteOverlay: the route as a line with markers 起点 and 终点.
package com.baidu.mapapi.overlayutil;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.Arrays;
import java.util.List;

/**
 * Draws green and red 24-pixel squares and one straight segment, where Baidu's demo overlay
 * follows the route's steps with icon images.
 */
public class DrivingRouteOverlay extends OverlayManager {
	DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}

	static BitmapDescriptor dot(int color) {
		Bitmap b = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return BitmapDescriptorFactory.fromBitmap(b);
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return Arrays.asList(new PolylineOptions().points(Arrays.asList(mRouteLine.start, mRouteLine.end)),
				new MarkerOptions().position(mRouteLine.start).icon(dot(Color.GREEN)).title("起点"),
				new MarkerOptions().position(mRouteLine.end).icon(dot(Color.RED)).title("终点"));
	}
}
