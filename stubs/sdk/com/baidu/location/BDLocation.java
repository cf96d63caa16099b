// Stand-in for Baidu's BDLocation: a fix in 宁波市.
package com.baidu.location;

public class BDLocation {
	final double latitude, longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return 30;
	}

	public float getDirection() {
		return 0;
	}

	/**
	 * Fixed here; Baidu reports the fix's city.
	 */
	public String getCity() {
		return "宁波市";
	}

	public String getAddrStr() {
		return "浙江省宁波市海曙区中山西路";
	}
}
