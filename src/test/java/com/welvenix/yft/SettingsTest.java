/*
 * Walks the settings screen logged out and then logged in. When logged out, both the login button
 * and the car row lead to the login screen. Each other row opens a screen whose title is checked.
 */
package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screens; logging out here is in LoginTest. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void settingsOpenTheirScreens() throws Exception {
		logout();
		MySettingsActivity settings = open(MySettingsActivity.class);
		assertEquals("登录", text(settings, R.id.mySettings_btn_loginOut));
		tap(settings, R.id.mySettings_btn_loginOut);
		assertEquals("UserLoginActivity", nextScreen(settings));
		tap(settings, R.id.mySettings_ll_myCar);
		assertEquals("UserLoginActivity", nextScreen(settings));
		int[] ids = { R.id.mySettings_ll_pay, R.id.mySettings_ll_safe, R.id.mySettings_ll_feedBack, R.id.mySettings_ll_about };
		String[] titles = { "支付设置", "账号保护", "意见反馈", "关于" };
		Activity screen = null;
		for (int i = 0; i < ids.length; i++) {
			tap(settings, ids[i]);
			// follow opens the started screen so its title can be read; after the loop this is the
			// About screen.
			screen = follow(settings);
			assertEquals(titles[i], text(screen, R.id.head_title));
		}
		assertEquals("版本号:v1.0", text(screen, R.id.mySettingsAbout_version));
		login(RICH);
		// The same settings instance now opens the car list, so login state is read at tap time.
		tap(settings, R.id.mySettings_ll_myCar);
		assertEquals("MyParkingCarsActivity", nextScreen(settings));
	}
}
