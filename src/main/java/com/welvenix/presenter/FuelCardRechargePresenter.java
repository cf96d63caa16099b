package com.welvenix.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;
import com.welvenix.util.WebServiceHelp;
import com.welvenix.yft.IFuelCardRechargeView;
import com.welvenix.yft.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 加油卡充值: 选金额、选支付方式、下单后支付
 */
public class FuelCardRechargePresenter implements WebServiceHelp.WebServiceCallback {
    static final String[] AMOUNTS = {"50元", "100元", "200元", "500元", "1000元"};
    IFuelCardRechargeView view;
    WebServiceHelp wsh;
    String cardId, cardType, cardCode, amount, payWay = "支付宝";

    public FuelCardRechargePresenter(IFuelCardRechargeView view) {
        this.view = view;
        wsh = new WebServiceHelp((Activity) view, "hyapp_yft");
        wsh.setOnWebServiceCallback(this);
    }

    public void getData(Intent intent) {
        cardId = intent.getStringExtra("cardId");
        cardType = intent.getStringExtra("cardType");
        cardCode = intent.getStringExtra("cardCode");
        view.setCardCode(cardCode);
        view.setName(intent.getStringExtra("name"));
        view.setTextType(cardType);
        view.setImageType(FuelCardListPresenter.getIco(cardType));
        view.changePayWay(payWay);
    }

    public void selectAmount(Activity activity) {
        new Utils.OptionMenu(activity, "请选择充值金额", AMOUNTS, R.layout.alert_list_view, R.layout.item_left_text, R.id.alertListView_listView) {
            @Override
            public void initAlertView(AlertDialog dlg) {
                view.initAlertView(dlg);
            }

            @Override
            public void onOptionMenuClick(AdapterView<?> parent, View v, int position, long id) {
                setAmount(AMOUNTS[position]);
            }
        }.showOptionMenu();
    }

    /** 金额为空时返回 false */
    public boolean setAmount(String amount) {
        amount = amount.replace("元", "");
        if (amount.length() == 0)
            return false;
        view.chooseAmount(amount);
        return true;
    }

    public void changePayWay(String payWay) {
        this.payWay = payWay;
        view.changePayWay(payWay);
    }

    /** price 如 "100元": 先下充值单, 回调里按支付方式付款 */
    public void nextStep(String price) {
        amount = price.replace("元", "").trim();
        if (amount.length() == 0) {
            view.toastEnterMoney();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("pis_userid", UserInfoHelp.userId);
        map.put("pis_cardid", cardId);
        map.put("pis_amount", amount);
        wsh.RequestWebService("FuelCardRechargeOrder", map, true, "正在提交...");
    }

    @Override
    public void doWebServiceCallback(String method, String json, boolean isSuccess) {
        JSONObject jsob = new JSONObject();
        try {
            jsob = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!"0".equals(Utils.getJsonString(jsob, "code"))) {
            view.rechargeFailed();
            return;
        }
        if ("BalancePay".equals(method)) {
            view.rechargeSuccess();
            return;
        }
        String orderId = Utils.getJsonString(jsob, "OrderId");
        if ("支付宝".equals(payWay)) {
            view.alipay(orderId, amount, "加油卡充值", cardType + "加油卡" + cardCode + "充值");
        } else if ("微信".equals(payWay)) {
            view.wechatPay(orderId, amount);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("pis_userid", UserInfoHelp.userId);
            map.put("pis_orderid", orderId);
            wsh.RequestWebService("BalancePay", map, true, "正在支付...");
        }
    }
}
