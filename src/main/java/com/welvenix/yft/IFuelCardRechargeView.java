/*
 * Calls a recharge presenter makes on its screen: showing card details and the amount, switching
 * payment toggles, setting up the amount dialog, reporting results and starting Alipay or WeChat
 * payment.
 */
package com.welvenix.yft;

import android.app.AlertDialog;

public interface IFuelCardRechargeView {

    void changePayWay(String payWay);

    void setCardCode(String cardCode);

    void setName(String name);

    void setTextType(String cardType);

    void setImageType(int resourceId);

    void chooseAmount(String amount);

    void initAlertView(AlertDialog dlg);

    void toastEnterMoney();

    void rechargeSuccess();

    void rechargeFailed();

    void alipay(String payOrderId, String tradePrice, String tradeName, String tradeDescription);

    void wechatPay(String payorderId, String tradePrice);

}
