/*
 * Filter screen with two drop-down lists, merchants and areas, each shown or hidden by tapping its
 * header. Opening a list starts a worker thread that fetches rows over HTTP into theTemp1 or
 * theTemp2. The thread then posts a message to messageListener, which builds that list's adapter
 * on the main thread. Picking a row records its ID, writes its name into the header label and
 * closes the list; Reset clears both choices. The confirm button returns result code 2 with the
 * chosen IDs and the double URL-encoded search text, then finishes.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallevel.list.Arealist;
import com.jallevel.list.Universalscreening;
import com.jallevel.webservicehelp.HttpGetWebService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class ScreeningActivity extends Activity {
	
	/**
	 * Message codes for messageListener: 0 means merchant rows are loaded, 1 means area rows are
	 * loaded.
	 */
	protected static final int TASK_LOOPUP_COMPLETE = 0;
	protected static final int TASK_LOOP_COMPLETE = 1;
	/**
	 * True while the merchant list is closed; the header tap flips it and a row pick sets it back
	 * to true. flag plays the same role for the area list.
	 */
	private boolean pingpang = true;
	private boolean flag = true;
	private ListView shanghulistview;
	private ListView diqulistview;
	private ImageView Screeningback;
	private LinearLayout layoutmerchant;
	private LinearLayout layoutarea;
	private TextView Disappear1;
	private TextView Disappear2;
	private ImageView Disappearimg1;
	private ImageView Disappearimg2;
	/**
	 * theTemp1 holds the merchant rows and theTemp2 the area rows; each list's click reads its own.
	 */
	ArrayList<Map<String, Object>> theTemp1;
	ArrayList<Map<String, Object>> theTemp2;
	String Screeningname;
	private String URL = null;
	private EditText Screeningtext;	
	private TextView Reset;
	private String LocalID;//区域ID
	private String ID;//商户ID
	private TextView screeningDetermineid;
	Intent intent;
	private String theCategoryType;
	private String theResultID;
	
	
	public String getTheResultID() {
		return theResultID;
	}

	public void setTheResultID(String theResultID) {
		this.theResultID = theResultID;
	}

	public ProgressDialog pBar2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题 
		setContentView(R.layout.activity_screening);
		// 隐藏软键盘
		getWindow().setSoftInputMode(	WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		intent = getIntent();
		// getExtras() must be non-null: the launching intent has to carry extras holding
		// "theCategoryType", which becomes part of the merchant query.
		theCategoryType = intent.getExtras().getString("theCategoryType");
		init();
		// These only attach item click listeners; no data is fetched until a header is tapped.
		showmerchant();
		showarea();
		
	}



	/** 初始化 */
	private void init(){
		shanghulistview = (ListView) findViewById(R.id.shanghulistview);
		diqulistview = (ListView) findViewById(R.id.diqulistview);
		layoutmerchant=(LinearLayout) findViewById(R.id.layoutmerchant);
		layoutarea=(LinearLayout) findViewById(R.id.layoutarea);
		layoutmerchant.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each opening fetches the merchant rows again through showURL; closing
						// only hides the list.
						if (pingpang) {
							shanghulistview.setVisibility(View.VISIBLE);
							showURL();//加载商户数据
							
						} else {
							shanghulistview.setVisibility(View.GONE);
						}
						pingpang = pingpang ? false : true;
						
					}
				});
		layoutarea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (flag) {
					diqulistview.setVisibility(View.VISIBLE);
					startLoadData1();
				} else {
					diqulistview.setVisibility(View.GONE);
					
				}
				flag = flag ? false : true;
				
			}
		});
		Disappear1=(TextView) findViewById(R.id.Disappear1);
		Disappear2=(TextView) findViewById(R.id.Disappear2);
		Disappearimg1=(ImageView) findViewById(R.id.Disappearimg1);
		Disappearimg2=(ImageView) findViewById(R.id.Disappearimg2);
		Screeningback=(ImageView) findViewById(R.id.Screeningback);
		Screeningback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		Screeningtext = (EditText) findViewById(R.id.Screeningtext);
		Reset=(TextView) findViewById(R.id.Reset);
		Reset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the text and labels, and the chosen ID and LocalID with them.
				ID = null;
				LocalID = null;
				Screeningtext.setText("");
				Disappear1.setText("");
				Disappear2.setText("");
				Disappear1.setVisibility(View.VISIBLE);
				Disappear2.setVisibility(View.VISIBLE);
				Disappearimg1.setVisibility(View.VISIBLE);
				Disappearimg2.setVisibility(View.VISIBLE);
				
			}
		});
		screeningDetermineid=(TextView) findViewById(R.id.screeningDetermineid);
		screeningDetermineid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Screeningname = Screeningtext.getText().toString().trim();
				Intent intent = new Intent();
				Bundle bundle1 = new Bundle();
				// Both IDs are null if nothing was picked or Reset was pressed, and "" if the
				// picked row had no ID.
				bundle1.putString("TheID",ID);
				bundle1.putString("ThelocalID",LocalID);
				String theEnCode = "";
				try {
					// Encoded twice: "a b" becomes "a+b" and then "a%2Bb". If encoding throws, an
					// empty string is sent instead.
					theEnCode = URLEncoder.encode(URLEncoder.encode(Screeningname, "UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				bundle1.putString("Screeningname", theEnCode);
				intent.putExtras(bundle1);
				setResult(2, intent);
				finish();
				
			}
		});
		
	}
	/** 商户筛选 */
	private void showmerchant() {
		shanghulistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position indexes theTemp1 directly, so the list must hold the data the
				// adapter was built from.
				Map<String, Object> temp = theTemp1.get(arg2);
				
				String aNAME = temp.get("NAME") == null ? "" : temp.get("NAME")
						.toString();
				ID =  temp.get("ID") == null ? "" : temp.get("ID")
						.toString();
				
				Disappear1.setText(aNAME);
				Disappearimg1.setVisibility(View.INVISIBLE);
				shanghulistview.setVisibility(View.GONE);
				// The list is closed, so the next header tap opens it again.
				pingpang = true;



			}
		});
	}
		private void showarea() {
			
			
			diqulistview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// As with merchants, the row position indexes theTemp2, the data the area
					// adapter was built from; LOCAL_NAME and ID fall back to "" when absent.
					Map<String, Object> temp = theTemp2.get(arg2);
					String LOCAL_NAME = temp.get("LOCAL_NAME") == null ? "" : temp.get("LOCAL_NAME").toString();
					LocalID =  temp.get("ID") == null ? "" : temp.get("ID")
							.toString();
					Disappear2.setText(LOCAL_NAME);
					Disappearimg2.setVisibility(View.INVISIBLE);
					diqulistview.setVisibility(View.GONE);
					flag = true;

				}
			});
		}
	/** 后台加载区域数据 */
	
	private void startLoadData1() {
		// A Getdata1 instance is handed to a new Thread as its Runnable, so run executes on that
		// new thread.
		Thread GetData1 = new Thread(new Getdata1());
		GetData1.start();
	}
	public class Getdata1 extends Thread implements Runnable{

		@Override
		public void run() {
			// Fetching happens off the main thread; the message then moves adapter setup back to
			// the main thread, where views may be touched.
			loadData1();					
			messageListener.sendEmptyMessage(TASK_LOOP_COMPLETE);			
		}
		
	}

	public void loadData1() {
	   
	    // A local URL, separate from the field showURL sets for merchants; only the templet value
	    // from MainActivity varies in it.
	    String URL="/mobile/findRegions.do?args={templet:\""+MainActivity.templet+"\"}";
	    HttpGetWebService hg=new HttpGetWebService(URL);	   
	    // Written on the worker thread and read on the main thread, by SetData1 after the message
	    // and by row clicks.
	    theTemp2 = hg.getResult();
}
	public void SetData1(){
		Arealist adapter =new Arealist(this,theTemp2);
		diqulistview.setAdapter(adapter);
	}
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and handleMessage runs there.
	 */
	private Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_LOOPUP_COMPLETE: {
				SetData();
				 break;}
				 case TASK_LOOP_COMPLETE:
				 {
					SetData1();
				 break;
			}
			}
		}
	};
	
	private void showURL(){
		// Rebuilt on each opening from the category type and templet, then read by loadData on the
		// worker thread.
		URL="/mobile/sel/getSellerList.do?args={categoryType:\""+theCategoryType+"\",templet:\""+MainActivity.templet+"\"}";
		startLoadData();
	}
	/** 后台加载商户数据 */
	private void startLoadData(){ 
		Thread GetData = new Thread(new Getdata());
		GetData.start();
	}
	public void loadData() {
		
	    HttpGetWebService hg=new HttpGetWebService(URL);
	    
	    // Replaced on every load, so later row picks index the newest result.
	    theTemp1 = hg.getResult();
	       
	}
	public void SetData(){
		Universalscreening adapter=new Universalscreening(this,theTemp1);
		shanghulistview.setAdapter(adapter);
	}
	public class Getdata extends Thread implements Runnable{

		@Override
		public void run() {
			loadData();		
			messageListener.sendEmptyMessage(TASK_LOOPUP_COMPLETE);	
		}
		
	}
	/**
	 * Opens the activity registered for the "android.intent.activity.subVenueactivity" action,
	 * passing the search-result string as "Title"; the clicked position is ignored.
	 */
	OnItemClickListener LVlistener5= new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent("android.intent.activity.subVenueactivity");
			intent.putExtra("Title", ScreeningActivity.this.getResources().getString(R.string.page_str_SearchResult));
			ScreeningActivity.this.startActivity(intent);
		}
	};
	/**
	 * Same behaviour as LVlistener5.
	 */
	OnItemClickListener LVlistener3= new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent("android.intent.activity.subVenueactivity");
			intent.putExtra("Title", ScreeningActivity.this.getResources().getString(R.string.page_str_SearchResult));
			ScreeningActivity.this.startActivity(intent);
		}
	};
}
