package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.welvenix.utilview.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ParkingOrderTest {
	private static String cell(XListView list, int position, int id) {
		return ((android.widget.TextView) row(list, position).findViewById(id)).getText().toString();
	}

	@Test
	public void job13_ordersPageRefreshAndCancel() throws Exception {
		login(RICH);
		String plate = "浙O" + (10000 + (int) (Math.random() * 90000));
		call("AppointParkingAdd", "pis_userid=u1&pis_parkid=p3&pis_appointtime=2031-03-04 08:00&pis_licenseplate=" + plate);
		int total = new JSONObject(call("MyParkingOrderList", "pis_userid=u1")).getInt("listCount");
		assertTrue(total > 10);
		MyParkingOrderActivity a = open(MyParkingOrderActivity.class);
		XListView list = (XListView) a.findViewById(R.id.myParkingOrder_listView);
		await(() -> rows(list) == 10);
		assertEquals(plate, cell(list, 1, R.id.item_myParkingOrder_licensePlate));
		assertEquals("2031-03-04 08:00", cell(list, 1, R.id.item_myParkingOrder_parkingDate));
		assertEquals("预约定金", cell(list, 1, R.id.item_myParkingOrder_parkingPriceName));
		assertEquals("2元", cell(list, 1, R.id.item_myParkingOrder_parkingPrice));

		System.out.println("DBG A " + list.getFirstVisiblePosition() + " " + list.getChildCount()+" "+list.getChildAt(0).getHeight()+" "+list.getChildAt(0).getTop());
		row(list, 1).findViewById(R.id.item_myParkingOrder_cancel).performClick();
		await(() -> "您所选的订单已取消预约".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("已取消", cell(list, 1, R.id.item_myParkingOrder_status));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_myParkingOrder_cancel).getVisibility());

		System.out.println("DBG B " + list.getFirstVisiblePosition() + " " + list.getChildCount()+" "+list.getChildAt(0).getHeight()+" "+list.getChildAt(0).getTop());
		while (rows(list) < total) {
			int shown = rows(list);
			list.onScroll(list, 0, list.getCount(), list.getCount());
			await(() -> rows(list) == Math.min(shown + 10, total));
		}
		Dialog last = ShadowDialog.getLatestDialog();
		list.onScroll(list, 0, list.getCount(), list.getCount());
		assertSame(last, ShadowDialog.getLatestDialog());

		System.out.println("DBG " + list.getFirstVisiblePosition() + " " + list.getChildCount()+" "+list.getHeight()+" "+rows(list));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
		System.out.println("DBG " + list.getFirstVisiblePosition() + " " + a.getResources().getDisplayMetrics().density + " " + MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0).getY()+" "+rows(list));
		System.out.println("DBG " + list.getFirstVisiblePosition() + " " + list.getChildCount()+" "+list.getHeight()+" "+rows(list));
		await(() -> rows(list) == 10);
		assertEquals(plate, cell(list, 1, R.id.item_myParkingOrder_licensePlate));
	}
}
