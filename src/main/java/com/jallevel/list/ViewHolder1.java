/*
 * Plain holder of nine text views and one image view for a list row.
 */
package com.jallevel.list;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder1 {
	TextView name;
	TextView price;
	TextView mktprice;
	TextView seller_id;
	TextView seller_name;
	ImageView img;
	TextView siteName;
	TextView order_num;
	TextView mobile;
	TextView addr;
}
