/*
 * Binds a list of string-keyed maps to simple rows showing each map's NAME and ID values as text.
 * getView inflates the row layout only when there is nothing to recycle and keeps both text views
 * in a ViewHolderscreening tag, so later binds only set the text.
 */
package com.jallevel.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallevel.hife.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Universalscreening extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater; // 填充器
	private List<Map<String, Object>> list;

	public Universalscreening(Context context, ArrayList<Map<String, Object>> theTemp1) {

		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		this.list = theTemp1;
	}

	public int getCount() {
		// A null list means no rows.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		// Returns the row's map, and List.get throws for an out-of-range position.
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolderscreening viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.itemmerchant, null);
			viewHolder = new ViewHolderscreening();
			viewHolder.aNAME = (TextView) convertView
					.findViewById(R.id.GeneralMerchantid);
			viewHolder.ID = (TextView) convertView
					.findViewById(R.id.GeneralIDid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderscreening) convertView.getTag();
		}
		// When a key is absent or the view is missing from the layout, that text view isn't set.
		if (viewHolder.aNAME != null && list.get(position).get("NAME") != null) {
			viewHolder.aNAME.setText((list.get(position).get("NAME"))
					.toString());
		}
		if (viewHolder.ID != null && list.get(position).get("ID") != null) {
			viewHolder.ID.setText((list.get(position).get("ID"))
					.toString());
		}

		return convertView;
	}

}
