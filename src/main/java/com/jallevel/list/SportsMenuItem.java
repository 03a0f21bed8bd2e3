/*
 * Adapts a JSONArray of menu entries to rows that show each entry's NAME text and an image whose
 * resource id is stored as a number in IMG. setData swaps in a new array, and the list only
 * redraws after the caller notifies it. JSON lookup or number parse errors during binding are
 * printed and leave the row partly filled.
 */
package com.jallevel.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevel.hife.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportsMenuItem extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater; // 填充器
	private JSONArray jArr;
    private int cur=0;

	public SportsMenuItem(Context context, JSONArray theTemp1) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		try {

			jArr = theTemp1;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCount() {
		// The array must be non-null, since there is no empty fallback here.
		return jArr.length();
	}
	/**
	 * Replaces the array without notifying the list, so call notifyDataSetChanged afterwards for
	 * the count and rows to be read again.
	 */
	public void setData(JSONArray theTemp1){
		 try {
			jArr = theTemp1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns null when the position is out of range or the entry isn't an object, because the
	 * JSON exception is caught.
	 */
	public Object getItem(int position) {
		JSONObject jsonObject=null;
		try {
			jsonObject = jArr.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final SportsItemMenuViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.sports_menuitem,
					null);
			viewHolder = new SportsItemMenuViewHolder();

			viewHolder.sports_menuitem_txt = (TextView) convertView
					.findViewById(R.id.sports_menuitem_txt);
			viewHolder.sports_menuitem_img = (ImageView) convertView
					.findViewById(R.id.sports_menuitem_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SportsItemMenuViewHolder) convertView.getTag();
		}

		try {
			viewHolder.sports_menuitem_txt.setText(jArr.getJSONObject(position)
					.get("NAME").toString());
			 // IMG must parse as an int resource id; a parse failure or missing key is caught
			 // below after the text has already been set.
			 viewHolder.sports_menuitem_img.setImageResource(Integer.parseInt(jArr.getJSONObject(position)
			 .get("IMG").toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
       
		return convertView;
	}
	public void SetCur(int i){
		this.cur=i;
	}

}
