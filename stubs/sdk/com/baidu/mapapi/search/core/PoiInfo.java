// Stand-in for Baidu's PoiInfo: one place of the stand-in POI table.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name, address, city;
	public LatLng location;
}
