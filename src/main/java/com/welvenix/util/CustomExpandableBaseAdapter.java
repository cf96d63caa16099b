package com.welvenix.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * CustomBaseAdapter 绑定后再对每行调用 convert，由子类做额外处理
 */
public abstract class CustomExpandableBaseAdapter extends CustomBaseAdapter {

	public CustomExpandableBaseAdapter(int layout, int[] viewId, String[] mapTitle, List<Map<String, Object>> list,
			Activity context) {
		super(layout, viewId, mapTitle, list, context);
	}

	public abstract void convert(View v, int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		convert(row, position);
		return row;
	}
}
