// Stand-in for Baidu navigation's BNRoutePlanNode: a route point.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

/**
 * Ignores the description and coordinate type, which Baidu's node stores.
 */
public class BNRoutePlanNode implements Serializable {
	double longitude, latitude;
	String name;

	public enum CoordinateType {
		BD09LL
	}

	public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType type) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}
}
