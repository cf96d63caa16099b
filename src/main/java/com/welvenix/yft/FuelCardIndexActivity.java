/*
 * Entry screen for fuel services with two tappable blocks, each opening FuelCardListActivity with
 * a different "type" string extra.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 加油服务首页
 *
 */
public class FuelCardIndexActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout ll_sy;
    LinearLayout ll_sh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_index_card);
        init();
    }

    private void init() {
        initPublicHead("加油服务");
        initControls();
    }

    private void initControls() {
        ll_sy = (LinearLayout) findViewById(R.id.fuelIndex_ll_sy);
        ll_sy.setOnClickListener(this);
        ll_sh = (LinearLayout) findViewById(R.id.fuelIndex_ll_sh);
        ll_sh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cases start the same list screen and differ only in the "type" value, which is
            // all that FuelCardListActivity receives from here.
            case R.id.fuelIndex_ll_sy:
                intent = new Intent(getApplicationContext(), FuelCardListActivity.class);
                intent.putExtra("type","中国石油");
                startActivity(intent);
                break;
            case R.id.fuelIndex_ll_sh:
                intent = new Intent(getApplicationContext(), FuelCardListActivity.class);
                intent.putExtra("type","中国石化");
                startActivity(intent);
                break;
        }
    }
}
