/*
 * Plain holder of two text views and one image view for a list row.
 */
package com.jallevel.list;

import android.widget.ImageView;
import android.widget.TextView;

class SportDtlViewHolder {
	TextView sportsitemdtl_info; // 场馆信息
	TextView reserve;// 预定
	ImageView sportsbook;// 预定图片

}
