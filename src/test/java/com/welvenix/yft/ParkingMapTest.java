/*
 * Robolectric tests for SearchActivity's map of parks and places, its info panel, the nearby list,
 * the park detail and navigation. openMap opens the map and waits for the marker at
 * 29.8685,121.5475, which these tests take as the map being drawn. marker finds a map-view child
 * whose Marker tag lies within 1e-6 degrees of a point. screen waits for the next started intent,
 * keeps it in started so its extras can be checked, and returns the simple class name. Some tests
 * set the yft.location property to choose the reported location, then restore its previous value
 * in finally.
 */
package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.welvenix.util.NaviHelp;
import com.welvenix.util.UserInfoHelp;
import com.welvenix.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The parking map, its nearby list, the park detail and navigation. */
@RunWith(RobolectricTestRunner.class)
public class ParkingMapTest {
	/**
	 * The panel text for park p1's free spaces. Waiting for it shows the panel has finished
	 * loading that park.
	 */
	static final String SPACES_P1 = "车位:当前剩余12个";
	SearchActivity map;
	/**
	 * The last intent seen by screen. Tests read its extras after calling screen.
	 */
	Intent started;

	void openMap(String key) throws Exception {
		// Storage is mounted before opening. naviInitsAndOpensGuidanceOnce later expects a
		// directory created there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		map = open(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchKey", key));
		await(() -> marker(29.8685, 121.5475) != null);
	}

	View marker(double lat, double lng) {
		ViewGroup g = map.findViewById(R.id.search_bmapView);
		// Every map-view child is assumed to carry a Marker as its tag. The 1e-6 degree tolerance
		// absorbs rounding in the stored coordinates.
		for (int i = 0; i < g.getChildCount(); i++) {
			LatLng p = ((Marker) g.getChildAt(i).getTag()).getPosition();
			if (Math.abs(p.latitude - lat) < 1e-6 && Math.abs(p.longitude - lng) < 1e-6) return g.getChildAt(i);
		}
		return null;
	}

	void tapMarker(double lat, double lng, String spaces) throws Exception {
		marker(lat, lng).performClick();
		// Waiting for the expected spaces text makes sure the panel load started by the tap has
		// finished.
		await(() -> spaces.equals(text(map, R.id.elementPoiInfo_parkingSpaces)));
	}

