package com.welvenix.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;
import com.welvenix.util.WebServiceHelp;
import com.welvenix.yft.BaseActivity;
import com.welvenix.yft.IFuelCardAddView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定加油卡: 校验、验证码倒计时、绑定请求; 带 cardId 时显示该卡
 */
public class FuelCardAddPresenter implements WebServiceHelp.WebServiceCallback {
    IFuelCardAddView view;
    WebServiceHelp wsh;
    String type, cardId;
    CountDownTimer timer;
    Button btnCode;

    public FuelCardAddPresenter(IFuelCardAddView view) {
        this.view = view;
        wsh = new WebServiceHelp((Activity) view, "hyapp_yft");
        wsh.setOnWebServiceCallback(this);
    }

    public void getData(Intent intent) {
        type = intent.getStringExtra("type");
        cardId = intent.getStringExtra("cardId");
        if (cardId != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("pis_cardid", cardId);
            wsh.RequestWebService("FuelCardDetail", map, true, "正在加载...");
        }
    }

    public void setTitle(Activity activity) {
        ((BaseActivity) activity).initPublicHead(cardId == null ? "绑定" + type + "加油卡" : "加油卡详情");
    }

    /** 获取验证码按钮倒计时 60 秒, 期间不可点 */
    public void initTimeCount(final Button btn) {
        btnCode = btn;
        final CharSequence text = btn.getText();
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn.setText((millisUntilFinished + 500) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                btn.setEnabled(true);
                btn.setText(text);
            }
        };
    }

    /** 五项都有内容时下一步才可点 */
    public void addTextEditListener(final EditText... ets) {
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
                boolean full = true;
                for (EditText et : ets)
                    full &= et.getText().toString().trim().length() > 0;
                view.setBtnEnable(full);
            }
        };
        for (EditText et : ets)
            et.addTextChangedListener(watcher);
    }

    public void getCode(String phone) {
        if (phone.length() == 0) {
            view.toastEnterPhoneNum();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("pis_mobile", phone);
        wsh.RequestWebService("FuelCardSendCode", map, false, "");
        btnCode.setEnabled(false);
        timer.start();
    }

    public void next(String name, String idNumber, String phone, String code, String cardNumber) {
        if (!isIdCard(idNumber)) {
            view.toastIdCardCodeErr();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("pis_userid", UserInfoHelp.userId);
        map.put("pis_type", type);
        map.put("pis_name", name);
        map.put("pis_idnumber", idNumber);
        map.put("pis_mobile", phone);
        map.put("pis_code", code);
        map.put("pis_cardcode", cardNumber);
        wsh.RequestWebService("FuelCardBind", map, true, "正在提交...");
    }

    /** 18 位身份证号: 前 17 位加权和 mod 11 对应校验位 */
    static boolean isIdCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]"))
            return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++)
            sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    @Override
    public void doWebServiceCallback(String method, String json, boolean isSuccess) {
        String code = "";
        JSONObject jsob = null;
        try {
            jsob = new JSONObject(json);
            code = Utils.getJsonString(jsob, "code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("FuelCardDetail".equals(method) && "0".equals(code)) {
            type = Utils.getJsonString(jsob, "CardType");
            EditText[] et = view.getEditText();
            String[] keys = {"Name", "IdNumber", "Mobile", null, "CardCode"};
            for (int i = 0; i < et.length; i++)
                if (keys[i] != null)
                    et[i].setText(Utils.getJsonString(jsob, keys[i]));
        } else if ("FuelCardBind".equals(method)) {
            if ("0".equals(code))
                view.toastAddSuccess();
            else if ("1".equals(code))
                view.toastVerifyCodeErr();
            else if ("2".equals(code))
                view.toastCardBinded();
            else if ("3".equals(code))
                view.toastAddFaild();
            else
                view.toastSysErr();
        }
    }
}
