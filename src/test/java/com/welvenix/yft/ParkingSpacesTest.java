/*
 * Robolectric tests for the public share hall, the user's own share and rent lists, the space form
 * and the rent hall. Rows come from each activity's arrayList of maps and are read through col and
 * row, which look values up by key and by title. The helpers fill, submit, pickDate and deleteRow
 * drive the form and list dialogs. Spaces created through call or the forms remain on the server
 * for later loads, so tests find them by titles made unique with System.nanoTime rather than by
 * position.
 */
package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.welvenix.util.UrlHelp;
import com.welvenix.utilview.XListView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The share hall, my spaces, the space form and the rent hall. */
@RunWith(RobolectricTestRunner.class)
public class ParkingSpacesTest {
	/**
	 * The form fields in the order the form checks them. fill and the empty-field test both index
	 * their values by this order.
	 */
	private static final int[] FIELDS = { R.id.shareSpacesDetail_contactOwner, R.id.shareSpacesDetail_communityName,
			R.id.shareSpacesDetail_parkingNo, R.id.shareSpacesDetail_mobile, R.id.shareSpacesDetail_price,
			R.id.shareSpacesDetail_addr };

	@Test
	public void shareHallFromMoreInfo() throws Exception {
		logout();
		MoreInfoActivity more = open(MoreInfoActivity.class);
		tap(more, R.id.textView1);
		final ShareSpacesListActivity hall = open(ShareSpacesListActivity.class, next(more));
		await(() -> hall.arrayList != null && !hall.arrayList.isEmpty());
		// This space appears in the user's own list at the end of the test, but must not appear in
		// the public hall.
		assertFalse(col(hall.arrayList, "title").contains("月湖公寓 D-002"));
		final Map<String, Object> first = hall.arrayList.get(0);
		// The first data row opens a detail intent that carries its docId as ID.
		click(hall.xListView, 0);
		Intent detail = next(hall);
		assertEquals(first.get("docId"), detail.getStringExtra("ID"));
		final RentParkingSpacesDetailActivity d = open(RentParkingSpacesDetailActivity.class, detail);
		await(() -> text(d, R.id.rentParkingSpacesDetail_price).equals(first.get("price")));
		// The hall's title is the detail title followed by a space and more text.
		assertTrue(first.get("title").toString().startsWith(text(d, R.id.rentParkingSpacesDetail_title) + " "));
		String server = UrlHelp.WEB_SERVICE_IP;
		UrlHelp.WEB_SERVICE_IP = server + "hyapp_yft/GetAvailablePark?"; // a reload reply without listCount
		try {
			tap(hall, R.id.shareParkingSpacesList_date);
			// After this reload empties arrayList, tapping data row 0 must still open the first
			// space loaded earlier.
			await(() -> hall.arrayList.isEmpty());
		} finally {
			UrlHelp.WEB_SERVICE_IP = server;
		}
		click(hall.xListView, 0);
		assertEquals(first.get("docId"), next(hall).getStringExtra("ID"));

		tap(hall, R.id.head_right_search);
		// Logged out, the search button shows a login prompt and opens the login screen.
		assertEquals("请先登录!", toast());
		assertEquals("UserLoginActivity", nextScreen(hall));
		login(RICH);
		tap(hall, R.id.head_right_search);
		final ShareMySpacesListActivity mine = open(ShareMySpacesListActivity.class, next(hall));
		// The user's share list must contain these two spaces and leave out 天一家园 B1-023.
		await(() -> col(mine.arrayList, "title").containsAll(List.of("鼓楼小区 A-008", "月湖公寓 D-002")));
		assertFalse(col(mine.arrayList, "title").contains("天一家园 B1-023"));
	}

