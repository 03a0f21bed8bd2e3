/*
 * Binds a list of maps to rows of the itemmerchant layout, showing each map's "LOCAL_NAME" and
 * "ID" values as text, and recycles row views through a holder kept in each row's tag.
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

public class Arealist extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	private List<Map<String, Object>> list;

	public Arealist(Context context, ArrayList<Map<String, Object>> list) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null here, unlike in the sibling adapters, which return 0 for null.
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

		ViewHolderarea viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.itemmerchant, null);

			viewHolder = new ViewHolderarea();

			viewHolder.LOCAL_NAME = (TextView) convertView
					.findViewById(R.id.GeneralMerchantid);
			viewHolder.LocalID = (TextView) convertView
					.findViewById(R.id.GeneralIDid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderarea) convertView.getTag();
		}

		// A null value leaves the text unchanged, so a reused row keeps what its previous item
		// showed.
		if (viewHolder.LOCAL_NAME != null
				&& list.get(position).get("LOCAL_NAME") != null) {
			viewHolder.LOCAL_NAME.setText((list.get(position).get("LOCAL_NAME")
					.toString()));
		}

		if (viewHolder.LocalID != null && list.get(position).get("ID") != null) {
			viewHolder.LocalID
					.setText((list.get(position).get("ID").toString()));
		}
		return convertView;
	}

}
