package com.welvenix.bean;

/**
 * 充电详情(pile_ChargeDetailRecord)的应答；页面还没有读取其中的字段
 */
public class ChargePileRecordDetailBean {
}
