/*
 * Shopping cart tab that lists five placeholder rows through ShopcatAdapter and has a select-all
 * checkbox. Selection lives in the adapter's static position-to-Boolean map from getIsSelected.
 * The checkbox click alternates between marking every position true and clearing them, then
 * refreshes the list.
 */
package com.jallevel.hife;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jallevel.list.ShopcatAdapter;

import java.util.ArrayList;

public class ShoppingCartFragment extends Fragment {
	// 购物车Fragment
	private ArrayList<String> list;
	private ShopcatAdapter shopcatadapter;
	private Context context;
	private ListView shopcatlistview;
	private CheckBox catcheckSelect;
	private View view4;
	private int checkNum;// 记录选中的条目数量
	/**
	 * True means the next click selects all; each click flips it, whatever the checkbox itself
	 * shows.
	 */
	private boolean flage = true;// 全部购买标识

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view4 = inflater.inflate(R.layout.tabfour, container, false);
		init();
		return view4;
	}

	private void init() {
		context = MainActivity.context;
		shopcatlistview = (ListView) view4.findViewById(R.id.shopcatlistview);
		catcheckSelect = (CheckBox) view4.findViewById(R.id.catcheckselect);
		list = new ArrayList<String>();
		initDate();
		shopcatadapter = new ShopcatAdapter(list, context);
		shopcatlistview.setAdapter(shopcatadapter);
		/** 全部购买 */
		catcheckSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 全部购买
				if (flage) {
					for (int i = 0; i < list.size(); i++) {
						ShopcatAdapter.getIsSelected().put(i, true);
					}
					dataChanged();
				} else {
					for (int i = 0; i < list.size(); i++) {
						if (ShopcatAdapter.getIsSelected().get(i)) {
							ShopcatAdapter.getIsSelected().put(i, false);
						}
					}
					dataChanged();
				}
				flage = flage ? false : true;
			}
		});

	}

	private void initDate() {
		for (int i = 0; i < 5; i++) {
			// Rows are the labels "   0" to "   4"; their positions 0 to 4 are the keys in the
			// selection map.
			list.add("   " + i);
		}
	}

	// 当ListView数据发生变化时,调用此方法来更新UI
	private void dataChanged() {
		// Changes to the selection map reach the screen only when this refresh redraws the rows.
		shopcatadapter.notifyDataSetChanged();
	}

}
