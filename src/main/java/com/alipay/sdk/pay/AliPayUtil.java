package com.alipay.sdk.pay;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付: 生成订单信息交给 PayTask(后台线程)，在主线程提示结果
 */
public class AliPayUtil {

	public void pay(String orderId, String subject, String body, String price, String notifyUrl, final Activity activity) {
		final String orderInfo = "partner=\"YOUR_ALIPAY_PARTNER\"&seller_id=\"YOUR_ALIPAY_SELLER\"&out_trade_no=\"" + orderId
				+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		new Thread() {
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo, true);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// resultStatus 9000 表示支付成功
						Toast.makeText(activity, result.contains("resultStatus={9000}") ? "支付成功" : "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
}
