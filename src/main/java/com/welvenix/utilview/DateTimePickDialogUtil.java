/*
 * Opens a dialog with a date picker and a 24-hour time picker, both filled from a starting text.
 * When the user confirms, it writes the chosen value back into the given TextView as yyyy-MM-dd
 * HH:mm. The calendar c is created once and shared by the setup code and the confirm handler.
 */
package com.welvenix.utilview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welvenix.yft.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择框: 从 initDateTime 开始(无法解析时为当前时间)，确定后把 yyyy-MM-dd HH:mm 写回控件
 */
public class DateTimePickDialogUtil {
	Activity activity;
	String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(final TextView inputDate) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		final Calendar c = Calendar.getInstance();
		try {
			// If initDateTime is null or does not match the pattern, the exception is swallowed
			// and c keeps the current time.
			c.setTime(format.parse(initDateTime));
		} catch (Exception e) {
		}
		View v = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) v.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) v.findViewById(R.id.timepicker);
		// Calendar and DatePicker both use months starting at zero, so the month passes through
		// unchanged.
		datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		timePicker.setIs24HourView(true);
		timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(c.get(Calendar.MINUTE));
		// The cancel button has no listener, so cancelling leaves the TextView text as it was.
		new AlertDialog.Builder(activity).setView(v).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only year, month, day, hour and minute are overwritten; any leftover
						// seconds do not show in the output pattern.
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getHour(),
								timePicker.getMinute());
						// The same format used for parsing writes the result back, so the text can
						// be parsed again as the starting value of a later dialog.
						inputDate.setText(format.format(c.getTime()));
					}
				}).show();
	}
}
