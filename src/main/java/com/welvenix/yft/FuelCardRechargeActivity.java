/*
 * Runs the recharge screen for one fuel card: it shows the card, lets the user pick an amount and
 * a payment way, and starts the payment. FuelCardRechargePresenter holds the logic and reads the
 * launching intent. This activity forwards clicks to the presenter and offers it widget updates,
 * the amount dialog, toasts and the Alipay and WeChat payment calls through IFuelCardRechargeView.
 * The presenter decides which of these to call, and a successful recharge closes the screen.
 */
package com.welvenix.yft;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alipay.sdk.pay.AliPayUtil;
import com.welvenix.presenter.FuelCardRechargePresenter;
import com.welvenix.util.UrlHelp;
import com.wechat.pay.WeChatPayUtil;

public class FuelCardRechargeActivity extends BaseActivity implements IFuelCardRechargeView, View.OnClickListener {

    FuelCardRechargePresenter fuelCardRechargePresenter;

    ImageView iv_cardType;
    TextView tv_cardType, tv_price, tv_name, tv_cardCode;
    ToggleButton tb_alipay, tb_wechatPay, tb_bankPay;
    LinearLayout ll_alipay, ll_wechatPay, ll_balancePay;
    RelativeLayout rl_amount;
    Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_card_recharge);
        init();
    }

    private void init() {
        // Widgets are looked up before the presenter reads the intent, so any setter it calls back
        // through the view interface finds them in place.
        initControls();
        fuelCardRechargePresenter = new FuelCardRechargePresenter(this);
        fuelCardRechargePresenter.getData(getIntent());
    }

    private void initControls() {
        iv_cardType = (ImageView) findViewById(R.id.fuelRecharge_iv_cardType);
        tv_cardType = (TextView) findViewById(R.id.fuelRecharge_tv_cardType);
        tv_price = (TextView) findViewById(R.id.fuelRecharge_tv_price);
        tv_name = (TextView) findViewById(R.id.fuelRecharge_tv_name);
        tv_cardCode = (TextView) findViewById(R.id.fuelRecharge_tv_cardCode);
        tb_alipay = (ToggleButton) findViewById(R.id.fuelRecharge_tb_alipay);
        tb_wechatPay = (ToggleButton) findViewById(R.id.fuelRecharge_tb_wechatPay);
        tb_bankPay = (ToggleButton) findViewById(R.id.fuelRecharge_tb_balancePay);
        ll_alipay = (LinearLayout) findViewById(R.id.fuelRecharge_ll_alipay);
        ll_wechatPay = (LinearLayout) findViewById(R.id.fuelRecharge_ll_weChatPay);
        ll_balancePay = (LinearLayout) findViewById(R.id.fuelRecharge_ll_balancePay);
        rl_amount = (RelativeLayout) findViewById(R.id.fuelRecharge_rl_amount);
        btn_next = (Button) findViewById(R.id.fuelRecharge_btn_next);

        rl_amount.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_wechatPay.setOnClickListener(this);
        ll_balancePay.setOnClickListener(this);
        tb_alipay.setOnClickListener(this);
        tb_wechatPay.setOnClickListener(this);
        tb_bankPay.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each payment way has both a row and a toggle, and both send the same label, so tapping
        // either one selects that way.
        switch (v.getId()) {
            case R.id.fuelRecharge_rl_amount:// 选择金额
                fuelCardRechargePresenter.selectAmount(this);
                break;

            case R.id.fuelRecharge_ll_alipay:// 支付宝支付
                fuelCardRechargePresenter.changePayWay("支付宝");
                break;

            case R.id.fuelRecharge_tb_alipay:// 支付宝支付
                fuelCardRechargePresenter.changePayWay("支付宝");
                break;

            case R.id.fuelRecharge_ll_weChatPay:// 微信支付
                fuelCardRechargePresenter.changePayWay("微信");
                break;

            case R.id.fuelRecharge_tb_wechatPay:// 微信支付
                fuelCardRechargePresenter.changePayWay("微信");
                break;

            case R.id.fuelRecharge_ll_balancePay:// 余额支付
                fuelCardRechargePresenter.changePayWay("余额");
                break;

            case R.id.fuelRecharge_tb_balancePay:// 余额支付
                fuelCardRechargePresenter.changePayWay("余额");
                break;

            case R.id.fuelRecharge_btn_next:// 下一步
                // The price label still carries the unit suffix added by chooseAmount. Choosing
                // 100, for example, passes "100元" here. If no amount was chosen, the label's
                // current text is passed as it is.
                fuelCardRechargePresenter.nextStep(tv_price.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Override
    public void changePayWay(String payWay) {
        // Keeps exactly one toggle checked for each of the three known labels. Any other label
        // leaves all toggles as they are.
        if ("支付宝".equals(payWay)) {
            tb_alipay.setChecked(true);
            tb_wechatPay.setChecked(false);
            tb_bankPay.setChecked(false);
        } else if ("微信".equals(payWay)) {
            tb_wechatPay.setChecked(true);
            tb_alipay.setChecked(false);
            tb_bankPay.setChecked(false);
        } else if ("余额".equals(payWay)) {
            tb_bankPay.setChecked(true);
            tb_alipay.setChecked(false);
            tb_wechatPay.setChecked(false);
        }
    }

    @Override
    public void setCardCode(String cardCode) {
        tv_cardCode.setText(cardCode);
    }

    @Override
    public void setName(String name) {
        tv_name.setText(name);
    }

    @Override
    public void setTextType(String cardType) {
        tv_cardType.setText(cardType);
    }

    @Override
    public void setImageType(int resourceId) {
        iv_cardType.setImageResource(resourceId);
    }

    @Override
    public void chooseAmount(String amount) {
        // Appends the yuan unit, so an amount of "50" is shown as "50元".
        tv_price.setText(amount + "元");
    }

    /**
     * Sets up a custom amount dialog: it makes the title row visible, and the submit button asks
     * the presenter to accept the typed, trimmed amount.
     */
    @Override
    public void initAlertView(final AlertDialog dlg) {
        final EditText editText = (EditText) dlg.findViewById(R.id.alertListView_et_amount);
        final LinearLayout ll_title = (LinearLayout) dlg.findViewById(R.id.alertListView_ll_title);
        ll_title.setVisibility(View.VISIBLE);
        Button btn = (Button) dlg.findViewById(R.id.alertListView_btn_submit);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open until the presenter accepts the amount. A rejected entry
                // only shows the enter-amount toast, so the user can correct it.
                if (!fuelCardRechargePresenter.setAmount(editText.getText().toString().trim())) {
                    toastEnterMoney();
                } else {
                    dlg.dismiss();
                }
            }
        });
    }

    @Override
    public void toastEnterMoney() {
        Toast.makeText(getApplicationContext(), "请输入金额!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void rechargeSuccess() {
        Toast.makeText(getApplicationContext(), "充值成功!", Toast.LENGTH_SHORT).show();
        // Ends this activity after the success toast. A failed recharge only shows a toast and
        // keeps the screen open for another try.
        finish();
    }

    @Override
    public void rechargeFailed() {
        Toast.makeText(getApplicationContext(), "充值失败!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void alipay(String payOrderId, String tradePrice, String tradeName, String tradeDescription) {
        AliPayUtil aliPay = new AliPayUtil();
        // The order text joins the description, the price and the yuan unit, so description "Fuel"
        // with price "100" gives "Fuel100元". Alipay is given a notify page on the configured web
        // service host to post its result to.
        aliPay.pay(payOrderId, tradeName, tradeDescription + tradePrice + "元", tradePrice, UrlHelp.WEB_SERVICE_IP + "/notify_url_alipay.aspx", this);
    }

    @Override
    public void wechatPay(String payorderId, String tradePrice) {
        // A new WeChat pay helper, bound to this activity, is created on each call and starts
        // payment for the given order id and price.
        WeChatPayUtil wxPay = new WeChatPayUtil(this); // 微信支付
        wxPay.startWeChatPay(payorderId,tradePrice);
    }
}
