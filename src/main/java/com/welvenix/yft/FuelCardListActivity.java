/*
 * Shows the user's fuel cards in a list and sends card actions to other screens, with the work
 * split between this activity and FuelCardListPresenter. The presenter is built first, reads the
 * launching intent and sets the title. On each resume it loads the cards and hands back an adapter
 * through setListView. While rows are bound it calls setIco and setRechargeButton on this
 * activity. Item taps go to the presenter, which can call showDetailActivity.
 */
package com.welvenix.yft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvenix.presenter.FuelCardListPresenter;

public class FuelCardListActivity extends BaseActivity implements IFuelCardListView, View.OnClickListener {

    ListView listView;
    Button btn_add;
    FuelCardListPresenter fclPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_card_list);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so cards added or recharged on other screens are
        // loaded again.
        fclPresenter.getCardList();
    }

    private void init() {
        // Created before initControls because the list registers the presenter as its item click
        // listener; registering it while still null would leave item taps with no handler.
        fclPresenter = new FuelCardListPresenter(this);
        initControls();
        fclPresenter.getIntentData(getIntent());
        fclPresenter.setTitle(this);
    }

    private void initControls() {
        btn_add = (Button) findViewById(R.id.fuelCardRecharge_btn_add); //添加按钮
        btn_add.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.fuelCardRecharge_listView); //请选择加油卡列表
        listView.setOnItemClickListener(fclPresenter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fuelCardRecharge_btn_add://添加按钮
                fclPresenter.addCard(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void setListView(FuelCardListPresenter.FuelCardRechargeAdapter cbAdapter) {
        listView.setAdapter(cbAdapter);
        // The item listener is attached again together with each new adapter.
        listView.setOnItemClickListener(fclPresenter);
    }

    @Override
    public void setIco(View view, int resourceId) {
        ImageView imageView = (ImageView) view.findViewById(R.id.item_fuelCardList_iv_ico);
        imageView.setImageResource(resourceId);
    }

    /**
     * Wires one row's recharge label to open FuelCardRechargeActivity with that row's id, code and
     * name. The card type is the one the presenter reports at the moment of the tap, not when the
     * row was bound.
     */
    @Override
    public void setRechargeButton(View view, final String cardId, final String cardCode, final String name) {
        tv = (TextView) view.findViewById(R.id.item_fuelCardList_tv_recharge);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getApplicationContext(), FuelCardRechargeActivity.class);
                intent.putExtra("cardId", cardId);
                intent.putExtra("cardType", fclPresenter.getCardType());
                intent.putExtra("cardCode", cardCode);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });
    }

    @Override
    public void showDetailActivity(String cardId) {
        intent = new Intent(getApplicationContext(), FuelCardAddActivity.class);
        intent.putExtra("cardId", cardId);
        startActivity(intent);
    }
}
