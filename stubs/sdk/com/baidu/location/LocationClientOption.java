// Stand-in for Baidu's LocationClientOption: only the scan span matters.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean b) {
	}

	public void setIsNeedAddress(boolean b) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int ms) {
		scanSpan = ms;
	}

	public void setLocationNotify(boolean b) {
	}

	public void setIgnoreKillProcess(boolean b) {
	}

	public void SetIgnoreCacheException(boolean b) {
	}
}
