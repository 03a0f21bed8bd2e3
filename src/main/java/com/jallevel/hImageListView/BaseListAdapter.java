/*
 * Abstract base adapter that holds the inflater and the data list for subclasses, which supply
 * getView. Count, item and id all come from the list, and the position serves as the id.
 */
package com.jallevel.hImageListView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类: 数据和布局填充器
 */
public abstract class BaseListAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected List<?> dataList;

	public BaseListAdapter(Activity context, List<?> dataList) {
		this.mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
