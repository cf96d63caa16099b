package com.welvenix.yft;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.util.UserInfoHelp;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the screen tests share: the stub server, waiting for replies, logging in, the screens a tap opens. */
public final class Support {
	public static final String RICH = "13800000001", POOR = "13800000002";

	/** Starts the stub server and opens a screen as the system would. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		StubServer.start();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> screen) throws Exception {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Runs the main looper (and its clock) until the condition holds: server replies come from another thread. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (condition.call()) return;
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	/** Logs in through UserLoginActivity, as a user does. */
	public static void login(String mobile) throws Exception {
		final UserLoginActivity login = open(UserLoginActivity.class);
		type(login, R.id.userLogin_userName, mobile);
		type(login, R.id.userLogin_userPwd, "123456");
		tap(login, R.id.userLogin_login);
		await(() -> login.isFinishing());
	}

	public static void logout() {
		UserInfoHelp.isLogin = false;
		UserInfoHelp.userId = "";
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The screen that the last tap started, or null. */
	public static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	public static String nextScreen(Activity activity) {
		Intent intent = next(activity);
		return intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	/** Opens the screen that the last tap started. */
	public static Activity follow(Activity from) throws Exception {
		Intent intent = next(from);
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** The drawable resource an ImageView shows (0 or -1 when not from a resource). */
	public static int icon(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Calls the server directly, for data a test needs or to read what a screen wrote. */
	public static String call(String method, String params) throws Exception {
		StubServer.start();
		return new com.welvenix.util.BasicHttpClient().httpPost(com.welvenix.util.UrlHelp.WEB_SERVICE_IP + "hyapp_yft/" + method, params);
	}

	/** The data rows a list shows (an XListView's row 0 is its header). */
	public static int rows(android.widget.ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount();
	}

	/** Row view at a list position, as the list would build it; cell: the text of a view in it. */
	public static View row(android.widget.ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static String cell(android.widget.ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/** Drags an XListView down from its top (refresh). Enter touch mode before its rows come, as a finger does. */
	public static void pullDown(View list) {
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 10, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 300, 0));
	}

	public static void touchMode() {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
