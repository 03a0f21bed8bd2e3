/*
 * Lets the user pick a region from a list fetched from the server and hands the choice back to the
 * caller. onCreate wires the back image and reads the caller's extras. It then shows a progress
 * dialog while a background thread downloads the regions with HttpGetWebService. When the thread
 * finishes it posts a message to a main-thread Handler, which closes the dialog and binds the list
 * to an Arealist adapter. Tapping a row returns that row's LOCAL_NAME and ID with result code 2
 * and finishes.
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

import com.jallevel.list.Arealist;
import com.jallevel.webservicehelp.HttpGetWebService;

import java.util.ArrayList;
import java.util.Map;

public class AreadetailsActivity extends Activity {
	private String theCategoryType;
	private ImageView areaback;
	private ListView Arealistview;
	Intent intent;
	ArrayList<Map<String, Object>> theTemp2;
	public ProgressDialog pBar2;

	protected static final int TASK_LOOP_COMPLETE = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_areadetails);
		init();
		intent = this.getIntent();
		// The launching intent must carry extras, since getExtras() returns null otherwise and
		// this line then throws.
		theCategoryType = intent.getExtras().getString("theCategoryType");
		showArea();
		// Must come after showArea, which assigns Arealistview.
		setItemListener();
	}
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch the dialog and list.
	 */
	private Handler messageListener =new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch ( msg.arg1) {
			case TASK_LOOP_COMPLETE:				
				pBar2.dismiss();
				SetData();		
				break;				
			default:
				break;
			} // end switch
		} // end handleMessage
	};
	AdapterView.OnItemClickListener LVlistener3 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent("android.intent.activity.subVenueactivity");
			intent.putExtra("Title", getResources().getString(R.string.page_str_SearchResult));
			startActivity(intent);
		}

	};
	private void setItemListener() {
		Arealistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Map<String, Object> temp = theTemp2.get(position);
				Intent intentResult = new Intent();
				// The caller's own extras bundle is reused, so its original entries such as
				// theCategoryType go back with the result alongside LOCAL_NAME and LocalID.
				Bundle bundle = intent.getExtras();
				bundle.putString("LOCAL_NAME", temp.get("LOCAL_NAME")
						.toString());
				bundle.putString("LocalID", temp.get("ID").toString());
				intentResult.putExtras(bundle);
				setResult(2, intentResult);

				finish();
			}

		});
	}
	
	//显示内容
	private void showArea(){
		
		Arealistview = (ListView)findViewById(R.id.Arealistview);
		startLoadData();
	}
	private void startLoadData() {
		// The dialog cannot be cancelled by the user; it closes when the load completes.
		pBar2 = ProgressDialog.show(this, getResources().getString(R.string.page_Title), getResources().getString(R.string.page_Msg), true, false);
		Thread GetData = new Thread(new Getdata());
		GetData.start();			
	}
	public class Getdata extends Thread implements Runnable
	{
		@Override
		public void run() {
			loadData();
			// Posted only after loadData returns, so theTemp2 is already set when SetData reads
			// it.
			messageListener.sendEmptyMessage(TASK_LOOP_COMPLETE);
		}
	}
	public void loadData() 
	{
	// The region query is keyed by the shared MainActivity.templet value, embedded as JSON in the
	// args parameter.
	String URL = "/mobile/findRegions.do?args={templet:\""+MainActivity.templet+"\"}";
	HttpGetWebService hg = new HttpGetWebService(URL);
	theTemp2 = hg.getResult();
	}
	public void SetData(){
		Arealist adapter = new Arealist(this, theTemp2);
		Arealistview.setAdapter(adapter);
	}	
	//显示内容
	private void init(){
		
		areaback = (ImageView)this.findViewById(R.id.areaback);
		areaback.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				
				AreadetailsActivity.this.finish();
				
			}
			
		});
		
	}

}
