/*
 * Holds the two text views that Universalscreening fills from NAME and ID.
 */
package com.jallevel.list;

import android.widget.TextView;

class ViewHolderscreening {
	//补充二级菜单添加商户类型
    TextView ID;
	TextView aNAME;
}