	String screen(android.app.Activity from) throws Exception {
		await(() -> (started = next(from)) != null);
		// Drops everything up to the last dot, so com.welvenix.yft.SearchActivity becomes
		// SearchActivity.
		return started.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void mapShowsParksAndLeadsOn() throws Exception {
		logout();
		openMap(null);
		ViewGroup g = map.findViewById(R.id.search_bmapView);
		int numbered = 0;
		// Counts markers whose description is only digits, which are the numbered places.
		for (int i = 0; i < g.getChildCount(); i++) numbered += g.getChildAt(i).getContentDescription().toString().matches("\\d+") ? 1 : 0;
		assertEquals(20, numbered); // the nearest places; parks on them get no marker of their own
		// 22 children minus the 20 numbered places leaves two other markers, one of them described
		// as 裕富通停车场.
		assertEquals(22, g.getChildCount());
		assertTrue(marker(29.8685, 121.5475).getContentDescription().toString().startsWith("裕富通停车场"));
		// Park p1's marker sits at 29.87,121.545, and its panel name carries a prefix that ends in
		// a dot.
		tapMarker(29.87, 121.545, SPACES_P1);
		assertEquals(View.VISIBLE, map.findViewById(R.id.search_poiInfo).getVisibility());
		assertTrue(text(map, R.id.elementPoiInfo_name).endsWith(".天一广场停车场"));
		tap(map, R.id.elementPoiInfo_detail);
		assertEquals("CarParkDetailActivity", screen(map));
		tap(map, R.id.elementPoiInfo_list);
		assertEquals("SearchPoiListActivity", screen(map));
		tap(map, R.id.head_right_search);
		assertEquals("MyParkingActivity", screen(map));
		// Going there draws a route whose end marker lies on the park and is described as 终点.
		tap(map, R.id.elementPoiInfo_goHere);
		await(() -> marker(29.87, 121.545) != null && "终点".equals(marker(29.87, 121.545).getContentDescription()));
	}

	@Test
	public void keywordFindsParksThereOrToasts() throws Exception {
		// With a search key, the map opens straight onto the matching park's panel, without a tap.
		openMap("天一广场");
		await(() -> SPACES_P1.equals(text(map, R.id.elementPoiInfo_parkingSpaces)));
		assertTrue(text(map, R.id.elementPoiInfo_name).endsWith("天一广场停车场"));
		type(map, R.id.head_mid_searchKey, "鼓楼");
		tap(map, R.id.head_mid_search);
		await(() -> "车位:当前剩余8个".equals(text(map, R.id.elementPoiInfo_parkingSpaces)));
		// A key with no results gives a toast instead of a panel.
		type(map, R.id.head_mid_searchKey, "火星");
		tap(map, R.id.head_mid_search);
		await(() -> "抱歉，未能找到结果".equals(toast()));
	}

	@Test
	public void reserveOnlyOurParksAfterLogin() throws Exception {
		logout();
		openMap(null);
		marker(29.8668, 121.5468).performClick(); // 城隍庙停车场: a place, no park of ours
		// For a place that is not one of the app's parks, the detail link and spaces text become
		// INVISIBLE. Reserving is refused with a toast and no new screen.
		await(() -> map.findViewById(R.id.elementPoiInfo_detail).getVisibility() == View.INVISIBLE);
		assertEquals(View.INVISIBLE, map.findViewById(R.id.elementPoiInfo_parkingSpaces).getVisibility());
		tap(map, R.id.elementPoiInfo_reservation);
		assertEquals("当前所选停车场不是裕富停车场,无法预约!", toast());
		assertNull(next(map));
		// Park p6 can be reserved, but only after login.
		tapMarker(29.8745, 121.551, "车位:当前剩余15个");
		tap(map, R.id.elementPoiInfo_reservation);
		assertEquals("UserLoginActivity", screen(map));
		login(RICH);
		tap(map, R.id.elementPoiInfo_reservation);
		assertEquals("CarParkReservationActivity", screen(map));
		assertEquals("p6", started.getStringExtra("parkingId"));
		// Tapping the map itself hides the info panel.
		map.findViewById(R.id.search_bmapView).performClick();
		assertEquals(View.GONE, map.findViewById(R.id.search_poiInfo).getVisibility());
	}

	@Test
	public void keywordWaitsForAGoodFixThenItsParkLeadsOn() throws Exception {
		// The property is restored in finally, before the await below, so later location readings
		// are the usual ones.
		String old = System.setProperty("yft.location", "4.9E-324,4.9E-324"); // what a failed fix reports
		try {
			map = open(SearchActivity.class);
			ShadowLooper.idleMainLooper();
			type(map, R.id.head_mid_searchKey, "鼓楼");
			tap(map, R.id.head_mid_search); // searched at the first good fix
		} finally {
			if (old == null) System.clearProperty("yft.location");
			else System.setProperty("yft.location", old);
		}
		await(() -> "车位:当前剩余8个".equals(text(map, R.id.elementPoiInfo_parkingSpaces)));
		tap(map, R.id.elementPoiInfo_detail);
		assertEquals("CarParkDetailActivity", screen(map));
		// The intent carries the park's latitude and the good location's latitude, not the failed
		// value.
		assertEquals("29.865", started.getStringExtra("targetLocLatitude"));
		assertEquals("29.868336", started.getStringExtra("mCurLocLatitude"));
	}

	@Test
	public void mapDrawsFewerThan20Places() throws Exception {
		String old = System.setProperty("yft.location", "29.8680,121.5730"); // 12 places within 3 km
		try {
			openMap(null);
			// Place numbers start at 0, so the twelfth place is labelled 11.
			assertEquals("11", marker(29.8690, 121.5430).getContentDescription()); // the twelfth place
		} finally {
			if (old == null) System.clearProperty("yft.location");
			else System.setProperty("yft.location", old);
		}
	}

	/**
	 * Reaches the list through p1's panel and opens it with the intent that screen captured.
	 */
	SearchPoiListActivity openList() throws Exception {
		openMap(null);
		tapMarker(29.87, 121.545, SPACES_P1);
		tap(map, R.id.elementPoiInfo_list);
		screen(map);
		return open(SearchPoiListActivity.class, started);
	}

	@Test
	public void nearbyListMergesSortsAndNavigatesToTheTappedRow() throws Exception {
		final SearchPoiListActivity list = openList();
		final LatLng[] end = new LatLng[1];
		// The subclass records the destination of each routeplanToNavi call, then delegates so
		// navigation still starts.
		list.naviHelp = new NaviHelp(list) {
			public void routeplanToNavi(LatLng from, LatLng to) {
				end[0] = to;
				super.routeplanToNavi(from, to);
			}
		};
		ListView lv = list.findViewById(R.id.searchPoiList_listView);
		List<String> names = new ArrayList<String>();
		double last = 0;
		for (int i = 0; i < lv.getCount(); i++) {
			names.add(cell(lv, i, R.id.item_poilist_title1));
			String d = cell(lv, i, R.id.item_poilist_title2);
			// A row reads 距, a number and 米. Stripping those characters leaves the metres, which
			// must not decrease down the list.
			double metres = Double.parseDouble(d.replaceAll("[距米]", ""));
			assertTrue(d, metres >= last);
			last = metres;
			shadowOf(lv).performItemClick(i);
			LatLng fix = UserInfoHelp.mCurLoc;
			// Each row's distance text must equal the text recomputed from the recorded
			// destination and UserInfoHelp.mCurLoc. This shows the click routes to that row's own
			// location.
			assertEquals(names.get(i), d, "距" + Utils.DistanceOfTwoPoints(end[0].latitude, end[0].longitude, fix.latitude, fix.longitude) + "米");
		}
		assertEquals(22, names.size()); // 20 places, and the two parks of ours that are no place
		// The park that is also a place appears only once.
		assertEquals(1, Collections.frequency(names, "天一广场停车场"));
		assertEquals("NaviActivity", screen(list));
	}

	@Test
	public void nearbyRowWithin100MetresToasts() throws Exception {
		// The location is exactly p1's, so the nearest row, row 0, lies within 100 metres.
		String old = System.setProperty("yft.location", "29.8700,121.5450");
		try {
			SearchPoiListActivity list = openList();
			ListView lv = list.findViewById(R.id.searchPoiList_listView);
			shadowOf(lv).performItemClick(0);
			assertEquals("您已在目标点附近,导航失败!", toast());
			// Idling lets any deferred start happen before the check that no screen opened.
			ShadowLooper.idleMainLooper();
			assertNull(next(list));
		} finally {
			if (old == null) System.clearProperty("yft.location");
			else System.setProperty("yft.location", old);
		}
	}

	@Test
	public void parkDetailShowsParkReservesAndNavigates() throws Exception {
		logout();
		openMap(null);
		tapMarker(29.87, 121.545, SPACES_P1);
		tap(map, R.id.elementPoiInfo_detail);
		screen(map);
		final CarParkDetailActivity detail = open(CarParkDetailActivity.class, started);
		assertEquals("天一广场停车场", text(detail, R.id.carParkDetail_name));
		// Free and total spaces are concatenated, for example "12" and "/50".
		assertEquals("12/50", text(detail, R.id.carParkDetail_usableCarPort) + text(detail, R.id.carParkDetail_carPort));
		assertEquals("5元/小时", text(detail, R.id.carParkDetail_price));
		assertEquals("宁波市海曙区中山东路188号天一广场", text(detail, R.id.carParkDetail_address));
		await(() -> ((ImageView) detail.findViewById(R.id.carParkDetail_img)).getDrawable() != null);
		tap(detail, R.id.carParkDetail_btn_reservation);
		assertEquals("UserLoginActivity", screen(detail));
		login(RICH);
		tap(detail, R.id.carParkDetail_btn_reservation);
		assertEquals("CarParkReservationActivity", screen(detail));
		assertEquals("p1", started.getStringExtra("parkingId"));
		tap(detail, R.id.carParkDetail_btn_navigation);
		started = next(detail);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// Navigation opens a VIEW intent with a web directions URL whose destination is the park's
		// coordinates, encoded as latlng:29.87,121.545.
		assertTrue(started.getDataString(), started.getDataString().matches("http://api.map.baidu.com/direction\\?.*destination=latlng%3A29.87%2C121.545.*"));
	}

	@Test
	public void naviInitsAndOpensGuidanceOnce() throws Exception {
		openMap(null);
		// Opening the map should have created this directory on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "BNSDKSimpleDemo").isDirectory());
		tapMarker(29.87, 121.545, SPACES_P1);
		tap(map, R.id.elementPoiInfo_navigation);
		assertEquals("NaviActivity", screen(map));
		// While a NaviActivity is alive, another tap starts nothing. After it is destroyed, the
		// tap opens NaviActivity again.
		ActivityController<NaviActivity> navi = Robolectric.buildActivity(NaviActivity.class, started).setup();
		tap(map, R.id.elementPoiInfo_navigation);
		ShadowLooper.idleMainLooper();
		assertNull(next(map));
		navi.pause().stop().destroy();
		tap(map, R.id.elementPoiInfo_navigation);
		assertEquals("NaviActivity", screen(map));
	}
}
