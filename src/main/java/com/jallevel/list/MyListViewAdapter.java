/*
 * Column adapter that shows one centred TextView per entry of numbers, each row given the fixed
 * pixel height passed in so it lines up with the time-slot grid beside it. The row count comes
 * from numbers, while getItem reads venuelist at the same position.
 */
package com.jallevel.list;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 场地号一列, 每行与时间格子同高
 */
public class MyListViewAdapter extends BaseAdapter {
	private Context context;
	private String[] numbers;
	private int height;
	private ArrayList<Map<String, Object>> venuelist;

	public MyListViewAdapter(Context context, String[] numbers, int height,
			ArrayList<Map<String, Object>> venuelist) {
		this.context = context;
		this.numbers = numbers;
		this.height = height;
		this.venuelist = venuelist;
	}

	@Override
	public int getCount() {
		return numbers == null ? 0 : numbers.length;
	}

	@Override
	public Object getItem(int position) {
		return venuelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		// New views are only built when none is recycled. The height and gravity set here persist
		// when a row is reused, so only the text is rebound below.
		if (text == null) {
			text = new TextView(context);
			text.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
			text.setGravity(Gravity.CENTER);
		}
		text.setText(numbers[position]);
		return text;
	}
}
