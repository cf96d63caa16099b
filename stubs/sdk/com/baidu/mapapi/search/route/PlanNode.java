// Stand-in for Baidu's PlanNode: a route end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
	final LatLng location;

	PlanNode(LatLng location) {
		this.location = location;
	}

	public static PlanNode withLocation(LatLng l) {
		return new PlanNode(l);
	}
}
