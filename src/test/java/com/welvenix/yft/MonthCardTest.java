/*
 * Robolectric tests for the month-card list with its paging, the add-card form with its park
 * picker, the recharge screen, and the picker's own search. call sends a named request with query
 * parameters to the server, and its reply text is parsed as JSON. Some steps point
 * UrlHelp.WEB_SERVICE_IP at another path to get a malformed or failing reply, and restore it in
 * finally so later steps and tests reach the real address. List contents arrive asynchronously, so
 * row counts and cells are read inside await.
 */
package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvenix.util.UrlHelp;
import com.welvenix.utilview.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MonthCardTest {
	/**
	 * Returns the server-side total of user u1's cards, which the list pages through.
	 */
	private static int cards() throws Exception {
		return new JSONObject(call("MyMonthCardList", "pis_userid=u1")).getInt("listCount");
	}

	private static SelectOptionActivity picker(Intent intent) throws Exception {
		SelectOptionActivity s = open(SelectOptionActivity.class, intent);
		// The picker is ready once rows reports 6. Later checks use parks p4 and p5 from these
		// rows.
		await(() -> rows((XListView) s.findViewById(R.id.public_XListView)) == 6);
		return s;
	}

	@Test
	public void cardsPageRefreshAddWithPickerAndRecharge() throws Exception {
		// Adds cards until at least 13 exist, so a second page is needed. With 13 cards, the list
		// shows 12 rows, then 13 after loading more, since min(13, 24) = 13.
		login(RICH);
		while (cards() < 13) call("MyMonthCardAdd", "pis_userid=u1&pis_parkid=p1&pis_ownername=张三&pis_idcard=1&pis_mobile=1&pis_licenseplate=1");
		int total = cards();
		touchMode();
		ActivityController<MyParkingMonthPaymentActivity> screen = Robolectric.buildActivity(MyParkingMonthPaymentActivity.class).setup();
		MyParkingMonthPaymentActivity a = screen.get();
		XListView list = (XListView) a.findViewById(R.id.myParkingMonthPayment_listView);
		await(() -> rows(list) == 12);
		// Reporting the last item as visible, with the visible count equal to the total, triggers
		// the load of the next page.
		list.onScroll(list, 0, list.getCount(), list.getCount());
		await(() -> rows(list) == Math.min(total, 24));
		// Pulling down reloads from the first page, which brings the list back to 12 rows.
		pullDown(list);
		await(() -> rows(list) == 12);

		tap(a, R.id.head_right);
		MyMonthCardAddActivity add = (MyMonthCardAddActivity) follow(a);
		tap(add, R.id.monthCardAdd_parkName);
		Intent pick = next(add);
		SelectOptionActivity s = picker(pick);
		XListView parks = (XListView) s.findViewById(R.id.public_XListView);
		// Picker row 4 is chosen, and its park name must show up in the form. Robolectric does not
		// pass results between activities on its own, so receiveResult hands the picker's result
		// code and intent to the form.
		String park = cell(parks, 4, R.id.item_selectOption_title1);
		parks.performItemClick(null, 4, 4);
		shadowOf(add).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals(park, text(add, R.id.monthCardAdd_parkName));
		type(add, R.id.monthCardAdd_ownerName, "张三");
		type(add, R.id.monthCardAdd_ownerIDcard, "330203199001011236");
		type(add, R.id.monthCardAdd_mobile, RICH);
		type(add, R.id.monthCardAdd_licenseplate, "浙B12345");
		tap(add, R.id.head_right);
		// A fully filled form submits and then finishes.
		await(add::isFinishing);

		screen.pause().resume();
		// Resuming reloads the list, and the new card is expected at position 1 with the picked
		// park's name.
		await(() -> rows(list) == 12 && park.equals(cell(list, 1, R.id.item_myParkingCarMonthPayment_communityName)));
		row(list, 1).findViewById(R.id.item_myParkingCarMonthPayment_monthCardRecharge).performClick();
		MyMonthCardRechargeActivity recharge = (MyMonthCardRechargeActivity) follow(a);
		// Picker row 4 is expected to be park p4, and the recharge screen receives that id and
		// shows the park as its title.
		assertEquals("p4", recharge.getIntent().getStringExtra("parkId"));
		assertEquals(park, text(recharge, R.id.head_title));
		String server = UrlHelp.WEB_SERVICE_IP;
		UrlHelp.WEB_SERVICE_IP = server + "hyapp_yft/GetAvailablePark?"; // a reload reply without listCount
		try {
			screen.pause().resume();
			// Even after this reload empties arrayList, row 1 must still show the same park.
			await(() -> a.arrayList.isEmpty());
		} finally {
			UrlHelp.WEB_SERVICE_IP = server;
		}
		assertEquals(park, cell(list, 1, R.id.item_myParkingCarMonthPayment_communityName));
	}

	@Test
	public void pickerListsFiltersAndReturnsTappedRow() throws Exception {
		// The type extra puts the picker into park mode, which sets the column header.
		SelectOptionActivity s = picker(new Intent(RuntimeEnvironment.getApplication(), SelectOptionActivity.class).putExtra("type", "选择停车场"));
		XListView list = (XListView) s.findViewById(R.id.public_XListView);
		assertEquals("停车场名称", text(s, R.id.selectOption_title1));
		assertEquals("鼓楼停车场", cell(list, 2, R.id.item_selectOption_title1));
		String name = cell(list, 5, R.id.item_selectOption_title1), tel = cell(list, 5, R.id.item_selectOption_title2);
		// Typing row 5's exact name filters the list down to that single row at position 1.
		// Picking it finishes the picker with result code 1 and the p5 id, name and phone number
		// as extras.
		type(s, R.id.selectOption_et_searchKey, name);
		assertEquals(1, rows(list));
		list.performItemClick(null, 1, 1);
		assertTrue(s.isFinishing());
		assertEquals(1, shadowOf(s).getResultCode());
		Intent r = shadowOf(s).getResultIntent();
		assertEquals("p5", r.getStringExtra("carParkId"));
		assertEquals(name, r.getStringExtra("carParkName"));
		assertEquals(tel, r.getStringExtra("carParkTel"));
	}

	@Test
	public void pickerSearchThatFailsKeepsRowsPickable() throws Exception {
		SelectOptionActivity s = picker(new Intent(RuntimeEnvironment.getApplication(), SelectOptionActivity.class).putExtra("type", "选择停车场"));
		String server = UrlHelp.WEB_SERVICE_IP;
		UrlHelp.WEB_SERVICE_IP = server + "none/"; // the server answers 404
		try {
			tap(s, R.id.selectOption_btn_search); // the untouched box has no focus
			// The search's dialog closing marks the failed request as done.
			await(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			UrlHelp.WEB_SERVICE_IP = server;
		}
		((XListView) s.findViewById(R.id.public_XListView)).performItemClick(null, 2, 2);
		// Row 2 can still be picked after the failed search, so the rows loaded earlier are kept.
		assertEquals("鼓楼停车场", shadowOf(s).getResultIntent().getStringExtra("carParkName"));
	}

	@Test
	public void cardFormAsksForEachFieldThenReportsRefusal() throws Exception {
		logout();
		MyMonthCardAddActivity add = open(MyMonthCardAddActivity.class);
		// With no park chosen, submit first asks for a park.
		tap(add, R.id.head_right);
		assertEquals("请选择停车场!", toast());
		tap(add, R.id.monthCardAdd_parkName);
		// Supplies a picked park straight to the form with result code 1, without opening the
		// picker.
		shadowOf(add).receiveResult(next(add), 1, new Intent().putExtra("carParkId", "p1").putExtra("carParkName", "天一广场停车场"));
		int[] fields = { R.id.monthCardAdd_ownerName, R.id.monthCardAdd_ownerIDcard, R.id.monthCardAdd_mobile, R.id.monthCardAdd_licenseplate };
		String[] asks = { "请输入车主姓名!", "请输入身份证号!", "请输入手机号!", "请输入车牌号!" };
		// Fields are checked in order. A single space is refused as empty, then "1" fills the
		// field so the next one gets checked. For example, at i = 0 a blank owner name brings the
		// owner-name prompt.
		for (int i = 0; i < 4; i++) {
			type(add, fields[i], " ");
			tap(add, R.id.head_right);
			assertEquals(asks[i], toast());
			type(add, fields[i], "1");
		}
		// With every field filled while logged out, the request goes out, its failure is shown as
		// a toast, and the form stays open.
		tap(add, R.id.head_right);
		await(() -> "添加月卡失败!".equals(toast()));
		assertFalse(add.isFinishing());
	}
}