	@Test
	public void hallOrdersDifferAndPagesLoadMore() throws Exception {
		// Adds 11 spaces for user u2 with prices 100 to 110, each ending 1 + i*7%11 days after
		// 2025-07-01. Because 7 and 11 are coprime, the terms are the 11 distinct lengths from 1
		// to 11 days, in an order unlike the price order. For example, i = 2 gives 14 % 11 = 3,
		// plus 1 = 4 days, so the space ends on 2025-07-05.
		for (int i = 0; i < 11; i++) {
			call("ShareCarportAdd", "pis_userid=u2&pis_ispublish=0&pis_communityname=P" + i + "&pis_parkingno=X&pis_price="
					+ (100 + i) + "&pis_starttime=2025-07-01&pis_endtime=" + LocalDate.of(2025, 7, 1).plusDays(1 + i * 7 % 11));
		}
		final ShareSpacesListActivity hall = open(ShareSpacesListActivity.class);
		// The first page holds 12 rows. The scroll below loads the next page.
		await(() -> hall.arrayList != null && hall.arrayList.size() == 12);
		final XListView list = hall.xListView;
		list.onScroll(list, 0, list.getCount(), list.getCount());
		await(() -> hall.arrayList.size() > 12);
		List<String> byPrice = col(hall.arrayList, "title");
		// Titles must not repeat across pages.
		assertEquals(byPrice.size(), new HashSet<String>(byPrice).size());
		assertSorted(hall, "price");
		tap(hall, R.id.shareParkingSpacesList_date);
		// Changing the sort reloads only the first page.
		await(() -> hall.arrayList.size() == 12);
		assertSorted(hall, "content");
		List<String> byTerm = col(hall.arrayList, "title");
		tap(hall, R.id.shareParkingSpacesList_releaseDate);
		// Waits until the release-date order actually changes the list.
		await(() -> !col(hall.arrayList, "title").equals(byTerm));
		assertSorted(hall, "date");
		// The price, term and release-date orders must all differ.
		assertNotEquals(byPrice.subList(0, 12), byTerm);
		assertNotEquals(byPrice.subList(0, 12), col(hall.arrayList, "title"));
	}

	@Test
	public void rentHallOpensMyRentSpaces() throws Exception {
		logout();
		RentParkingSpacesListActivity rent = open(RentParkingSpacesListActivity.class);
		tap(rent, R.id.head_right);
		assertEquals("UserLoginActivity", nextScreen(rent));
		login(RICH);
		tap(rent, R.id.head_right);
		Intent intent = next(rent);
		// The rent hall's own button opens the user's list in rent mode.
		assertEquals("租车位", intent.getStringExtra("type"));
		final ShareMySpacesListActivity mine = open(ShareMySpacesListActivity.class, intent);
		await(() -> col(mine.arrayList, "title").contains("江厦公寓 B2-018"));
		// The rent list leaves out the user's share spaces.
		assertFalse(col(mine.arrayList, "title").contains("鼓楼小区 A-008"));
	}

	@Test
	public void myRentSpacesAddEditDelete() throws Exception {
		login(RICH);
		ActivityController<ShareMySpacesListActivity> c = myList("租车位");
		final ShareMySpacesListActivity mine = c.get();
		await(() -> col(mine.arrayList, "title").contains("江厦公寓 B2-018"));
		tap(mine, R.id.head_right);
		ShareSpacesDetailActivity form = open(ShareSpacesDetailActivity.class, next(mine));
		// The title is the community name, a space and the parking number N1, matching what fill
		// enters.
		final String name = "R" + System.nanoTime(), title = name + " N1";
		fill(form, name, "600");
		submit(form);
		// Pausing and resuming reloads the list so the new row appears.
		c.pause().resume();
		await(() -> col(mine.arrayList, "title").contains(title));

		click(mine.xListView, col(mine.arrayList, "title").indexOf(title));
		Intent edit = next(mine);
		// Tapping the user's own row opens the form in edit mode.
		assertEquals("租车位修改", edit.getStringExtra("type"));
		final ShareSpacesDetailActivity e = open(ShareSpacesDetailActivity.class, edit);
		await(() -> name.equals(text(e, R.id.shareSpacesDetail_communityName)));
		assertEquals("王五", text(e, R.id.shareSpacesDetail_contactOwner));
		type(e, R.id.shareSpacesDetail_price, "650");
		submit(e);
		c.pause().resume();
		// Prices are listed as a number followed by 元/月.
		await(() -> "650元/月".equals(row(mine.arrayList, title).get("price")));

		// The negative button cancels the delete, so the row survives a reload. The positive
		// button then removes it while other rows remain.
		deleteRow(mine, title, AlertDialog.BUTTON_NEGATIVE);
		// A reload replaces the list object, so a change of identity shows the reload has
		// finished.
		final List<Map<String, Object>> old = mine.arrayList;
		c.pause().resume();
		await(() -> mine.arrayList != old);
		assertNotNull(row(mine.arrayList, title));
		deleteRow(mine, title, AlertDialog.BUTTON_POSITIVE);
		await(() -> row(mine.arrayList, title) == null && !mine.arrayList.isEmpty());
	}

