/*
 * Robolectric tests for the charging screens, run against StubServer through Support's helpers:
 * index navigation, map markers, nearby sorting, station detail, starting a charge, records and
 * city pickers. Tests tap views, hand picker and capture results back with receiveResult, and use
 * await for replies that arrive later. serverFails points the static UrlHelp.WEB_SERVICE_IP at a
 * failing path, and each test restores it in finally so later tests still reach the server.
 */
package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.welvenix.util.GetHttpJson;
import com.welvenix.util.UrlHelp;
import com.zbar.lib.CaptureActivity;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargingTest {
	/**
	 * The stub's station names, used to check list order and detail text.
	 */
	static final String TIANYI = "宁波天一充电站", GULOU = "宁波鼓楼充电站", JIANGBEI = "宁波江北充电站";

	@Before
	public void sdCard() { // NaviHelp inits the navigator only with external storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void indexOpensMapNearbyAndAfterLoginScanAndOrders() throws Exception {
		// Logged out, scan and the head's right button both lead to login; after login(RICH) the
		// same taps reach records and the capture screen.
		logout();
		ChargingPileIndexActivity a = open(ChargingPileIndexActivity.class);
		tap(a, R.id.chargingPileIndex_ll_map);
		assertEquals("ChargingPileMapActivity", nextScreen(a));
		tap(a, R.id.chargingPileIndex_ll_nearby);
		assertEquals("ChargingPileNearbyActivity", nextScreen(a));
		tap(a, R.id.chargingPileIndex_ll_scan);
		assertEquals("UserLoginActivity", nextScreen(a));
		tap(a, R.id.head_right);
		assertEquals("UserLoginActivity", nextScreen(a));
		login(RICH);
		tap(a, R.id.head_right);
		assertEquals("ChargingPileRecordActivity", nextScreen(a));
		tap(a, R.id.chargingPileIndex_ll_scan);
		Intent scan = next(a);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// Types a code into the capture screen's first child and clicks its second child. The
		// capture result is handed back to the index, which must open start-charge with that code
		// as staCode.
		CaptureActivity c = open(CaptureActivity.class, scan);
		ViewGroup form = (ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
		((TextView) form.getChildAt(0)).setText("NB001");
		form.getChildAt(1).performClick();
		shadowOf(a).receiveResult(scan, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		Intent start = next(a);
		assertEquals(ChargingPileStartChargeActivity.class.getName(), start.getComponent().getClassName());
		assertEquals("NB001", start.getStringExtra("staCode"));
	}

	@Test
	public void mapMarksStationsShowsPanelPicksCityNavigates() throws Exception {
		final ChargingPileMapActivity a = open(ChargingPileMapActivity.class);
		final MapView map = (MapView) a.findViewById(R.id.chargingPileMap_map);
		// Three markers, one per station, must be on the map before any can be clicked.
		await(() -> map.getChildCount() == 3);
		// Markers are found by content description; "1" is expected to be the second station and
		// "0" the first.
		marker(map, "1").performClick();
		View panel = a.findViewById(R.id.chargingPileMap_ll_info);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(GULOU, text(a, R.id.chargingPileMap_tv_pileName));
		// Tapping the map itself hides the info panel again.
		map.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		marker(map, "0").performClick();
		assertEquals(TIANYI, text(a, R.id.chargingPileMap_tv_pileName));
		tap(a, R.id.chargingPileMap_btn_nav);
		// Navigation may start only after the navigator is ready, so the next screen is awaited.
		await(() -> "NaviActivity".equals(nextScreen(a)));
		tap(a, R.id.head_ll_searchKey);
		Intent req = next(a);
		// Picks the second province and its first city with result code 1, which gives the name
		// checked next.
		shadowOf(a).receiveResult(req, 1, pick(req, 1, 0));
		assertEquals("江苏省 南京市", text(a, R.id.head_tv_searchKey));
		// The count is read only after the loading dialog closes, so it reflects the new city's
		// markers.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, map.getChildCount()); // the old city's markers are gone
	}

	@Test
	public void mapEmptiesWhenALoadFails() throws Exception {
		final ChargingPileMapActivity a = open(ChargingPileMapActivity.class);
		final MapView map = (MapView) a.findViewById(R.id.chargingPileMap_map);
		await(() -> map.getChildCount() == 3);
		tap(a, R.id.head_ll_searchKey);
		Intent req = next(a);
		Intent city = pick(req, 1, 0);
		String base = serverFails();
		try {
			shadowOf(a).receiveResult(req, 1, city);
			// The failed reload must toast and, checked after the base is restored, leave no
			// markers.
			await(() -> "没有搜索到相关数据!".equals(toast()));
		} finally {
			UrlHelp.WEB_SERVICE_IP = base;
		}
		assertEquals(0, map.getChildCount()); // no marker left that reads the failed list
	}

	@Test
	public void nearbyListsNearestFirstPicksCityOpensDetail() throws Exception {
		ChargingPileNearbyActivity a = open(ChargingPileNearbyActivity.class);
		final ListView list = nearby(a);
		assertEquals("宁波市", text(a, R.id.head_title));
		// With no fixed location given, the default order is nearest first.
		assertEquals(asList(TIANYI, GULOU, JIANGBEI), texts(list, R.id.itemchargingPileList_locName));
		tap(a, R.id.chargingPileNearby_tv_more);
		tap(a, R.id.chargingPile_ll_searchArea);
		Intent req = next(a);
		// The old adapter is kept so the wait below ends only when a new city's list replaces it.
		final ListAdapter old = list.getAdapter();
		shadowOf(a).receiveResult(req, 1, pick(req, 1, 1));
		assertEquals("江苏省 苏州市", text(a, R.id.chargingPile_tv_search));
		await(() -> list.getAdapter() != old && list.getAdapter() != null);
		// Position 1 of the picked city's list is expected to hold NB002.
		list.performItemClick(null, 1, 1);
		Intent detail = next(a);
		assertEquals(ChargingPileNearbyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("NB002", detail.getStringExtra("staCode"));
	}

	@Test
	public void nearbyOrdersByDistanceFromTheFixAndByLowestPrice() throws Exception {
		// A fixed location makes distance order predictable; it is cleared in finally so other
		// tests do not inherit it.
		System.setProperty("yft.location", "29.8800,121.5480");
		try {
			StubServer.start();
			ChargingPileNearbyActivity a = Robolectric.buildActivity(ChargingPileNearbyActivity.class).create().get();
			tap(a, R.id.chargingPileNearby_tv_price); // before the fix and the list: nothing to sort yet
			ListView list = nearby(a);
			assertEquals(asList(JIANGBEI, TIANYI, GULOU), texts(list, R.id.itemchargingPileList_locName));
			tap(a, R.id.chargingPileNearby_tv_price);
			// Price order puts the range price ahead of 1.2 and 1.5.
			assertEquals(asList("1.0-1.5/度", "1.2/度", "1.5/度"), texts(list, R.id.itemchargingPileList_unitPrice));
			tap(a, R.id.chargingPileNearby_tv_close);
			// The close tab returns to distance order.
			assertEquals(asList(JIANGBEI, TIANYI, GULOU), texts(list, R.id.itemchargingPileList_locName));
		} finally {
			System.clearProperty("yft.location");
		}
	}

	@Test
	public void nearbyCityPickedBeforeAnyFixListsItsStations() throws Exception {
		StubServer.start();
		ChargingPileNearbyActivity a = Robolectric.buildActivity(ChargingPileNearbyActivity.class).create().get();
		a.mLocationClient.stop(); // location off: no fix comes
		tap(a, R.id.chargingPile_ll_searchArea);
		Intent req = next(a);
		shadowOf(a).receiveResult(req, 1, pick(req, 1, 1));
		// nearby is the check itself: it waits for three rows, although no fix ever arrives.
		nearby(a);
	}

	@Test
	public void stationDetailShowsFieldsPilesAndNavigates() throws Exception {
		final ChargingPileNearbyDetailActivity a = station("NB001");
		await(() -> TIANYI.equals(text(a, R.id.chargingPileNearbyDetail_name)));
		assertEquals("宁波市海曙区药行街68号", text(a, R.id.chargingPileNearbyDetail_address));
		assertEquals("1.2/度", text(a, R.id.chargingPileNearbyDetail_unitPrice));
		assertEquals("3", text(a, R.id.chargingPileNearbyDetail_count));
		ListView list = (ListView) a.findViewById(R.id.chargingPileNearbyDetail_listView);
		assertEquals(asList("1号桩", "2号桩", "3号桩"), texts(list, R.id.itemChargingPileDeatil_tv_pileName));
		assertEquals(asList("直流", "直流", "交流"), texts(list, R.id.itemChargingPileDeatil_tv_eType));
		for (int i = 0; i < 3; i++) {
			ImageView plug = (ImageView) row(list, i).findViewById(R.id.itemChargingPileDeatil_iv_eType);
			// The two DC piles show plug_14, and the AC pile shows no drawable, counted as 0.
			assertEquals(i < 2 ? R.drawable.plug_14 : 0, plug.getDrawable() == null ? 0 : shadowOf(plug.getDrawable()).getCreatedFromResId());
		}
		tap(a, R.id.chargingPileNearbyDetail_btn_nav);
		await(() -> "NaviActivity".equals(nextScreen(a)));
	}

	@Test
	public void stationDetailOfUnknownCodeOrFailedReplyToastsAndWontNavigate() throws Exception {
		final ChargingPileNearbyDetailActivity a = station("XX999");
		// An unknown code toasts and leaves the name empty.
		await(() -> "未找到相应充电桩数据".equals(toast()));
		assertEquals("", text(a, R.id.chargingPileNearbyDetail_name));
		String base = serverFails();
		try {
			// Clears the first toast so the wait below cannot pass on it.
			ShadowToast.reset();
			final ChargingPileNearbyDetailActivity b = station("NB001");
			await(() -> "未找到相应充电桩数据".equals(toast()));
			tap(b, R.id.chargingPileNearbyDetail_btn_nav); // the fix is there, the station is not
			assertEquals("正在初始化导航模块,请稍后再试!", toast());
		} finally {
			UrlHelp.WEB_SERVICE_IP = base;
		}
	}

	@Test
	public void httpJsonReportsAFailedReply() throws Exception {
		StubServer.start();
		// An array so the lambda can write the result.
		final boolean[] failed = { false };
		GetHttpJson get = new GetHttpJson();
		get.setCallbackListener((method, json, isSuccess) -> failed[0] = !isSuccess);
		// The none/ path answers 404, so the callback must see isSuccess false.
		get.httpPostJson(RuntimeEnvironment.getApplication(), "getToken", UrlHelp.WEB_SERVICE_IP + "none/OAuth/Token", "");
		await(() -> failed[0]);
	}

	@Test
	public void pickedCarStartsChargeOrder() throws Exception {
		login(RICH);
		// Counts existing records so a single new one can be expected.
		int before = rows(records());
		open(ChargingPileStartChargeActivity.class, intent(ChargingPileStartChargeActivity.class).putExtra("staCode", "NB002"));
		// Waits for the car picker, which appears after the progress dialog with the car list
		// view.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alertListView_listView) != null);
		ListView cars = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertListView_listView);
		assertEquals("浙B12345", cars.getItemAtPosition(0));
		cars.performItemClick(null, 0, 0);
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		ListView list = records();
		assertEquals(before + 1, rows(list));
		// The new order comes first in the records list.
		assertEquals("充电中", texts(list, R.id.pileRecord_tv_status).get(0));
		assertEquals("浙B12345", texts(list, R.id.pileRecord_tv_carPlate).get(0));
	}

	@Test
	public void startChargeWithoutCarsToastsAndFromRecordLoadsDetail() throws Exception {
		login(POOR);
		open(ChargingPileStartChargeActivity.class, intent(ChargingPileStartChargeActivity.class).putExtra("staCode", "NB001"));
		await(() -> "您当前账户中还没有添加车辆,无法充电!".equals(toast()));
		login(RICH);
		// Log length before the call, so only bytes written afterwards are searched.
		int logged = (int) StubServer.LOG.length();
		open(ChargingPileStartChargeActivity.class, intent(ChargingPileStartChargeActivity.class).putExtra("chargeCode", "C1"));
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // no car picker
		byte[] b = Files.readAllBytes(StubServer.LOG.toPath());
		String log = new String(b, logged, b.length - logged, "UTF-8");
		assertTrue(log, log.contains("POST /hyapp_yft/pile_ChargeDetailRecord ")); // the screen shows nothing of it
	}

	@Test
	public void failedRepliesShowNoRecordsAndNoCarPicker() throws Exception {
		String base = serverFails();
		try {
			ListView list = (ListView) open(ChargingPileRecordActivity.class).findViewById(R.id.chargingPilrRecord_listView);
			open(ChargingPileStartChargeActivity.class, intent(ChargingPileStartChargeActivity.class).putExtra("staCode", "NB002"));
			// Every shown dialog must close, which means both failed replies have been handled.
			await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
			// A failed records reply leaves the list without an adapter.
			assertNull(list.getAdapter());
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // no car picker
		} finally {
			UrlHelp.WEB_SERVICE_IP = base;
		}
	}

	@Test
	public void recordsListAndRowOpensItsChargeScreen() throws Exception {
		login(RICH);
		ListView list = records();
		List<String> codes = texts(list, R.id.pileRecord_tv_serialNumber);
		// texts skips header rows, so with one header the last row sits at list position
		// codes.size().
		int last = codes.size();
		assertEquals("流水号C1", codes.get(last - 1));
		assertEquals("已完成", texts(list, R.id.pileRecord_tv_status).get(last - 1));
		assertEquals("开始时间:2025-05-20 10:00", texts(list, R.id.pileRecord_tv_startTime).get(last - 1));
		list.performItemClick(null, last, last);
		// The list's context is the records activity, which started the next screen.
		Intent start = next((Activity) list.getContext());
		assertEquals(ChargingPileStartChargeActivity.class.getName(), start.getComponent().getClassName());
		assertEquals("C1", start.getStringExtra("chargeCode"));
	}

	@Test
	public void cityPickersDecodeGbkAndReturnNames() throws Exception {
		// The flag selects a picker that starts with a different province order: picks 0,0 with
		// the flag and 1,0 without give the names checked.
		assertEquals("浙江省 宁波市", pick(intent(SelectCityActivity.class).putExtra("flag", "1"), 0, 0).getStringExtra("cityName"));
		assertEquals("江苏省 南京市", pick(intent(SelectCityActivity.class), 1, 0).getStringExtra("cityName"));
		MyAccountDetailActivity a = open(MyAccountDetailActivity.class);
		tap(a, R.id.myAccountDetail_ll_area);
		Intent req = next(a);
		assertEquals(SelectCity3Activity.class.getName(), req.getComponent().getClassName());
		// The three-level picker needs a row per level: province, city and district.
		shadowOf(a).receiveResult(req, 1, pick(req, 0, 0, 1));
		assertEquals("浙江省 宁波市 江北区", text(a, R.id.myAccountDetail_area));
	}

	/** Points the app at a path where the stub server answers every call with 404; gives back the server base to restore. */
	private static String serverFails() {
		String base = UrlHelp.WEB_SERVICE_IP;
		// Every URL built from the base now gets an extra none/ segment, for example base +
		// "none/" + "find.html".
		UrlHelp.WEB_SERVICE_IP = base + "none/";
		return base;
	}

	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Opens the city picker the request names, taps one row per level and returns its result. */
	private static Intent pick(Intent request, int... picks) throws Exception {
		Activity p = open(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request);
		// One list per level, so at most three picks can be given.
		int[] levels = { R.id.shoppingCart_listView1, R.id.shoppingCart_listView2, R.id.shoppingCart_listView3 };
		for (int i = 0; i < picks.length; i++)
			((ListView) p.findViewById(levels[i])).performItemClick(null, picks[i], picks[i]);
		// The picker must finish itself with result code 1, which the screens under test expect.
		assertTrue(p.isFinishing());
		assertEquals(1, shadowOf(p).getResultCode());
		return shadowOf(p).getResultIntent();
	}

	private static View marker(MapView map, String title) {
		// Linear search by content description; a missing marker fails the test.
		for (int i = 0; i < map.getChildCount(); i++)
			if (title.equals(map.getChildAt(i).getContentDescription())) return map.getChildAt(i);
		throw new AssertionError("no marker " + title);
	}

	private static ListView nearby(Activity a) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.chargingPileNearby_listview);
		// Exactly three rows, the stub's station count for a city.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return list;
	}

	private static ChargingPileNearbyDetailActivity station(String code) throws Exception {
		return open(ChargingPileNearbyDetailActivity.class, intent(ChargingPileNearbyDetailActivity.class).putExtra("staCode", code));
	}

	private static ListView records() throws Exception {
		final ListView list = (ListView) open(ChargingPileRecordActivity.class).findViewById(R.id.chargingPilrRecord_listView);
		await(() -> list.getAdapter() != null);
		return list;
	}

	/** The text each row shows in the view of that id. */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// With header views, getAdapter counts them too, so starting at the header count yields
		// only data rows.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		return texts;
	}
}
