// Stand-in for Baidu's OverlayOptions: describes an overlay that BaiduMap.addOverlay draws.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay addTo(BaiduMap map);
}
