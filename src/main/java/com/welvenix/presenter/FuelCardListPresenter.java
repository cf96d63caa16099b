package com.welvenix.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welvenix.util.CustomBaseAdapter;
import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;
import com.welvenix.util.WebServiceHelp;
import com.welvenix.yft.BaseActivity;
import com.welvenix.yft.FuelCardAddActivity;
import com.welvenix.yft.IFuelCardListView;
import com.welvenix.yft.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加油卡列表: 按类型(中国石油 / 中国石化)取用户的卡
 */
public class FuelCardListPresenter implements AdapterView.OnItemClickListener, WebServiceHelp.WebServiceCallback {
    IFuelCardListView view;
    WebServiceHelp wsh;
    String type;
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    public FuelCardListPresenter(IFuelCardListView view) {
        this.view = view;
        wsh = new WebServiceHelp((Activity) view, "hyapp_yft");
        wsh.setOnWebServiceCallback(this);
    }

    /** 卡类型对应的图标 */
    static int getIco(String cardType) {
        return "中国石化".equals(cardType) ? R.drawable.img_zsh : R.drawable.img_zsy;
    }

    public void getIntentData(Intent intent) {
        type = intent.getStringExtra("type");
    }

    public void setTitle(Activity activity) {
        ((BaseActivity) activity).initPublicHead(type + "加油卡");
    }

    public String getCardType() {
        return type;
    }

    public void getCardList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pis_userid", UserInfoHelp.userId);
        map.put("pis_type", type);
        wsh.RequestWebService("FuelCardList", map, true, "正在加载...");
    }

    public void addCard(Activity activity) {
        Intent intent = new Intent(activity, FuelCardAddActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public void doWebServiceCallback(String method, String json, boolean isSuccess) {
        list = new ArrayList<Map<String, Object>>();
        try {
            JSONObject jsob = new JSONObject(json);
            JSONArray arr = "0".equals(Utils.getJsonString(jsob, "code")) ? jsob.getJSONArray("list") : new JSONArray();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Map<String, Object> m = new HashMap<String, Object>();
                for (String key : new String[]{"CardId", "CardType", "Name", "CardCode"})
                    m.put(key, Utils.getJsonString(o, key));
                m.put("nameAndCode", m.get("Name") + "  " + m.get("CardCode"));
                list.add(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.setListView(new FuelCardRechargeAdapter());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        view.showDetailActivity((String) list.get(position).get("CardId"));
    }

    /** 行: 类型、姓名和卡号; 图标和充值按钮交给 view */
    public class FuelCardRechargeAdapter extends CustomBaseAdapter {
        public FuelCardRechargeAdapter() {
            super(R.layout.item_fuel_card_list, new int[]{R.id.item_fuelCardList_tv_type, R.id.item_fuelCardList_tv_nameAndCode},
                    new String[]{"CardType", "nameAndCode"}, list, (Activity) view);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            Map<String, Object> m = list.get(position);
            view.setIco(row, getIco((String) m.get("CardType")));
            view.setRechargeButton(row, (String) m.get("CardId"), (String) m.get("CardCode"), (String) m.get("Name"));
            return row;
        }
    }
}
