/*
 * Builds one Gallery cell per list item, showing each item as a bitmap in an image view inflated
 * from R.layout.h_image_list_item.
 */
package com.jallevel.hImageListView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jallevel.hife.R;

import java.util.List;

/**
 * 将图片生成列表
 */
public class HImageListViewAdapter extends BaseListAdapter
{
	public HImageListViewAdapter(Activity context, List<?> obj)
	{
		super(context, obj);
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored, so each call inflates a fresh cell and builds a new holder for
		// it.
		View v = mInflater.inflate(R.layout.h_image_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.image_view = (ImageView) v.findViewById(R.id.imager_view);
		// Every element of dataList must be a Bitmap, because any other type fails this cast.
		holder.image_view.setImageBitmap((Bitmap) dataList.get(position));
		holder.image_view.setAdjustViewBounds(true);
		// Gallery.LayoutParams lets the cell size itself to its image inside a Gallery.
		v.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		v.setTag(holder);
		return v;
	}

	static class ViewHolder
	{
		ImageView btn_el;
		ImageView image_view;
	}
}
