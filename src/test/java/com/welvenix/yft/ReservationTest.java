/*
 * Drives the parking reservation and order screens against the stub server. One test reserves with
 * a plate chosen from the menu and a picked arrival time, then reads the order back from the
 * server. Another checks the no-car and low-balance branches. The last pages, cancels and
 * refreshes the order list.
 */
package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.welvenix.utilview.XListView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReservationTest {
	/**
	 * The price text changes only when the server's reply for the park arrives, so waiting on it
	 * means the screen has loaded.
	 */
	private static CarParkReservationActivity reserve(String parkId, String price) throws Exception {
		CarParkReservationActivity a = open(CarParkReservationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CarParkReservationActivity.class).putExtra("parkingId", parkId).putExtra("parkingname", "鼓楼停车场"));
		await(() -> price.equals(text(a, R.id.carParkReservation_reservationPrice)));
		return a;
	}

	@Test
	public void reserveWithPickedPlateAndTime() throws Exception {
		login(RICH);
		// (int)(Math.random() * 90000) lies in 0..89999, so the plate number lies in 10000..99999;
		// for example, 0.5 gives 浙R55000, a plate that is new for this run.
		String plate = "浙R" + (10000 + (int) (Math.random() * 90000));
		call("MyCarAdd", "pis_userid=u1&pis_brand=丰田&pis_licenseplate=" + plate);
		CarParkReservationActivity a = reserve("p2", "5元");
		assertEquals("浙B12345", text(a, R.id.carParkReservation_licensePlate));
		tap(a, R.id.carParkReservation_ll_licensePlate);
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.alertListView_listView) != null);
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertListView_listView);
		int i = 0;
		while (!plate.equals(menu.getItemAtPosition(i))) i++;
		menu.performItemClick(null, i, i);
		assertEquals(plate, text(a, R.id.carParkReservation_licensePlate));
		tap(a, R.id.carParkReservation_ll_arriveTime);
		AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) time.findViewById(R.id.datepicker)).updateDate(2031, 0, 2);
		((TimePicker) time.findViewById(R.id.timepicker)).setHour(10);
		((TimePicker) time.findViewById(R.id.timepicker)).setMinute(30);
		time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "2031-01-02 10:30".equals(text(a, R.id.carParkReservation_arriveTime)));
		tap(a, R.id.carParkReservation_reservation);
		await(a::isFinishing);
		assertEquals("车位预约成功!", toast());
		// With pageSize=1 the first entry must be the order just placed, carrying the park name
		// passed in the extras.
		JSONObject order = new JSONObject(call("MyParkingOrderList", "pis_userid=u1&pageSize=1")).getJSONArray("list").getJSONObject(0);
		assertEquals(Arrays.asList("鼓楼停车场", "2031-01-02 10:30", plate),
				Arrays.asList(order.getString("ParkName"), order.getString("AppointTime"), order.getString("licesenPlate")));
	}

	/** u2 has no car (other tests need that, and cars can't be deleted): a session switched to u2 reaches code "4". */
	@Test
	public void noCarLeadsToAddCarAndLowBalanceToRecharge() throws Exception {
		login(POOR);
		CarParkReservationActivity a = reserve("p1", "10元");
		assertEquals("", text(a, R.id.carParkReservation_licensePlate));
		tap(a, R.id.carParkReservation_ll_licensePlate);
		await(() -> "您还没有添加车辆,请先添加车辆!".equals(toast()));
		assertEquals("MyParkingCarsAddActivity", nextScreen(a));
		tap(a, R.id.carParkReservation_reservation);
		// Without a car, a tap on reserve only shows a dialog that closes again, and no screen
		// starts.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
		assertNull(next(a));

		login(RICH);
		// Screen b loads while RICH is logged in, so it has a plate; switching to POOR afterwards
		// makes the submit run under that session.
		CarParkReservationActivity b = reserve("p1", "10元");
		login(POOR);
		tap(b, R.id.carParkReservation_reservation);
		await(() -> "账户余额不足,请充值!".equals(toast()));
		assertEquals("UserRechargeActivity", nextScreen(b));
		assertFalse(b.isFinishing());
	}

	@Test
	public void ordersPageRefreshAndCancel() throws Exception {
		login(RICH);
		String plate = "浙O" + (10000 + (int) (Math.random() * 90000));
		call("AppointParkingAdd", "pis_userid=u1&pis_parkid=p3&pis_appointtime=2031-03-04 08:00&pis_licenseplate=" + plate);
		// More than 10 orders are needed so that the list has a second page.
		int total = new JSONObject(call("MyParkingOrderList", "pis_userid=u1")).getInt("listCount");
		assertTrue(total > 10);
		touchMode();
		MyParkingOrderActivity a = open(MyParkingOrderActivity.class);
		XListView list = (XListView) a.findViewById(R.id.myParkingOrder_listView);
		await(() -> rows(list) == 10);
		// Position 0 is the header, so position 1 is the newest order.
		assertEquals(plate, cell(list, 1, R.id.item_myParkingOrder_licensePlate));
		assertEquals("2031-03-04 08:00", cell(list, 1, R.id.item_myParkingOrder_parkingDate));
		assertEquals("预约定金", cell(list, 1, R.id.item_myParkingOrder_parkingPriceName));
		assertEquals("2元", cell(list, 1, R.id.item_myParkingOrder_parkingPrice));

		// row() builds a fresh view from the adapter, so the checks after the cancel read the
		// adapter's updated data.
		row(list, 1).findViewById(R.id.item_myParkingOrder_cancel).performClick();
		await(() -> "您所选的订单已取消预约".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("已取消", cell(list, 1, R.id.item_myParkingOrder_status));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_myParkingOrder_cancel).getVisibility());

		while (rows(list) < total) {
			int shown = rows(list);
			list.onScroll(list, 0, list.getCount(), list.getCount());
			// Each scroll to the end loads up to 10 more rows; with a total of 23, the count goes
			// 10, 20, 23.
			await(() -> rows(list) == Math.min(shown + 10, total));
		}
		Dialog last = ShadowDialog.getLatestDialog();
		list.onScroll(list, 0, list.getCount(), list.getCount());
		// Once every row is shown, a scroll to the end opens no new dialog.
		assertSame(last, ShadowDialog.getLatestDialog());

		pullDown(list);
		// A pull-down reloads only the first page, with the new order still at the top.
		await(() -> rows(list) == 10);
		assertEquals(plate, cell(list, 1, R.id.item_myParkingOrder_licensePlate));
	}
}
