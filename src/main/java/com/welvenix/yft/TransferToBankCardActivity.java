/*
 * Shows the transfer-to-bank-card layout and sets the header title 转账到银行卡 through initPublicHead,
 * with nothing else.
 */
package com.welvenix.yft;

import android.os.Bundle;

/**
 * 转账到银行卡
 */
public class TransferToBankCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_to_bank_card);

        init();
    }

    private void init() {
        initPublicHead("转账到银行卡");
    }
}
