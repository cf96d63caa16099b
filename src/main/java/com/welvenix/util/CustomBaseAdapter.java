package com.welvenix.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 通用列表适配器: 每行 list.get(i).get(mapTitle[k]) 显示在控件 viewId[k] 中
 * (TextView 显示文字，ImageView 显示 Integer 图片资源或图片网址；没有该键时控件保持布局原样)
 */
public class CustomBaseAdapter extends BaseAdapter {
	int layout;
	int[] viewId;
	String[] mapTitle;
	List<Map<String, Object>> list;
	Activity context;

	public CustomBaseAdapter(int layout, int[] viewId, String[] mapTitle, List<Map<String, Object>> list,
			Activity context) {
		this.layout = layout;
		this.viewId = viewId;
		this.mapTitle = mapTitle;
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每次新建行，避免复用的行带着上一行改过的状态
		View row = context.getLayoutInflater().inflate(layout, parent, false);
		Map<String, Object> map = list.get(position);
		for (int i = 0; i < viewId.length; i++) {
			Object value = map.get(mapTitle[i]);
			View v = row.findViewById(viewId[i]);
			if (value == null) {
				continue;
			}
			if (v instanceof ImageView) {
				if (value instanceof Integer) {
					((ImageView) v).setImageResource((Integer) value);
				} else {
					ImageHelp.getImgByNewThread(context, (ImageView) v, value.toString(), true);
				}
			} else if (v instanceof TextView) {
				((TextView) v).setText(value.toString());
			}
		}
		return row;
	}
}
