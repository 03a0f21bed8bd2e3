/*
 * Holds the four text views and the image view that Malllist binds per row.
 */
package com.jallevel.list;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHoldermall {
	TextView malltitilename;
	TextView mallprice;
	TextView mallmktprice;
	TextView mall_cumulative_evaluation;
	ImageView mallimg;
}
