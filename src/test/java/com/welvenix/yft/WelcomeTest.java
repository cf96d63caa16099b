/*
 * Runs the first-run guide, where the dots track the pager page and are hidden on the last page.
 * Tapping start there opens the main screen. Later launches of the guide redirect to the welcome
 * screen, which moves on to the main screen after a delay.
 */
package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	@Test
	public void guideOnFirstRunThenWelcome() throws Exception {
		WelcomeFirstRunActivity guide = open(WelcomeFirstRunActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.tabpager);
		pager.setCurrentItem(1);
		assertEquals(R.drawable.dot_false, icon(guide, R.id.welcome_dotOne));
		// On page 1, only the second dot is marked.
		assertEquals(R.drawable.dot_true, icon(guide, R.id.welcome_dotTwo));
		pager.setCurrentItem(2);
		assertEquals(View.GONE, guide.findViewById(R.id.welcome_ll_dot).getVisibility());
		pager.setCurrentItem(0);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.welcome_ll_dot).getVisibility());
		assertEquals(R.drawable.dot_true, icon(guide, R.id.welcome_dotOne));
		assertEquals(R.drawable.dot_false, icon(guide, R.id.welcome_dotTwo));
		// Until start is tapped, a new guide launch starts no other screen.
		assertNull("guide shown again until started", next(open(WelcomeFirstRunActivity.class)));

		pager.setCurrentItem(2);
		tap(guide, R.id.welcome_start);
		assertEquals("MainActivity", nextScreen(guide));
		assertTrue(guide.isFinishing());

		// Once start has been tapped, the guide hands straight on to WelcomeActivity.
		WelcomeFirstRunActivity later = open(WelcomeFirstRunActivity.class);
		assertEquals("WelcomeActivity", nextScreen(later));
		assertTrue(later.isFinishing());
		WelcomeActivity welcome = open(WelcomeActivity.class);
		// Advances the clock 2 s so that the welcome screen's delayed switch runs.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("MainActivity", nextScreen(welcome));
		assertTrue(welcome.isFinishing());
	}
}
