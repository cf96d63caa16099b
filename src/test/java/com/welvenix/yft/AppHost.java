/*
 * Starts StubServer, asks the package manager for this package's launch intent, and builds that
 * activity through setup. It then runs the due main-looper tasks and prints the activity's class
 * name. Last, it walks the window's view tree and prints each visible view's text, or its content
 * description when it has no text.
 */
package com.welvenix.yft;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part (README: start command): starts the stub server, opens the manifest's LAUNCHER activity under
 * Robolectric and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void start() throws Exception {
		StubServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Runs the tasks already due, so views filled by posted work show before printing.
		ShadowLooper.idleMainLooper();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Returning here also skips every child, so nothing under a hidden or off-screen group is
		// printed.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
		// Empty text falls through to the content description, which prints in brackets.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println("[" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
