/*
 * Subclass that adds no behaviour; it only passes the activity and starting text to
 * DateTimePickDialogUtil.
 */
package com.welvenix.utilview;

import android.app.Activity;

/**
 * 同 DateTimePickDialogUtil(写回任意 TextView)
 */
public class DateTimePickDialogUtil2 extends DateTimePickDialogUtil {

	public DateTimePickDialogUtil2(Activity activity, String initDateTime) {
		super(activity, initDateTime);
	}
}
