/*
 * Plain holder of three image views, ten text views and two linear layouts for one list row.
 */
package com.jallevel.list;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SportViewHolder {
	ImageView img;
	ImageView book;
	TextView addr;
	TextView pj;
	TextView jl;
	
	TextView name;
	
	TextView name0;
	TextView seller_name;
	TextView addr0;
	TextView pj0;
	TextView jl0;
	TextView seller_name0;
	LinearLayout lay1;
	LinearLayout lay2;
	ImageView book0;
}
