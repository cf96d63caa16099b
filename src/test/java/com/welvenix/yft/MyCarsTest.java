/*
 * Robolectric tests for the car list and the add/edit car form. They cover local field checks,
 * refusal of a plate already on the server, an add that appears after a reload, and an edit that
 * uploads a photo picked through a result intent. They also check how a server refusal and an HTTP
 * failure map to different toasts. Results are confirmed on the server through call and a direct
 * HTTP fetch of the stored image.
 */
package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.welvenix.util.BasicHttpClient;
import com.welvenix.util.UrlHelp;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCarsTest {
	private static String plate() {
		// Makes a random plate from 浙C10000 to 浙C99999 so repeated runs rarely reuse a plate. For
		// example, Math.random() = 0.5 gives 浙C55000.
		return "浙C" + (10000 + (int) (Math.random() * 90000));
	}

	/**
	 * Fills plate and brand and then submits. Passing empty strings exercises the form's checks.
	 */
	private static void submit(Activity form, String plate, String brand) {
		type(form, R.id.myCarAdd_licensePlate, plate);
		type(form, R.id.myCarAdd_carBrand, brand);
		tap(form, R.id.myParkingCars_btn_submit);
	}

	@Test
	public void listAddEditAndUploadPhoto() throws Exception {
		login(RICH);
		ActivityController<MyParkingCarsActivity> screen = Robolectric.buildActivity(MyParkingCarsActivity.class).setup();
		MyParkingCarsActivity cars = screen.get();
		ListView list = (ListView) cars.findViewById(R.id.myParkingCars_listView);
		await(() -> rows(list) > 0);
		int before = rows(list);

		tap(cars, R.id.head_right);
		MyParkingCarsAddActivity add = (MyParkingCarsAddActivity) follow(cars);
		// The plate is checked before the brand.
		submit(add, "", "");
		assertEquals("请输入车牌号!", toast());
		submit(add, "浙B12345", "");
		assertEquals("请输入您车的品牌名!", toast());
		// 浙B12345 is expected to be already registered, so the server refuses it.
		submit(add, "浙B12345", "宝马");
		await(() -> "该车牌号已被添加".equals(toast()));
		String plate = plate();
		submit(add, plate, "宝马");
		await(add::isFinishing);

		// Resuming reloads the list, and the new car is expected last, at index before.
		screen.pause().resume();
		await(() -> rows(list) == before + 1);
		assertEquals(plate, cell(list, before, R.id.item_myParkingCars_licensePlate));
		assertEquals("宝马", cell(list, before, R.id.item_myParkingCars_brandName));
		// Tapping the row opens the form for editing, and the ID extra of its intent later finds
		// the car on the server.
		list.performItemClick(null, before, before);
		Intent open = next(cars);
		MyParkingCarsAddActivity edit = open(MyParkingCarsAddActivity.class, open);
		await(() -> plate.equals(text(edit, R.id.myCarAdd_licensePlate)) && "宝马".equals(text(edit, R.id.myCarAdd_carBrand)));
		tap(edit, R.id.myParkingCars_addCarImg);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		Intent pick = next(edit);
		File photo = File.createTempFile("car", ".jpg");
		// The file content is unique per plate, so the stored image can be compared with it
		// exactly.
		String bytes = "photo " + plate;
		Files.write(photo.toPath(), bytes.getBytes("UTF-8"));
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		submit(edit, plate, "奔驰");
		await(edit::isFinishing);

		JSONObject car = new JSONObject(call("MyCarDetail", "pis_docid=" + open.getStringExtra("ID")));
		assertEquals("奔驰", car.getString("Brand"));
		// The edit's new brand and uploaded file must both reach the server: MyCarDetail's Image
		// path, fetched over HTTP, returns the same text.
		assertEquals(bytes, new BasicHttpClient().httpGet(UrlHelp.WEB_SERVICE_IP + car.getString("Image")));
	}

	@Test
	public void carFormRefusalAndServerFailureMapToMessages() throws Exception {
		logout();
		MyParkingCarsAddActivity add = open(MyParkingCarsAddActivity.class);
		// Logged out, the server refuses the add and shows one message; the 404 below shows a
		// different one.
		submit(add, plate(), "大众");
		await(() -> "网络或服务器故障!".equals(toast()));
		String server = UrlHelp.WEB_SERVICE_IP;
		UrlHelp.WEB_SERVICE_IP = server + "none/"; // the server answers 404
		try {
			tap(add, R.id.myParkingCars_btn_submit);
			await(() -> "您的网络或服务器异常".equals(toast()));
		} finally {
			UrlHelp.WEB_SERVICE_IP = server;
		}
		// Neither failure closes the form.
		assertFalse(add.isFinishing());
	}
}
