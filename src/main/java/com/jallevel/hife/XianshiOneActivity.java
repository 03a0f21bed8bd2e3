/*
 * Intro screen whose single button opens LoginActivity and finishes this activity, so pressing
 * back on the login screen does not return here.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * 第一次运行时的引导页, 点击进入登陆页面
 */
public class XianshiOneActivity extends Activity {

	private Button bt_load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xianshi_one);
		bt_load = (Button) findViewById(R.id.bt_load);
		bt_load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(XianshiOneActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
