/*
 * Shows a list of sellers for the category type passed in by the calling activity and returns the
 * chosen seller to it. onCreate wires the back button, reads the category, builds the request path
 * and starts loading. A background thread fills theTemp2 from the web service, then posts to
 * messageListener, which closes the progress dialog and binds the list on the UI thread. Tapping a
 * row sends the caller its extras plus that row's NAME and ID, then finishes.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jallevel.list.Universalscreening;
import com.jallevel.webservicehelp.HttpGetWebService;

import java.util.ArrayList;
import java.util.Map;

public class BusinessdetailsActivity extends Activity {
	private ImageView businback;
	private String URL = null;

	private String theCategoryType;
	// listView
	private ListView merchantlistview;
	ArrayList<Map<String, Object>> theTemp2;
	public ProgressDialog pBar2;
	protected static final int TASK_LOOP_COMPLETE = 0;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);setContentView(R.layout.activity_businessdetails);
		init();
		intent=getIntent();
		// The starting intent must carry extras, and the category read here is put into the
		// request path by showURL.
		this.theCategoryType = intent.getExtras().getString("theCategoryType");
		showURL();
		// This must come after showURL, because listshowmerchant is what assigns merchantlistview.
		setItemListener();
	}
	
	private void setItemListener() {
		merchantlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// return the chosen seller's name and id to the caller
				Map<String,Object> temp = theTemp2.get(position);
				Intent intentResult = new Intent();
				// The caller's own extras are reused, so any keys the caller sent come back
				// alongside aNAME and ID.
				Bundle bundle=intent.getExtras();
				bundle.putString("aNAME", temp.get("NAME").toString());
				bundle.putString("ID", temp.get("ID").toString());
				intentResult.putExtras(bundle);
				// The caller receives result code 1, not RESULT_OK.
				BusinessdetailsActivity.this.setResult(1, intentResult);
				finish();
			}
		});
		
		
	}

	private void showURL() {
		// For example, category "3" and templet "t" give args={categoryType:"3",templet:"t"}.
		URL = "/mobile/sel/getSellerList.do?args={categoryType:\""
				+ this.theCategoryType + "\""
				+ ",templet:\""
				+ MainActivity.templet + "\"" + "}";
		listshowmerchant();
	}

	private void listshowmerchant() {
		merchantlistview = (ListView) findViewById(R.id.merchantlistview);
		startLoadData();
	}

	private void startLoadData() {

		// The dialog is indeterminate and can't be cancelled, so it stays up until handleMessage
		// dismisses it.
		pBar2 = ProgressDialog.show(this, getResources().getString(
				R.string.page_Title), getResources().getString(
				R.string.page_Msg), true, false);

		Thread GetData = new Thread(new Getdata());

		GetData.start();
	}

	/**
	 * This Handler is created with the activity, so handleMessage runs on the main thread where
	 * views may be touched.
	 */
	private Handler messageListener = new Handler() {
		public void handleMessage(Message msg) {
			// sendEmptyMessage sets only what, so arg1 stays 0, which is the value of
			// TASK_LOOP_COMPLETE.
			switch (msg.arg1) {
			case TASK_LOOP_COMPLETE:
				pBar2.dismiss();

				SetData();
				break;
			}
		}
	};

	public class Getdata extends Thread implements Runnable {

		@Override
		public void run() {
			// The network fetch runs here, off the main thread, and must finish before the message
			// is posted.
			loadData();

			messageListener.sendEmptyMessage(TASK_LOOP_COMPLETE);
		}
	}

	public void loadData() {
		HttpGetWebService hg = new HttpGetWebService(this.URL);
		this.theTemp2 = hg.getResult();
	}

	public void SetData() {
		Universalscreening mylo = new Universalscreening(BusinessdetailsActivity.this,
				theTemp2);

		merchantlistview.setAdapter(mylo);
	}

	private void init() {
		businback = (ImageView) findViewById(R.id.businback);
		businback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	AdapterView.OnItemClickListener LVlistener3 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent subIntent = new Intent("android.intent.activity.subVenueactivity");
			subIntent.putExtra(
					"Title",
					getResources().getString(R.string.page_str_SearchResult));
			startActivity(subIntent);
		}
	};
}
