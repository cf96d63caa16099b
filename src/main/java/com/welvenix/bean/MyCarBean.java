package com.welvenix.bean;

import java.util.List;

/**
 * MyCarList 的应答
 */
public class MyCarBean {
	List<Car> list;

	public List<Car> getList() {
		return list;
	}

	public static class Car {
		String LicensePlate;

		public String getLicensePlate() {
			return LicensePlate;
		}
	}
}
