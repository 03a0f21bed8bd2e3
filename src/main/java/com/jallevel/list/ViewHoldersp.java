/*
 * Plain holder of a single text view for a list row.
 */
package com.jallevel.list;

import android.widget.TextView;

class ViewHoldersp {
	TextView textsp; // 筛选类目
}
