/*
 * Holds the seven text views and the image view that Outdoorsportlist fills for each row.
 */
package com.jallevel.list;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHoldersport {
	TextView name;
	TextView open_begin;
	TextView open_end;
	ImageView img;
    TextView seller_name;
    TextView intro;
    TextView addr;
    TextView mobile;
}
