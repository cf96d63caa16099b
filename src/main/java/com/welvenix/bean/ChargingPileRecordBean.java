package com.welvenix.bean;

import java.util.List;

/**
 * 充电记录(SearchChargeOrder)的应答
 */
public class ChargingPileRecordBean {
	String code;
	List<Record> list;

	public String getCode() {
		return code;
	}

	public List<Record> getList() {
		return list;
	}

	public static class Record {
		String status, carLicense, startTime, endTime, chargeCode;

		public String getStatus() {
			return status;
		}

		public String getCarLicense() {
			return carLicense;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getChargeCode() {
			return chargeCode;
		}
	}
}
