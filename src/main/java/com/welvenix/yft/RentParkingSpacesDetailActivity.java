/*
 * Shows one parking space's details, fetched by its "ID" extra. The "type" extra chooses the
 * service method: 租车位 uses RentCarportDetailSelf, and any other value uses ShareCarportDetailSelf.
 * The reply is read in doWebServiceCallback, which fills the text fields and starts loading the
 * picture.
 */
package com.welvenix.yft;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.util.ImageHelp;
import com.welvenix.util.UrlHelp;
import com.welvenix.util.Utils;
import com.welvenix.util.WebServiceHelpOld;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车位详情, for the space given by "ID"; "type" 租车位 reads a rent space, otherwise a shared one.
 */
public class RentParkingSpacesDetailActivity extends BaseActivity implements WebServiceHelpOld.WebServiceCallback {

	WebServiceHelpOld wsh = new WebServiceHelpOld(this, "hyapp_yft");
	Map<String, String> map = new HashMap<String, String>();
	/**
	 * This default is the shared-space method; onCreate changes it before the request is sent.
	 */
	String detailMethod = "ShareCarportDetailSelf";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_parking_spaces_detail);
		initPublicHead("车位详情");
		intent = getIntent();
		// The type is compared as an exact string, so a missing extra also uses the shared-space
		// method.
		if ("租车位".equals(intent.getStringExtra("type"))) {
			detailMethod = "RentCarportDetailSelf";
		}
		// The space id is sent as pis_docid; the request starts as soon as the page is created.
		map.put("pis_docid", intent.getStringExtra("ID"));
		wsh.RequestWebService(detailMethod, map, true, "正在加载...");
	}

	@Override
	public void doWebServiceCallback(String Method, String Json, boolean isSuccess) {
		if (!isSuccess) {
			Toast.makeText(getApplicationContext(), "您的网络或服务器异常", Toast.LENGTH_SHORT).show();
		} else if (detailMethod.equals(Method)) {
			try {
				JSONObject jsonObj = new JSONObject(Json);
				tv = (TextView) findViewById(R.id.rentParkingSpacesDetail_title);
				tv.setText(Utils.getJsonString(jsonObj, "CommunityName"));
				tv = (TextView) findViewById(R.id.rentParkingSpacesDetail_address);
				tv.setText(Utils.getJsonString(jsonObj, "Address"));
				tv = (TextView) findViewById(R.id.rentParkingSpacesDetail_mobile);
				tv.setText(Utils.getJsonString(jsonObj, "Mobile"));
				tv = (TextView) findViewById(R.id.rentParkingSpacesDetail_price);
				// The price is shown with the 元/月 suffix added on the client.
				tv.setText(Utils.getJsonString(jsonObj, "Price") + "元/月");
				iv = (ImageView) findViewById(R.id.rentParkingSpacesDetail_pic);
				// URL is a server-relative path, prefixed with WEB_SERVICE_IP; the picture loads
				// on a separate thread.
				ImageHelp.getImgByNewThread(getApplicationContext(), iv,
						UrlHelp.WEB_SERVICE_IP + Utils.getJsonString(jsonObj, "URL"), false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