	@Test
	public void shareFormDatesPictureAndPublishSwitch() throws Exception {
		login(POOR);
		ActivityController<ShareMySpacesListActivity> c = myList("车位分享");
		final ShareMySpacesListActivity mine = c.get();
		tap(mine, R.id.head_right);
		final ShareSpacesDetailActivity form = open(ShareSpacesDetailActivity.class, next(mine));
		final String name = "S" + System.nanoTime(), title = name + " N1";
		fill(form, name, "320");
		// pickDate takes a 1-based month and always sets 08:30 as the time.
		pickDate(form, R.id.shareSpacesDetail_startTime, 2025, 10, 1);
		pickDate(form, R.id.shareSpacesDetail_endTime, 2026, 3, 31);
		// One toggle turns publishing on, as the edit screen later confirms.
		tap(form, R.id.shareSpacesDetail_isPublish);
		tap(form, R.id.shareSpacesDetail_addCarImg);
		// Dialog item 0 starts a camera intent, whose faked result is an 8x8 bitmap in the data
		// extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		submit(form);
		assertEquals("您的车位已发布!", toast());

		final ShareSpacesListActivity hall = open(ShareSpacesListActivity.class);
		await(() -> hall.arrayList != null);
		tap(hall, R.id.shareParkingSpacesList_releaseDate);
		await(() -> row(hall.arrayList, title) != null);
		// The hall shows the term as start, a dash and end, each with its time.
		assertEquals("2025-10-01 08:30—2026-03-31 08:30", row(hall.arrayList, title).get("content"));
		byte[] stored = new URL(row(hall.arrayList, title).get("img").toString()).openStream().readAllBytes();
		// The image stored on the server must match, byte for byte, the file the form saved at
		// picPath.
		assertArrayEquals(Files.readAllBytes(new File(form.picPath).toPath()), stored);

		c.pause().resume();
		await(() -> row(mine.arrayList, title) != null);
		click(mine.xListView, mine.arrayList.indexOf(row(mine.arrayList, title)));
		final ShareSpacesDetailActivity edit = open(ShareSpacesDetailActivity.class, next(mine));
		await(() -> "2026-03-31 08:30".equals(text(edit, R.id.shareSpacesDetail_endTime)));
		assertTrue(((ToggleButton) edit.findViewById(R.id.shareSpacesDetail_isPublish)).isChecked());
		// Turning publishing off and saving shows the saved-not-published toast, and the space
		// drops out of the hall.
		tap(edit, R.id.shareSpacesDetail_isPublish);
		submit(edit);
		assertEquals("您的车位信息已保存,如需发布请打开发布开关!", toast());
		tap(hall, R.id.shareParkingSpacesList_releaseDate);
		await(() -> row(hall.arrayList, title) == null);
	}

	@Test
	public void formAsksForEachEmptyFieldAndTimesOnlyForShares() throws Exception {
		login(POOR);
		ShareSpacesDetailActivity share = open(ShareSpacesDetailActivity.class, typed(ShareSpacesDetailActivity.class, "车位分享"));
		String[] asks = { "请输入业主姓名", "请输入小区名", "请输入停车位号", "请输入联系方式", "请输入拟出租价", "请输入详细地址" };
		// Each submit reports the first empty field in FIELDS order, which is then filled. At i =
		// 0, for example, the prompt asks for the owner's name.
		for (int i = 0; i < FIELDS.length; i++) {
			tap(share, R.id.shareSpacesDetail_submit);
			assertEquals(asks[i], toast());
			type(share, FIELDS[i], "1");
		}
		// A share also needs a start time and then an end time. The form stays open until both are
		// set.
		tap(share, R.id.shareSpacesDetail_submit);
		assertEquals("请选择起始时间", toast());
		pickDate(share, R.id.shareSpacesDetail_startTime, 2025, 7, 1);
		tap(share, R.id.shareSpacesDetail_submit);
		assertEquals("请选择结束时间", toast());
		assertFalse(share.isFinishing());
		ShareSpacesDetailActivity rent = open(ShareSpacesDetailActivity.class, typed(ShareSpacesDetailActivity.class, "租车位"));
		assertEquals(View.GONE, rent.findViewById(R.id.shareSpacesDetail_ll_time).getVisibility()); // a rent saves without: myRentSpacesAddEditDelete
	}

