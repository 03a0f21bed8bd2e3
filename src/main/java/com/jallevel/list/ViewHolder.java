/*
 * Plain holder of a single image view for a list row.
 */
package com.jallevel.list;

import android.widget.ImageView;

class ViewHolder {
	ImageView index_img;
}
