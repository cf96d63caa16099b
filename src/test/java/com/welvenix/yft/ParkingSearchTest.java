/*
 * Robolectric tests for text and voice search on MainActivity's parking tab and on the parking
 * screen reached from MoreInfoActivity. speak types words into the latest alert dialog's EditText
 * and confirms it, as if they had been recognized. searches taps a search button and checks that
 * the next intent targets SearchActivity with the expected searchKey extra. The entries on both
 * screens are checked for the screen they open, with login gating on the tab.
 */
package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The parking tab and ParkingCarActivity: voice and text search, entries. */
@RunWith(RobolectricTestRunner.class)
public class ParkingSearchTest {
	static void speak(String words) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(words);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the confirmed words reach the search box before the
		// assertion.
		ShadowLooper.idleMainLooper();
	}

	static void searches(Activity screen, int button, String key) {
		tap(screen, button);
		Intent intent = next(screen);
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(key, intent.getStringExtra("searchKey"));
	}

	@Test
	public void parkingTabSearchesByVoiceAndGatesEntries() throws Exception {
		logout();
		MainActivity main = open(MainActivity.class);
		tap(main, R.id.main_ll_parkingCar);
		tap(main, R.id.v_parkingCar_voiceSearch);
		// Spaces and Chinese punctuation are removed: "天一 广场，停车场！。" becomes "天一广场停车场".
		speak("天一 广场，停车场！。");
		assertEquals("天一广场停车场", text(main, R.id.v_parkingCar_searchKey));
		searches(main, R.id.v_parkingCar_search, "天一广场停车场");
		// Logged out, all three entries lead to login. Logged in, each opens its own screen, in
		// the order of screens.
		int[] entries = { R.id.v_parkingCar_monthCard, R.id.v_parkingCar_parkingOrder, R.id.v_parkingCar_myCars };
		for (int id : entries) {
			tap(main, id);
			assertEquals("UserLoginActivity", nextScreen(main));
		}
		login(RICH);
		String[] screens = { "MyParkingMonthPaymentActivity", "MyParkingOrderActivity", "MyParkingCarsActivity" };
		for (int i = 0; i < entries.length; i++) {
			tap(main, entries[i]);
			assertEquals(screens[i], nextScreen(main));
		}
	}

	@Test
	public void parkingScreenSearchesByVoiceAndTilesAreBuilding() throws Exception {
		MoreInfoActivity more = open(MoreInfoActivity.class);
		// textView2 on MoreInfoActivity opens the parking screen, which follow returns.
		tap(more, R.id.textView2);
		Activity parking = follow(more);
		tap(parking, R.id.parkingCar_voiceSearch);
		speak("鼓楼， 停车场。");
		assertEquals("鼓楼停车场", text(parking, R.id.parkingCar_searchKey));
		// The key is trimmed before searching, so "  鼓楼 " is sent as "鼓楼".
		type(parking, R.id.parkingCar_searchKey, "  鼓楼 ");
		searches(parking, R.id.parkingCar_search, "鼓楼");
		int[] tiles = { R.id.parkingCar_ll1, R.id.parkingCar_ll2, R.id.parkingCar_ll3, R.id.parkingCar_ll4, R.id.parkingCar_ll5, R.id.parkingCar_ll6 };
		for (int id : tiles) {
			tap(parking, id);
			assertEquals("BuildingActivity", nextScreen(parking));
		}
	}
}
