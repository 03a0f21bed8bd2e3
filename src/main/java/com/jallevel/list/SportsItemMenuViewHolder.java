/*
 * Holds the text and image view that SportsMenuItem fills for each menu row.
 */
package com.jallevel.list;

import android.widget.ImageView;
import android.widget.TextView;

class SportsItemMenuViewHolder {
	TextView sports_menuitem_txt;// 运动类型
    ImageView sports_menuitem_img;
}
