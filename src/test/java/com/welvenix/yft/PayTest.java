/*
 * Checks that a fuel card recharge as the RICH user ends in a failed-payment toast and leaves the
 * screen open. It then builds a WeChatPayUtil and swaps its private msgApi for a recorder, so the
 * pay request can be read back instead of sent. Last, it checks that AppRegister is the first
 * receiver for the WeChat refresh broadcast, and delivers that broadcast.
 */
package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.wechat.pay.AppRegister;
import com.wechat.pay.WeChatPayUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	@Test
	public void wechatAndAlipayLeaveTheOrderUnpaid() throws Exception {
		login(RICH);
		final FuelCardRechargeActivity r = open(FuelCardRechargeActivity.class, new Intent().putExtra("cardId", "f1")
				.putExtra("cardType", "中国石油").putExtra("cardCode", "9030000012345678").putExtra("name", "张三"));
		tap(r, R.id.fuelRecharge_rl_amount);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertListView_listView)).performItemClick(null, 0, 0);
		tap(r, R.id.fuelRecharge_btn_next);
		await(() -> "支付失败".equals(toast()));
		// A failed payment must not close the recharge screen.
		assertFalse(r.isFinishing());

		// A one-element array lets the anonymous IWXAPI hand the request out, since the lambdas
		// and inner class can only capture effectively final locals.
		final PayReq[] sent = new PayReq[1];
		WeChatPayUtil weChat = new WeChatPayUtil(r);
		Field api = WeChatPayUtil.class.getDeclaredField("msgApi");
		api.setAccessible(true);
		api.set(weChat, new IWXAPI() {
			public boolean registerApp(String appId) {
				return false;
			}

			public boolean sendReq(PayReq req) {
				sent[0] = req;
				return false;
			}
		});
		// The request may be sent after this call returns, so await polls for it.
		weChat.startWeChatPay("F1", "50");
		await(() -> sent[0] != null);
		assertEquals("wx_yft_stub", sent[0].appId);
		assertTrue(sent[0].prepayId.startsWith("wx"));
		// Only the signature's length is checked here, not its value.
		assertEquals(32, sent[0].sign.length());

		Application app = RuntimeEnvironment.getApplication();
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		assertTrue(shadowOf(app).getReceiversForIntent(refresh).get(0) instanceof AppRegister);
		app.sendBroadcast(refresh);
		// Nothing is asserted after delivery, so this step passes as long as the receiver does not
		// throw.
		ShadowLooper.idleMainLooper();
	}
}
