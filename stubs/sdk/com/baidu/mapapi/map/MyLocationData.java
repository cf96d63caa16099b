// Stand-in for Baidu's MyLocationData (the stand-in map draws no location dot).
package com.baidu.mapapi.map;

public final class MyLocationData {
	public static final class Builder {
		public Builder accuracy(float a) {
			return this;
		}

		public Builder direction(float d) {
			return this;
		}

		public Builder latitude(double lat) {
			return this;
		}

		public Builder longitude(double lng) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData();
		}
	}
}
