/*
 * Callbacks that drive the card list: installing the adapter, filling each row's icon and recharge
 * action, and opening card details.
 */
package com.welvenix.yft;

import android.view.View;

import com.welvenix.presenter.FuelCardListPresenter;

public interface IFuelCardListView {

    void setListView(FuelCardListPresenter.FuelCardRechargeAdapter cbAdapter);

    void setIco(View view, int resourceId);

    void setRechargeButton(View view, String cardId, String cardCode, String name);

    void showDetailActivity(String cardId);
}
