/*
 * Opens screens that show little beyond a header, checks each title, and checks that head_back
 * finishes the last one. It also taps the entries on the parking, account and balance screens,
 * checking which screen each opens and that logged-out parking taps go to login.
 */
package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HandOnScreensTest {
	@Test
	public void titleOnlyScreensShowTitleAndGoBack() throws Exception {
		Class<?>[] screens = { BuildingActivity.class, MyBillListActivity.class, MyInfomationListActivity.class,
				UserRechargeActivity.class, PhoneRechargeActivity.class, TransferToBankCardActivity.class };
		String[] titles = { "敬请期待", "我的账单", "我的资讯", "账户充值", "手机充值", "转账到银行卡" };
		// Only the last screen is kept, so only its back tap is checked.
		Activity screen = null;
		for (int i = 0; i < screens.length; i++) {
			screen = open(screens[i].asSubclass(Activity.class));
			assertEquals(titles[i], text(screen, R.id.head_title));
		}
		tap(screen, R.id.head_back);
		assertTrue(screen.isFinishing());
		// This screen takes its title from the type extra.
		Intent card = new Intent(RuntimeEnvironment.getApplication(), MyBankCardActivity.class).putExtra("type", "我的银行卡");
		assertEquals("我的银行卡", text(open(MyBankCardActivity.class, card), R.id.head_title));
	}

	/** MoreInfo's two entries: ParkingSearchTest, ParkingSpacesTest; MyAccountDetail's area: ChargingTest.cityPickersDecodeGbkAndReturnNames. */
	@Test
	public void handOnScreensLeadOn() throws Exception {
		// Logged out, a parking entry leads to login; after login(RICH) each entry opens its own
		// screen.
		logout();
		MyParkingActivity parking = open(MyParkingActivity.class);
		tap(parking, R.id.myParkingCar_myCar);
		assertEquals("UserLoginActivity", nextScreen(parking));
		login(RICH);
		int[] ids = { R.id.myParkingCar_monthCard, R.id.myParkingCar_myCar, R.id.myParkingCar_parkingOrder };
		String[] screens = { "MyParkingMonthPaymentActivity", "MyParkingCarsActivity", "MyParkingOrderActivity" };
		for (int i = 0; i < ids.length; i++) {
			tap(parking, ids[i]);
			assertEquals(screens[i], nextScreen(parking));
		}

		MyAccountActivity account = open(MyAccountActivity.class);
		tap(account, R.id.myAccount_ll_myAccountDetail);
		assertEquals("MyAccountDetailActivity", nextScreen(account));
		MyBalanceActivity balance = open(MyBalanceActivity.class);
		tap(balance, R.id.myBalance_outToBankCard);
		assertEquals("TransferToBankCardActivity", nextScreen(balance));
	}
}
