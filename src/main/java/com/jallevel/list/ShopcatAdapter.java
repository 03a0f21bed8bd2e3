/*
 * Cart list adapter in which each row shows a string and a checkbox. Check states live in a static
 * map keyed by row index, which other code reads through getIsSelected. Constructing an adapter
 * clears that map and sets every row to unchecked, so a new instance wipes any earlier selection.
 */
package com.jallevel.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jallevel.hife.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车列表: 每行一个选择框, 选中状态按行号保存
 */
public class ShopcatAdapter extends BaseAdapter {
	/**
	 * Static, so it is shared by every instance and outlives any single adapter.
	 */
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private ArrayList<String> list;
	private LayoutInflater inflater;

	public ShopcatAdapter(ArrayList<String> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		isSelected.clear();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.itemcat, parent, false);
		}
		CheckBox check = (CheckBox) convertView.findViewById(R.id.itemcheck);
		TextView text = (TextView) convertView.findViewById(R.id.catte1);
		text.setText(list.get(position));
		// The listener is removed before setChecked because a recycled row still carries the
		// previous row's listener. Without this, restoring the state would write it into the old
		// row's map entry.
		check.setOnCheckedChangeListener(null);
		check.setChecked(isSelected.get(position));
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				isSelected.put(position, isChecked);
			}
		});
		return convertView;
	}
}
