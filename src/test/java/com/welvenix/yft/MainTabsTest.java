/*
 * Robolectric tests that drive MainActivity through its bottom tabs, the home grid, the mine tab
 * and the find tab. They use the statically imported Support helpers to open screens, tap views
 * and read the class of the next started screen. Tests that depend on the session set it first
 * with logout or login(RICH), because several target screens differ between the two states. Values
 * that load asynchronously, such as ad images and the user avatar, are polled with await.
 */
package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvenix.util.UrlHelp;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	@Test
	public void tabsTurnPagerSetUpPagesAndBackTwiceExits() throws Exception {
		logout();
		MainActivity main = open(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.tabpager);
		// The parking tab should move the pager to page 1 and swap the home and parking icons
		// between their two drawables. The month-card entry on the parking page must already have
		// a click listener.
		tap(main, R.id.main_ll_parkingCar);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.tab_zhuye_0, icon(main, R.id.main_iv_home));
		assertEquals(R.drawable.tab_stopcar1, icon(main, R.id.main_iv_parkingCar));
		assertTrue(main.findViewById(R.id.v_parkingCar_monthCard).hasOnClickListeners());
		// Tapping the mine icon, not its enclosing layout, must also switch tabs, here to page 3.
		tap(main, R.id.main_iv_mine);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(R.drawable.tab_stopcar0, icon(main, R.id.main_iv_parkingCar));
		assertEquals(R.drawable.tab_wode1, icon(main, R.id.main_iv_mine));
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_ll_noLoginStatus).getVisibility());
		tap(main, R.id.main_iv_home);
		assertEquals(R.drawable.tab_zhuye1, icon(main, R.id.main_iv_home));
		assertEquals(R.drawable.tab_wode0, icon(main, R.id.main_iv_mine));

		// A first back press only shows the exit hint toast.
		back(main);
		assertEquals("再按一次退出程序", toast());
		// Shifting exitTime back by 2500 ms makes the earlier press look old. The next press
		// therefore counts as a new first press: a second toast appears and the activity keeps
		// running.
		main.exitTime -= 2500;
		back(main);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// The third press follows the second at once, so the activity finishes and asks the JVM to
		// exit. A SecurityManager whose checkExit throws turns that exit into a catchable
		// SecurityException, while its empty checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}
			public void checkExit(int status) { throw new SecurityException("exit"); }
		});
		try {
			back(main);
			fail("app should exit");
		} catch (SecurityException e) {
			assertTrue(main.isFinishing());
		} finally {
			// Removing the manager keeps the exit hook from reaching other tests in the same JVM.
			System.setSecurityManager(null);
		}
	}

	/**
	 * Sends one ACTION_DOWN back key event, with no matching ACTION_UP.
	 */
	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void homeGridOpensScreensAndAdsComeFromServer() throws Exception {
		logout();
		MainActivity main = open(MainActivity.class);
		// ids and screens are parallel. The first seven grid items expect the screen at the same
		// index, and every item from index 7 on expects BuildingActivity. For example, home_myBill
		// (index 3) opens UserLoginActivity while logged out, and home_4sShop (index 7) opens
		// BuildingActivity.
		int[] ids = { R.id.home_parkingCar, R.id.home_starCharging, R.id.home_rent, R.id.home_myBill, R.id.home_phoneRecharge,
				R.id.home_gasStation, R.id.home_moreService, R.id.home_4sShop, R.id.home_parkingSpeaceLock, R.id.home_washCar,
				R.id.home_propertyFee, R.id.home_taxi, R.id.home_traffic, R.id.home_pilot, R.id.home_usedCar };
		String[] screens = { "SearchActivity", "ChargingPileIndexActivity", "RentParkingSpacesListActivity",
				"UserLoginActivity", "PhoneRechargeActivity", "FuelCardIndexActivity", "MoreInfoActivity" };
		for (int i = 0; i < ids.length; i++) {
			tap(main, ids[i]);
			assertEquals(i < screens.length ? screens[i] : "BuildingActivity", nextScreen(main));
		}
		// Once logged in, the same bill entry opens the bill list instead of the login screen.
		login(RICH);
		tap(main, R.id.home_myBill);
		assertEquals("MyBillListActivity", nextScreen(main));

		final ViewGroup ads = (ViewGroup) main.findViewById(R.id.viewPager);
		// The ads count as loaded only when there is at least one child and every child ImageView
		// has a drawable, so an empty pager keeps the await waiting.
		await(() -> {
			for (int i = 0; i < ads.getChildCount(); i++)
				if (((ImageView) ads.getChildAt(i)).getDrawable() == null) return false;
			return ads.getChildCount() > 0;
		});
		// Memory-cache keys can carry extra text after the URL, so each of img_tab1 to img_tab3 is
		// matched by prefix.
		for (int i = 1; i <= 3; i++) {
			String url = UrlHelp.WEB_SERVICE_IP + "upload/scroll/img_tab" + i + ".png";
			assertTrue(url, ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url)));
		}
	}

	@Test
	public void mineTabFollowsLogin() throws Exception {
		logout();
		// Uses a controller rather than open so the activity can be stopped and restarted around
		// session changes.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		tap(main, R.id.main_ll_mine);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_ll_noLoginStatus).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mine_ll_loginStatus).getVisibility());
		int[] ids = { R.id.mine_ll_myInfo, R.id.mine_ll_balance, R.id.mine_ll_integral, R.id.mine_ll_myCoupon,
				R.id.mine_ll_myBill, R.id.mine_ll_myInfomation, R.id.mine_ll_myBankCard, R.id.mine_ll_mySettings };
		// While logged out, every entry except settings sends the user to the login screen.
		for (int id : ids) {
			tap(main, id);
			assertEquals(id == R.id.mine_ll_mySettings ? "MySettingsActivity" : "UserLoginActivity", nextScreen(main));
		}

		// The login happens between stop and restart, so the checks below show that the tab
		// re-reads the session on its way back through the lifecycle.
		controller.pause().stop();
		login(RICH);
		controller.restart().start().resume();
		assertEquals(View.GONE, main.findViewById(R.id.mine_ll_noLoginStatus).getVisibility());
		assertEquals("张三", text(main, R.id.mine_tv_userName));
		// The phone number is masked: its first three and last four digits, with four asterisks
		// between them.
		assertEquals("138****0001", text(main, R.id.mine_tv_userPhone));
		// The avatar starts as the placeholder mine_ico_img and changes once the user's image has
		// loaded.
		await(() -> icon(main, R.id.mine_iv_userImg) != R.drawable.mine_ico_img);
		// Parallel to ids. Integral and coupon still lead to BuildingActivity when logged in.
		String[] screens = { "MyAccountActivity", "MyBalanceActivity", "BuildingActivity", "BuildingActivity",
				"MyBillListActivity", "MyInfomationListActivity", "MyBankCardActivity", "MySettingsActivity" };
		for (int i = 0; i < ids.length; i++) {
			tap(main, ids[i]);
			assertEquals(screens[i], nextScreen(main));
		}
		controller.pause().stop();
		logout();
		// After logout and a restart, the not-logged-in panel and the placeholder avatar come
		// back.
		controller.restart().start().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_ll_noLoginStatus).getVisibility());
		assertEquals(R.drawable.mine_ico_img, icon(main, R.id.mine_iv_userImg));
	}

	@Test
	public void findTabShowsServerPage() throws Exception {
		MainActivity main = open(MainActivity.class);
		tap(main, R.id.main_ll_find);
		assertEquals(UrlHelp.WEB_SERVICE_IP + "find.html", shadowOf((WebView) main.findViewById(R.id.find_webview)).getLastLoadedUrl());
	}
}
