/*
 * Tests fuel card binding and recharging. A bound card joins the list and can be opened and
 * recharged. The add form enables next only when all five fields are filled, then checks the ID
 * number, the code and the server replies. The code button counts down, and recharge handles
 * amounts, pay toggles and a refused balance. Random digits make a phone and card number unlikely
 * to match one bound before.
 */
package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FuelTest {
	/**
	 * In the same order as each test's values array: name, ID, phone, code, card.
	 */
	static final int[] FIELDS = {R.id.fuelCardAdd_et_name, R.id.fuelCardAdd_et_credentialsNum, R.id.fuelCardAdd_et_phoneNum,
			R.id.fuelCardAdd_et_verificationCode, R.id.fuelCardAdd_et_cardNum};
	/**
	 * An ID the form accepts; the three bad ones below differ in check digit or length.
	 */
	static final String ID = "330203199001011236";

	static String digits(int n) {
		String s = "";
		// Each pass appends one random digit from 0 to 9; for example, n = 8 gives eight digits.
		for (Random r = new Random(); s.length() < n; ) s += r.nextInt(10);
		return s;
	}

	static void pickAmount(FuelCardRechargeActivity r, int position) {
		// Opens the amount dialog, then clicks a preset row by position.
		tap(r, R.id.fuelRecharge_rl_amount);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertListView_listView)).performItemClick(null, position, position);
	}

	static boolean checked(FuelCardRechargeActivity r, int id) {
		return ((ToggleButton) r.findViewById(id)).isChecked();
	}

	@Test
	public void bindCardThenOpenAndRechargeIt() throws Exception {
		login(RICH);
		FuelCardIndexActivity index = open(FuelCardIndexActivity.class);
		tap(index, R.id.fuelIndex_ll_sh);
		// The controller is kept so the list can be paused and resumed later to reload it.
		ActivityController<FuelCardListActivity> c = Robolectric.buildActivity(FuelCardListActivity.class, next(index)).setup();
		final FuelCardListActivity list = c.get();
		final ListView lv = (ListView) list.findViewById(R.id.fuelCardRecharge_listView);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		final int count = lv.getAdapter().getCount();

		tap(list, R.id.fuelCardRecharge_btn_add);
		final FuelCardAddActivity add = open(FuelCardAddActivity.class, next(list));
		String mobile = "139" + digits(8), card = "1000" + digits(15);
		type(add, R.id.fuelCardAdd_et_phoneNum, mobile);
		tap(add, R.id.fuelCardAdd_btn_getCode);
		// The stub records the code it sent for this mobile, which is then typed into the form.
		await(() -> StubServer.verificationCode(mobile) != null);
		String[] values = {"王五", ID, mobile, StubServer.verificationCode(mobile), card};
		for (int i = 0; i < 5; i++) type(add, FIELDS[i], values[i]);
		tap(add, R.id.fuelCardAdd_btn_next);
		await(() -> add.isFinishing());
		assertEquals("加油卡绑定成功!", toast());

		// Resuming reloads the list, which should grow by one, with the new card at position
		// count.
		c.pause().resume();
		await(() -> lv.getAdapter().getCount() == count + 1);
		View row = lv.getAdapter().getView(count, null, lv);
		assertEquals("王五  " + card, "" + ((TextView) row.findViewById(R.id.item_fuelCardList_tv_nameAndCode)).getText());
		assertEquals(R.drawable.img_zsh, shadowOf(((ImageView) row.findViewById(R.id.item_fuelCardList_iv_ico)).getDrawable()).getCreatedFromResId());

		// Clicking the row opens the card's detail in the add screen, which loads the card number.
		lv.performItemClick(row, count, count);
		final FuelCardAddActivity detail = open(FuelCardAddActivity.class, next(list));
		await(() -> card.equals(text(detail, R.id.fuelCardAdd_et_cardNum)));

		// The row's recharge text opens recharge with the card's code and type.
		row.findViewById(R.id.item_fuelCardList_tv_recharge).performClick();
		final FuelCardRechargeActivity r = open(FuelCardRechargeActivity.class, next(list));
		assertEquals(card, text(r, R.id.fuelRecharge_tv_cardCode));
		assertEquals("中国石化", text(r, R.id.fuelRecharge_tv_cardType));
		pickAmount(r, 0);
		tap(r, R.id.fuelRecharge_ll_balancePay);
		tap(r, R.id.fuelRecharge_btn_next);
		await(() -> r.isFinishing());
		assertEquals("充值成功!", toast());
	}

	@Test
	public void bindChecksFieldsIdNumberAndServerReplies() throws Exception {
		login(POOR);
		FuelCardAddActivity add = open(FuelCardAddActivity.class, new Intent().putExtra("type", "中国石油"));
		View next = add.findViewById(R.id.fuelCardAdd_btn_next);
		tap(add, R.id.fuelCardAdd_btn_getCode);
		assertEquals("请输入手机号!", toast());
		String mobile = "137" + digits(8);
		String[] values = {"李四", "330203199001011234", mobile, "000000", "9030000012345678"};
		// Next stays disabled until the fifth field is typed.
		for (int i = 0; i < 5; i++) {
			assertFalse(next.isEnabled());
			type(add, FIELDS[i], values[i]);
		}
		assertTrue(next.isEnabled());
		// A blank name disables next again, so whitespace counts as empty.
		type(add, R.id.fuelCardAdd_et_name, " ");
		assertFalse(next.isEnabled());
		type(add, R.id.fuelCardAdd_et_name, "李四");

		for (String bad : new String[]{"330203199001011234", "33020319900101123X", "33020319900101123"}) {
			ShadowToast.reset();
			type(add, R.id.fuelCardAdd_et_credentialsNum, bad);
			tap(add, R.id.fuelCardAdd_btn_next);
			assertEquals(bad, "身份证号不正确!", toast());
		}
		type(add, R.id.fuelCardAdd_et_credentialsNum, ID);
		tap(add, R.id.fuelCardAdd_btn_next);
		// The typed code 000000 is not the sent one, so the server refuses it.
		await(() -> "验证码错误!".equals(toast()));

		tap(add, R.id.fuelCardAdd_btn_getCode);
		await(() -> StubServer.verificationCode(mobile) != null);
		type(add, R.id.fuelCardAdd_et_verificationCode, StubServer.verificationCode(mobile));
		tap(add, R.id.fuelCardAdd_btn_next);
		// With the right code, the server refuses because the card is already bound.
		await(() -> "该加油卡已被绑定!".equals(toast()));
		logout();
		// Once logged out, binding fails and the form stays open.
		tap(add, R.id.fuelCardAdd_btn_next);
		await(() -> "加油卡绑定失败!".equals(toast()));
		assertFalse(add.isFinishing());
	}

	@Test
	public void codeButtonCountsDownSixtySeconds() throws Exception {
		FuelCardAddActivity add = open(FuelCardAddActivity.class, new Intent().putExtra("type", "中国石油"));
		Button code = (Button) add.findViewById(R.id.fuelCardAdd_btn_getCode);
		String label = code.getText().toString();
		type(add, R.id.fuelCardAdd_et_phoneNum, "136" + digits(8));
		code.performClick();
		// Runs the click's immediate work, which shows 60 seconds.
		ShadowLooper.idleMainLooper();
		assertEquals("60秒", code.getText().toString());
		// After 59 seconds the button still reads 1 second and stays disabled; the last second
		// restores the label and enables it.
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertFalse(code.isEnabled());
		assertEquals("1秒", code.getText().toString());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(code.isEnabled());
		assertEquals(label, code.getText().toString());
	}

	@Test
	public void rechargeAmountsPayWaysAndRefusedBalance() throws Exception {
		login(POOR);
		final FuelCardRechargeActivity r = open(FuelCardRechargeActivity.class, new Intent().putExtra("cardId", "f1")
				.putExtra("cardType", "中国石油").putExtra("cardCode", "9030000012345678").putExtra("name", "张三"));
		// The icon follows the cardType extra, and alipay is checked by default.
		assertEquals(R.drawable.img_zsy, icon(r, R.id.fuelRecharge_iv_cardType));
		assertTrue(checked(r, R.id.fuelRecharge_tb_alipay));
		tap(r, R.id.fuelRecharge_btn_next);
		assertEquals("请输入金额!", toast());

		tap(r, R.id.fuelRecharge_rl_amount);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ShadowToast.reset();
		// Submitting the dialog with no amount toasts and keeps it open.
		menu.findViewById(R.id.alertListView_btn_submit).performClick();
		assertEquals("请输入金额!", toast());
		((EditText) menu.findViewById(R.id.alertListView_et_amount)).setText("88");
		menu.findViewById(R.id.alertListView_btn_submit).performClick();
		assertFalse(menu.isShowing());
		assertEquals("88元", text(r, R.id.fuelRecharge_tv_price));
		// Preset position 3 is 500 yuan.
		pickAmount(r, 3);
		assertEquals("500元", text(r, R.id.fuelRecharge_tv_price));

		// Each pair gives the view to tap and the index of the only toggle that should then be
		// checked; tapping the WeChat row checks toggle 1.
		int[][] ways = {{R.id.fuelRecharge_ll_weChatPay, 1}, {R.id.fuelRecharge_tb_alipay, 0}, {R.id.fuelRecharge_tb_balancePay, 2}};
		int[] toggles = {R.id.fuelRecharge_tb_alipay, R.id.fuelRecharge_tb_wechatPay, R.id.fuelRecharge_tb_balancePay};
		for (int[] way : ways) {
			tap(r, way[0]);
			for (int i = 0; i < 3; i++) assertEquals(i == way[1], checked(r, toggles[i]));
		}
		tap(r, R.id.fuelRecharge_btn_next);
		// The POOR account's balance payment is refused, and the screen stays open.
		await(() -> "充值失败!".equals(toast()));
		assertFalse(r.isFinishing());
	}
}
