// Stand-in for Baidu's MarkerOptions: the marker becomes a tappable ImageView child of the MapView, its contentDescription the title.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	LatLng position;
	BitmapDescriptor icon;
	String title;

	public MarkerOptions position(LatLng p) {
		position = p;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor b) {
		icon = b;
		return this;
	}

	public MarkerOptions title(String t) {
		title = t;
		return this;
	}

	@Override
	Overlay addTo(final BaiduMap map) {
		final Marker m = new Marker(position, title);
		ImageView iv = new ImageView(map.view.getContext());
		if (icon != null && icon.bitmap != null)
			iv.setImageBitmap(icon.bitmap);
		else if (icon != null)
			iv.setImageResource(icon.resId);
		iv.setContentDescription(title);
		iv.setTag(m);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (map.markerClick != null)
					map.markerClick.onMarkerClick(m);
			}
		});
		map.view.addView(iv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return m;
	}
}
