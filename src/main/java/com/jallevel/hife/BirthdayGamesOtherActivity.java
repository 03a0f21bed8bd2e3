/*
 * Fetches three lists from the web service and shows one of them in a ListView, through an adapter
 * that also receives the other two. onCreate starts two background fetches at once: greeting
 * templates and the wish list for the stored userid. When the wish list arrives, its thread posts
 * code 1 to messageListener. That runs showURL on the UI thread, which builds the member-list URL
 * and starts a third fetch. That thread waits for the greetings thread to end, then posts code 0,
 * so SetData builds the adapter from all three lists.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jallevel.list.BrithdayGameslist;
import com.jallevel.webservicehelp.HttpGetWebService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayGamesOtherActivity extends Activity {

	private Context context;
	private SharedPreferences sharedPreferen;
	private ImageView otherhdgz;

	String loginname;
	String userId;
	/**
	 * Written by the greetings thread and read only in SetData, after the member-list thread has
	 * joined that thread.
	 */
	ArrayList<Map<String, Object>> thezhufuyuList;
	/**
	 * Written by the wish-list thread before it posts TASK_TANMUGETLIST_COMPLETE, so it is set
	 * before the member fetch can begin.
	 */
	ArrayList<Map<String, Object>> thetanmuList;

	private String tanmuURL;

	private String zhufuyuURL;

	private ListView birthdayotherlistview;
	/**
	 * Kept as a field so the member-list thread can join it; it is assigned in onCreate, before
	 * any member-list thread exists.
	 */
	private Thread GetshowzhufuyuList1;
	private String URL = null;
	// 描述显示结果的Handler
	private static final int TASK_GETSRR_COMPLETE = 0;
	/**
	 * Posting this code starts the member fetch, so that fetch always begins after the wish list
	 * has been assigned.
	 */
	private static final int TASK_TANMUGETLIST_COMPLETE = 1;

	public ProgressDialog pBar2; // 提示信息框
	String customerid;
	/**
	 * The member list: written by the Getdata thread and read by SetData once TASK_GETSRR_COMPLETE
	 * arrives.
	 */
	ArrayList<Map<String, Object>> theTemp2;
	String username;

	String userid;

	AdapterView.OnItemClickListener LVlistener3 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent("android.intent.activity.subVenueactivity");
			intent.putExtra("Title",
					getResources().getString(R.string.page_str_SearchResult));
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_birthday_games_other);

		init();
		Onclick();

		// 弹幕
		showzhufuyu();
		// The greetings thread is created first, so GetshowzhufuyuList1 is already set when the
		// chain started by the wish list reaches its join.
		showtanmu();

	}

	private void init() {
		sharedPreferen = getSharedPreferences("preferences",
				Context.MODE_PRIVATE);

		userid = sharedPreferen.getString("userid", null);
		username = sharedPreferen.getString("loginname", null);
		userId = sharedPreferen.getString("userId", null);
		// If "JSONObject" is absent, objj is an empty object and loginname stays null.
		String objj = sharedPreferen.getString("JSONObject", "{}");
		try {
			loginname = new JSONObject(objj).getString("realName");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		otherhdgz = (ImageView) findViewById(R.id.otherhdgz);
	}

	private void Onclick() {

		otherhdgz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(BirthdayGamesOtherActivity.this,
		        BirthdayGamesRuleActivity.class);
				startActivity(intent);
			}
		});

	}
	
	/**
	 * Runs on the UI thread from messageListener. If customer_id is absent, the JSONException is
	 * caught and customerid keeps its current value, and string concatenation writes null as the
	 * text null. Example: customer_id C1 gives args {customerId:"C1" ,from:"7",to:"7"}.
	 */
	private void showURL() {
		sharedPreferen = getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		String objj = sharedPreferen.getString("JSONObject", "{}");
		try {
			customerid = new JSONObject(objj).getString("customer_id");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		URL = "/mobile/mall/getMemberBirthdayMd.do?args={customerId:\""
				+ customerid + "\" ,from:\"7\",to:\"7\"}";
		listshowmerchant();
	}

	private void listshowmerchant() {
		birthdayotherlistview = (ListView) findViewById(R.id.birthdayotherlistview);
		startLoadData();
	}

	// Getdata是加载数据的线程
	private void startLoadData() {
		Thread GetData = new Thread(new Getdata());
		// 非常重要：调用Runnable对象的时候必须要用线程的start()方法
		// 而不要用run（）方法，否则执行Runnable的时候将阻塞主Activity（即UI线程）
		GetData.start();
	}

	public class Getdata extends Thread implements Runnable {

		@Override
		public void run() {
			// 从网上加载KEY_VALUE数组数据
			loadData();
			// The adapter gets the greetings too, so their load must be over first.
			try {
				// If the greetings fetch has already ended, join returns at once; an interrupt
				// skips the wait, and the message below is still sent.
				GetshowzhufuyuList1.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 处理完网络访问，会更新列表数据，这个时候必须通知主Activity（UI线程）做出变化
			messageListener.sendEmptyMessage(TASK_GETSRR_COMPLETE);
		}
	}

	public void loadData() {
		HttpGetWebService hg = new HttpGetWebService(URL);
		theTemp2 = hg.getResult();
	}

	/**
	 * Created on the UI thread, so handleMessage runs there. Codes 1 and then 0 are the two steps
	 * of the chain; any other code is ignored.
	 */
	private Handler messageListener = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case TASK_GETSRR_COMPLETE:
				SetData();
				break;

			case TASK_TANMUGETLIST_COMPLETE:
				showURL();
				break;
			}
		}
	};

	/**
	 * The greetings' fetch is over by now: the member list's thread waits for it.
	 */
	public void SetData() {

		BrithdayGameslist adapter = new BrithdayGameslist(
				BirthdayGamesOtherActivity.this, theTemp2, userid, username,
				userId, loginname, thezhufuyuList, thetanmuList);
		birthdayotherlistview.setAdapter(adapter);
	}

	private void showzhufuyu() {

		// A fixed query that does not depend on any stored user data.
		zhufuyuURL = "/mobile/mall/getMboMsgTemplet.do?args={title:\"SRWW\"}";
		listshowzhufuyu();
	}

	private void listshowzhufuyu() {
		GetshowzhufuyuList1 = new Thread(new GetshowzhufuyuList());
		GetshowzhufuyuList1.start();

	}

	public class GetshowzhufuyuList extends Thread implements Runnable {
		@Override
		public void run() {
			GetThezhufuyuList();
		}
	}

	public void GetThezhufuyuList() {
		HttpGetWebService hg = new HttpGetWebService(zhufuyuURL);
		thezhufuyuList = hg.getResult();
	}

	// 弹幕展示
	private void showtanmu() {

		// Example: userid u7 gives args {ToUserID:"u7"}. With no stored userid, the text null is
		// sent in its place.
		tanmuURL = "/mobile/mall/getMutualList.do?args={ToUserID:\"" + userid
				+ "\"}";

		listshowtanmu();
	}

	private void listshowtanmu() {
		Thread GetshowtanmuList1 = new Thread(new GetshowtanmuList());
		GetshowtanmuList1.start();

	}

	public class GetshowtanmuList extends Thread implements Runnable {
		@Override
		public void run() {
			GetTheshowtanmuList();
			// Posted after the list is assigned, so the UI thread sees it set when showURL runs.
			messageListener.sendEmptyMessage(TASK_TANMUGETLIST_COMPLETE);
		}
	}

	public void GetTheshowtanmuList() {
		HttpGetWebService hg = new HttpGetWebService(tanmuURL);
		thetanmuList = hg.getResult();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.birthday_games_other, menu);
		return true;
	}

}
