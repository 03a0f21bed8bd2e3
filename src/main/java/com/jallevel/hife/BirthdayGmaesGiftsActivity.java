/*
 * Shows a fixed list of four prizes in a ListView. Its adapter also receives the stored real name,
 * the login name and the wish count passed in by the start screen. The list, the stored user data
 * and the intent extra are all read once, during onCreate. The rules image opens the rules screen.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.jallevel.list.BrithdayGamesgiftlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayGmaesGiftsActivity extends Activity {

	private Context context;
	private ListView lplistviw;
	private ImageView dhgzimg;

	private List<Map<String, Object>> list;
	public ProgressDialog pBar2;

	private SharedPreferences sharedPreferen;
	/**
	 * Holds the int read from the intent extra of the same name.
	 */
	int thetanmuList;
	ArrayList<Map<String, Object>> theTemp2;

	private String URL = null;

	private String loginname;
	private String name;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_birthday_gmaes_gifts);

		init();
		showlistview();
		showonclick();
	}

	/**
	 * These setters only store fields. loginname is overwritten from preferences in showlistview,
	 * which runs during onCreate.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLoginName(String loginname) {
		this.loginname = loginname;
	}

	private void init() {

		// The adapter gets the static context held by MainActivity, not this activity.
		context = MainActivity.context;

		lplistviw = (ListView) findViewById(R.id.lplistviw);
		dhgzimg = (ImageView) findViewById(R.id.dhgzimg);
	}

	private void showonclick() {

		dhgzimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(BirthdayGmaesGiftsActivity.this,
						BirthdayGamesRuleActivity.class);
				startActivity(intent);

			}
		});
	}

	private void showlistview() {

		// 生成一个字段名和实际数据匹配的Map列表。
		list = new ArrayList<Map<String, Object>>();

		// Each row is a map with a single title key; the adapter receives the rows in insertion
		// order, prizes 1 to 4.
		Map<String, Object> theMap1 = new HashMap<String, Object>();

		theMap1.put("title", "1等奖:iphone");
		list.add(theMap1);

		Map<String, Object> theMap2 = new HashMap<String, Object>();

		theMap2.put("title", "2等奖:空气净化器");
		list.add(theMap2);

		Map<String, Object> theMap3 = new HashMap<String, Object>();

		theMap3.put("title", "3等奖:小米手环");
		list.add(theMap3);

		Map<String, Object> theMap4 = new HashMap<String, Object>();

		theMap4.put("title", "4等奖:乐享马克杯");
		list.add(theMap4);

		sharedPreferen = getSharedPreferences("preferences",
				Context.MODE_PRIVATE);

		String objj = sharedPreferen.getString("JSONObject", "{}");
		try {
			// If "JSONObject" is missing from preferences, objj is an empty object and
			// loginname stays null.
			loginname = new JSONObject(objj).getString("realName");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String username = sharedPreferen.getString("loginname", null);

		Intent intent1 = getIntent();
		// getExtras() is null when the activity is started without extras. The start screen puts
		// the wish count under this key.
		thetanmuList = intent1.getExtras().getInt("ThetanmuList");

		// getInt returns 0 when the key is absent from the extras. With 12 wishes sent from the
		// start screen, the adapter receives 12.
		BrithdayGamesgiftlist adapter = new BrithdayGamesgiftlist(context,
				list, loginname, username, thetanmuList);
		lplistviw.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.birthday_gmaes_gifts, menu);
		return true;
	}

}
