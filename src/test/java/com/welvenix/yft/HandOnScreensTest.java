package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HandOnScreensTest {
	@Test
	public void titleOnlyScreensShowTitleAndGoBack() throws Exception {
		Class<?>[] screens = { BuildingActivity.class, MyBillListActivity.class, MyInfomationListActivity.class,
				UserRechargeActivity.class, PhoneRechargeActivity.class, TransferToBankCardActivity.class };
		String[] titles = { "敬请期待", "我的账单", "我的资讯", "账户充值", "手机充值", "转账到银行卡" };
		for (int i = 0; i < screens.length; i++) {
			Activity screen = open(screens[i].asSubclass(Activity.class));
			assertEquals(titles[i], text(screen, R.id.head_title));
			tap(screen, R.id.head_back);
			assertTrue(screen.isFinishing());
		}
		Intent card = new Intent(RuntimeEnvironment.getApplication(), MyBankCardActivity.class).putExtra("type", "我的银行卡");
		assertEquals("我的银行卡", text(open(MyBankCardActivity.class, card), R.id.head_title));
	}

	@Test
	public void handOnScreensLeadOn() throws Exception {
		logout();
		MyParkingActivity parking = open(MyParkingActivity.class);
		int[] ids = { R.id.myParkingCar_monthCard, R.id.myParkingCar_myCar, R.id.myParkingCar_parkingOrder };
		String[] screens = { "MyParkingMonthPaymentActivity", "MyParkingCarsActivity", "MyParkingOrderActivity" };
		for (int id : ids) {
			tap(parking, id);
			assertEquals("UserLoginActivity", nextScreen(parking));
		}
		login(RICH);
		for (int i = 0; i < ids.length; i++) {
			tap(parking, ids[i]);
			assertEquals(screens[i], nextScreen(parking));
		}

		MyAccountActivity account = open(MyAccountActivity.class);
		tap(account, R.id.myAccount_ll_myAccountDetail);
		Activity detail = follow(account);
		tap(detail, R.id.myAccountDetail_ll_area);
		ShadowActivity.IntentForResult area = shadowOf(detail).getNextStartedActivityForResult();
		SelectCity3Activity picker = open(SelectCity3Activity.class, area.intent);
		pick(picker, R.id.shoppingCart_listView1, 0);
		pick(picker, R.id.shoppingCart_listView2, 0);
		pick(picker, R.id.shoppingCart_listView3, 2);
		shadowOf(detail).receiveResult(area.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("浙江省 宁波市 鄞州区", text(detail, R.id.myAccountDetail_area));

		MyBalanceActivity balance = open(MyBalanceActivity.class);
		tap(balance, R.id.myBalance_outToBankCard);
		assertEquals("TransferToBankCardActivity", nextScreen(balance));
		MoreInfoActivity more = open(MoreInfoActivity.class);
		tap(more, R.id.textView1);
		assertEquals("ShareSpacesListActivity", nextScreen(more));
		tap(more, R.id.textView2);
		assertEquals("ParkingCarActivity", nextScreen(more));
	}

	private static void pick(Activity activity, int list, int row) {
		((ListView) activity.findViewById(list)).performItemClick(null, row, row);
	}
}
