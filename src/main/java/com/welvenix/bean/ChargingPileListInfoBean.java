package com.welvenix.bean;

import java.util.List;

/**
 * 充电站列表(GetPileListFromSql)的应答
 */
public class ChargingPileListInfoBean {
	String code;
	List<Station> list;

	public String getCode() {
		return code;
	}

	public List<Station> getList() {
		return list;
	}

	/** 一个充电站 */
	public static class Station {
		String staCode, staName, staAddress, lat, lng, price, dcableNum, acableNum;

		public String getStaCode() {
			return staCode;
		}

		public String getStaName() {
			return staName;
		}

		public String getStaAddress() {
			return staAddress;
		}

		public String getLat() {
			return lat;
		}

		public String getLng() {
			return lng;
		}

		public String getPrice() {
			return price;
		}

		public String getDcableNum() {
			return dcableNum;
		}

		public String getAcableNum() {
			return acableNum;
		}
	}
}
