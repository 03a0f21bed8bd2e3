/*
 * Plain holder of two text views for a list row.
 */
package com.jallevel.list;

import android.widget.TextView;

class ViewHolderarea {
	TextView LOCAL_NAME;
    TextView LocalID;
}
