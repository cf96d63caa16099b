/*
 * Collects the details needed to bind a fuel card and leaves the logic to FuelCardAddPresenter,
 * acting as its IFuelCardAddView. init creates the presenter, looks up the views, then lets the
 * presenter read the intent, set the title, attach a countdown to the code button and watch the
 * five fields. The presenter drives the screen back through getEditText, setBtnEnable and the
 * toast methods. Clicks pass the trimmed field text to getCode or next.
 */
package com.welvenix.yft;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvenix.presenter.FuelCardAddPresenter;

/**
 * 绑定加油卡
 *
 */
public class FuelCardAddActivity extends BaseActivity implements IFuelCardAddView, View.OnClickListener {
    FuelCardAddPresenter fcaPresenter;

    EditText et_name;
    EditText et_credentialsNum;
    EditText et_phoneNum;
    EditText et_verificationCode;
    EditText et_cardNum;
    Button   btn_getCode;
    Button   btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_card_add);
        init();
    }

    private void init() {
        // The presenter is created first, but initControls must run before initTimeCount and
        // addTextEditListener, because those calls receive the view fields it assigns.
        fcaPresenter = new FuelCardAddPresenter(this);
        initControls();
        fcaPresenter.getData(getIntent());
        fcaPresenter.setTitle(this);
        fcaPresenter.initTimeCount(btn_getCode);
        fcaPresenter.addTextEditListener(et_name, et_credentialsNum, et_phoneNum, et_verificationCode, et_cardNum);
    }

    private void initControls() {
        et_name = (EditText) findViewById(R.id.fuelCardAdd_et_name);
        et_credentialsNum = (EditText) findViewById(R.id.fuelCardAdd_et_credentialsNum);
        et_phoneNum = (EditText) findViewById(R.id.fuelCardAdd_et_phoneNum);
        et_verificationCode = (EditText) findViewById(R.id.fuelCardAdd_et_verificationCode);
        et_cardNum = (EditText) findViewById(R.id.fuelCardAdd_et_cardNum);

        btn_getCode = (Button) findViewById(R.id.fuelCardAdd_btn_getCode);
        btn_next = (Button) findViewById(R.id.fuelCardAdd_btn_next);
        btn_next.setOnClickListener(this);
        btn_getCode.setOnClickListener(this);
        // Next starts disabled; in this class only setBtnEnable(true) turns it on.
        btn_next.setEnabled(false);
    }

    @Override
    public EditText[] getEditText() {
        // A new array is built on each call, in the fixed order name, credentials number, phone,
        // verification code, card number.
        return new EditText[]{
                et_name, et_credentialsNum, et_phoneNum, et_verificationCode, et_cardNum
        };
    }

    @Override
    public void setBtnEnable(boolean btnEnable) {
        btn_next.setEnabled(btnEnable);
        if (btnEnable) {
            btn_next.setBackgroundResource(R.drawable.selector_blue);
        } else {
            btn_next.setBackgroundResource(R.drawable.shape_bg_gray_ccc);
        }
    }

    @Override
    public void toastEnterPhoneNum() {
        Toast.makeText(getApplicationContext(), "请输入手机号!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toastAddSuccess() {
        Toast.makeText(getApplicationContext(), "加油卡绑定成功!", Toast.LENGTH_SHORT).show();
        // Only success closes the screen; the failure toasts leave the form open for another
        // attempt.
        finish();
    }

    @Override
    public void toastAddFaild() {
        Toast.makeText(getApplicationContext(), "加油卡绑定失败!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toastIdCardCodeErr() {
        Toast.makeText(getApplicationContext(), "身份证号不正确!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toastVerifyCodeErr() {
        Toast.makeText(getApplicationContext(), "验证码错误!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toastCardBinded() {
        Toast.makeText(getApplicationContext(), "该加油卡已被绑定!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toastSysErr() {
        Toast.makeText(getApplicationContext(), "系统错误!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fuelCardAdd_btn_getCode:
                // Only the phone number is sent when requesting a verification code.
                fcaPresenter.getCode(et_phoneNum.getText().toString().trim());
                break;
            case R.id.fuelCardAdd_btn_next:
                // The five trimmed values are passed in the same order as the fields returned by
                // getEditText.
                fcaPresenter.next(et_name.getText().toString().trim(), et_credentialsNum.getText().toString().trim(), et_phoneNum.getText().toString().trim(), et_verificationCode.getText().toString().trim(), et_cardNum.getText().toString().trim());
                break;
        }
    }

}
