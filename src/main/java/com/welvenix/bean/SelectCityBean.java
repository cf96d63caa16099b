package com.welvenix.bean;

/**
 * 城市选择(SelectCityActivity 只声明了它，数据直接读自 raw/area)
 */
public class SelectCityBean {
}
