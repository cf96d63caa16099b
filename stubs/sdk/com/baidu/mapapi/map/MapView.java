// Stand-in for Baidu's MapView: a plain FrameLayout; each marker is a child ImageView placed around the map status target, routes are lines.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps report the centre target to onMapClick, not the tapped point as Baidu's MapView does, and
 * the zoom-control and lifecycle methods do nothing, where Baidu's manage the drawn map.
 */
public class MapView extends FrameLayout {
	final BaiduMap map = new BaiduMap(this);
	final List<List<LatLng>> lines = new ArrayList<List<LatLng>>();
	final Paint paint = new Paint();
	LatLng target;
	float zoom = 15;

	public MapView(Context c, AttributeSet a) {
		super(c, a);
		paint.setColor(0xff3a90cb);
		paint.setStrokeWidth(8);
		// 点击地图空白处
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (map.mapClick != null)
					map.mapClick.onMapClick(target);
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	float x(LatLng p) {
		return getWidth() / 2f + (float) ((p.longitude - target.longitude) * scale());
	}

	float y(LatLng p) {
		return getHeight() / 2f - (float) ((p.latitude - target.latitude) * scale());
	}

	double scale() { // 像素/度
		return 256 * Math.pow(2, zoom) / 360;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (target == null)
			return;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			LatLng p = ((Marker) v.getTag()).getPosition();
			int w = v.getMeasuredWidth(), h = v.getMeasuredHeight(), left = (int) x(p) - w / 2, top = (int) y(p) - h;
			v.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas c) {
		if (target != null)
			for (List<LatLng> l : lines)
				for (int i = 1; i < l.size(); i++)
					c.drawLine(x(l.get(i - 1)), y(l.get(i - 1)), x(l.get(i)), y(l.get(i)), paint);
		super.dispatchDraw(c);
	}
}
