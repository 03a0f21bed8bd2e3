/*
 * Shows one list of team-sport entries for the fixed category "HWHD", fetched once when the screen
 * opens. onCreate wires the back button and finds the list view; startLoadData shows a progress
 * dialog and runs Getdata on a worker thread. loadData fills theTemp2, and the handler dismisses
 * the dialog and binds an adapter in SetData. Tapping a row passes eight of its fields to the
 * detail screen.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jallevel.list.Outdoorsportlist;
import com.jallevel.webservicehelp.HttpGetWebService;

import java.util.ArrayList;
import java.util.Map;

public class OutdoorsportActivity extends Activity {
	protected static final int TASK_LOOP_COMPLETE = 0;
	ArrayList<Map<String, Object>> theTemp2;
	public ProgressDialog pBar2;//缓冲进度对话框啊

	private ListView outdoorsportlist;//listview控件
	private ImageView outdoorsportback;//返回
	
	
	
	public Context context1;
	/**
	 * Built on the main thread, so SetData runs there; sendEmptyMessage leaves arg1 at 0, which
	 * matches TASK_LOOP_COMPLETE.
	 */
	private Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TASK_LOOP_COMPLETE:
				pBar2.dismiss();
				SetData();
				break;
			}
		}
	};

	
	//类别 点击事件
	AdapterView.OnItemClickListener LVlistener2 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {
			
			Intent intent = new Intent( "android.intent.activity.subVenueactivity");
				intent.putExtra("Title",
						getResources().getString(
								R.string.page_str_SearchResult));
				startActivity(intent);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_outdoorsport);
		init();
		listspprt();
		setItemListener();
	}

	private void setItemListener() {
		outdoorsportlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map straight to theTemp2 indexes here, and all eight keys must be
				// present and non-null in the row, since each is read with toString.
				Map<String, Object> temp = (Map<String, Object>) theTemp2.get(position);
				Intent intent2 = new Intent(OutdoorsportActivity.this, OutdoorsportXiangqingActivity.class);
				Bundle bundle = new Bundle();
		
				bundle.putString("name",temp.get("name").toString());
				bundle.putString("open_begin",temp.get("open_begin").toString());
				bundle.putString("open_end",temp.get("open_end").toString());
				bundle.putString("seller_name",temp.get("seller_name").toString());
				bundle.putString("intro",temp.get("intro").toString());
				bundle.putString("addr",temp.get("addr").toString());
				bundle.putString("mobile",temp.get("mobile").toString());
				bundle.putString("index_img",temp.get("index_img").toString());
				intent2.putExtras(bundle);
				startActivity(intent2);
			}
		});
		
	}

	private void init() {
		outdoorsportback=(ImageView) findViewById(R.id.outdoorsportback);
		outdoorsportback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	public void listspprt() {
		// The list view must be found before the load starts, because SetData binds the adapter to
		// it when the data arrives.
		outdoorsportlist = (ListView) findViewById(R.id.Outdoorsportlistview);
		startLoadData();
	}
	
	
	public void startLoadData() {
			pBar2 = ProgressDialog.show(this,  getResources().getString(R.string.page_Title),
					getResources().getString(R.string.page_Msg),true,false);
			Thread GetData = new Thread(new Getdata());
			GetData.start();
		}
	
	public void loadData() {
		// Always asks for the first 20 rows with the current MainActivity.templet; this screen has
		// no paging, sorting or search.
		String URL="/mobile/findTeamSports.do?args={templet:\""+MainActivity.templet+"\",categoryType:\"HWHD\",limitStart:\"0\",limitSize:\"20\"}";
		HttpGetWebService hg = new HttpGetWebService(URL);
		theTemp2 = hg.getResult();
	}

	
	public void SetData() {
		// The adapter gets theTemp2 exactly as loadData left it.
		Outdoorsportlist adapter = new Outdoorsportlist(this, theTemp2, MainActivity.loadImage);
		outdoorsportlist.setAdapter(adapter);
	}
	
	public class Getdata extends Thread implements Runnable {
		@Override
		public void run() {
			loadData();
			messageListener.sendEmptyMessage(TASK_LOOP_COMPLETE);
		}
	}
}
