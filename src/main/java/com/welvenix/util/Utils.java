package com.welvenix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvenix.yft.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Utils {

	/** 键不存在或为 null 时返回 "" */
	public static String getJsonString(JSONObject jsonObj, String key) {
		return jsonObj.isNull(key) ? "" : jsonObj.optString(key);
	}

	public static String getJsonString(String str) {
		return str == null || "null".equals(str) ? "" : str;
	}

	/** 打开登录页 */
	public static void goLogin(Activity activity, Class<?> loginActivity) {
		activity.startActivity(new Intent(activity, loginActivity));
	}

	public static void initDate() {
		AppData.date = getDateAndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm"));
	}

	public static String getDateAndTime(SimpleDateFormat formatter) {
		return formatter.format(new Date());
	}

	/** 四舍五入保留 scale 位小数 */
	public static Double roundDouble(double d, int scale) {
		return BigDecimal.valueOf(d).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** 两点间球面距离(米，取整) */
	public static double DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1), radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2, b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return Math.round(s * 6378137.0);
	}

	public static Bitmap convertViewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 小写十六进制 MD5 */
	public static String MD5(String str) {
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 选项菜单: 对话框(dialogLayout)的列表(listViewId)逐行(itemLayout，文字在 item_left_text)列出 options，
	 * 点选后关闭对话框并回调 onOptionMenuClick；initAlertView 让调用方设置对话框里的其他控件
	 */
	public static abstract class OptionMenu {
		Activity activity;
		String title;
		String[] options;
		int dialogLayout, itemLayout, listViewId;

		public OptionMenu(Activity activity, String title, String[] options, int dialogLayout, int itemLayout,
				int listViewId) {
			this.activity = activity;
			this.title = title;
			this.options = options;
			this.dialogLayout = dialogLayout;
			this.itemLayout = itemLayout;
			this.listViewId = listViewId;
		}

		public abstract void initAlertView(AlertDialog dlg);

		public abstract void onOptionMenuClick(AdapterView<?> parentView, View view, int position, long id);

		public void showOptionMenu() {
			View v = LayoutInflater.from(activity).inflate(dialogLayout, null);
			final AlertDialog dlg = new AlertDialog.Builder(activity).setView(v).show();
			TextView tv = (TextView) v.findViewById(R.id.alertListView_title);
			tv.setText(title);
			tv.setVisibility("".equals(title) ? View.GONE : View.VISIBLE);
			ListView listView = (ListView) v.findViewById(listViewId);
			listView.setAdapter(new ArrayAdapter<String>(activity, itemLayout, R.id.item_left_text, options));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dlg.dismiss();
					onOptionMenuClick(parent, view, position, id);
				}
			});
			initAlertView(dlg);
		}
	}
}
