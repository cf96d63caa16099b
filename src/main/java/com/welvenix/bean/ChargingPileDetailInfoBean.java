package com.welvenix.bean;

import java.util.List;

/**
 * 充电站详情(pile_detailInfo)的应答；站不存在时没有 resultValue
 */
public class ChargingPileDetailInfoBean {
	ResultValue resultValue;

	public ResultValue getResultValue() {
		return resultValue;
	}

	/** 充电站及其电桩 */
	public static class ResultValue extends ChargingPileListInfoBean.Station {
		List<Pile> pileList;

		public List<Pile> getPileList() {
			return pileList;
		}
	}

	public static class Pile {
		String pileName, pileCode, power, pileType, pileState;

		public String getPileName() {
			return pileName;
		}

		public String getPileCode() {
			return pileCode;
		}

		public String getPower() {
			return power;
		}

		public String getPileType() {
			return pileType;
		}

		public String getPileState() {
			return pileState;
		}
	}
}