	private static Intent typed(Class<?> screen, String type) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", type);
	}

	/**
	 * StubServer.start runs before setup, which takes the activity through create, start and
	 * resume.
	 */
	private static ActivityController<ShareMySpacesListActivity> myList(String type) throws Exception {
		StubServer.start();
		return Robolectric.buildActivity(ShareMySpacesListActivity.class, typed(ShareMySpacesListActivity.class, type)).setup();
	}

	private static void fill(Activity form, String community, String price) {
		// The values line up with FIELDS. The parking number is always N1, so titles end in " N1".
		String[] values = { "王五", community, "N1", "13900000009", price, "宁波市海曙区" + community };
		for (int i = 0; i < FIELDS.length; i++) type(form, FIELDS[i], values[i]);
	}

	private static void submit(final Activity form) throws Exception {
		tap(form, R.id.shareSpacesDetail_submit);
		// The form finishing is the only success signal the tests wait for.
		await(() -> form.isFinishing());
	}

	private static void pickDate(Activity form, int button, int year, int month, int day) {
		tap(form, button);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dlg.findViewById(R.id.datepicker)).updateDate(year, month - 1, day);
		TimePicker time = (TimePicker) dlg.findViewById(R.id.timepicker);
		time.setHour(8);
		time.setMinute(30);
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling delivers the chosen date and time to the form before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void deleteRow(ShareMySpacesListActivity mine, String title, int button) {
		// The data index is shifted by 1 for the refresh header. The long-click opens a list
		// dialog whose first item leads to the confirmation dialog, and the given button answers
		// it.
		int pos = col(mine.arrayList, "title").indexOf(title) + 1;
		mine.xListView.getOnItemLongClickListener().onItemLongClick(mine.xListView, null, pos, pos);
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alertListView_listView)).performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row at this index of the data (the list has a refresh header). */
	private static void click(ListView list, int index) {
		// A title that was not found gives index -1, and this check stops it before it would tap
		// the header.
		assertTrue(index >= 0);
		list.performItemClick(null, index + 1, index + 1);
	}

	private static List<String> col(List<Map<String, Object>> rows, String key) {
		List<String> out = new ArrayList<String>();
		// A null list gives an empty result. String.valueOf turns a missing key into "null".
		if (rows != null) for (Map<String, Object> r : rows) out.add(String.valueOf(r.get(key)));
		return out;
	}

	private static Map<String, Object> row(List<Map<String, Object>> rows, String title) {
		int i = col(rows, "title").indexOf(title);
		// Returns the first row with this title, or null if there is none.
		return i < 0 ? null : rows.get(i);
	}

	/** price ascending, rental term ascending, publish date newest first. */
	private static void assertSorted(ShareSpacesListActivity hall, String key) {
		List<String> v = col(hall.arrayList, key);
		for (int i = 1; i < v.size(); i++) {
			String a = v.get(i - 1), b = v.get(i);
			// Prices are compared as numbers after dropping the 元/月 suffix. Terms are compared in
			// days, and release dates as strings, newest first.
			if (key.equals("price")) assertTrue(v.toString(), Double.parseDouble(a.replace("元/月", "")) <= Double.parseDouble(b.replace("元/月", "")));
			else if (key.equals("content")) assertTrue(v.toString(), term(a) <= term(b));
			else assertTrue(v.toString(), a.compareTo(b) >= 0);
		}
	}

	private static long term(String period) {
		String[] p = period.split("—");
		// Counts the days between the first 10 characters of each side of the dash. For example,
		// "2025-10-01 08:30—2026-03-31 08:30" gives 181.
		return LocalDate.parse(p[1].substring(0, 10)).toEpochDay() - LocalDate.parse(p[0].substring(0, 10)).toEpochDay();
	}
}
