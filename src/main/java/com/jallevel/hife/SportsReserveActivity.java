/*
 * Shows a court-by-hour booking grid for one product on one of the next three days, lets the user
 * pick up to two cells and passes them to SportsReserveNextActivity. onCreate binds views, labels
 * the date buttons and starts a thread that fetches product data. On handler message 0, setValue
 * stores the seller id and product name, then onclicklast builds the venue URL for the first date
 * and starts a second fetch. On message 1 the progress dialog is dismissed and the time header,
 * court list and grid are rebuilt from venuelist. Picks live in list, which the grid adapter also
 * receives, mirrored by x and the st/str/stid and st2/str2/stid2 fields.
 */
package com.jallevel.hife;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallevel.list.MyGridViewAdapter;
import com.jallevel.list.MyListViewAdapter;
import com.jallevel.webservicehelp.HttpGetWebService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

@SuppressLint("UseValueOf")
public class SportsReserveActivity extends Activity{
	private Button okbut;//确定按钮
	/**
	 * Number of cells currently picked, from 0 to 2. It rises and falls with list, and no new cell
	 * can be picked while it is 2.
	 */
	int x=0;
	String st,str,stid;//时间，场地名称,场地id
	String st2,str2,stid2;
	int inst,inst2;
	private RadioButton rb1,rb2,rb3;//三个按钮
	private TextView te1,te2;
	private TextView ti1,ti2;
	private LinearLayout lay1,lay2;
	TextView textView;//时间
	Dialog dialog,dialog1;
	private RadioGroup dateGroup;//三个按钮的组
	private HorizontalScrollView scrollView;//价格数据和时间数据的组
	private ListView numberList;//场地list
	private GridView gridview;
	int width;
	private ImageView spback;
	private Button spbut1,spbut2,spbut3;//说明，选择日期等按钮
	private static String[] numbers;//所有场次的位置数组
	private static String[] times;//时间数组
	private static String[] prices;//所有场次的价格或名称数组
	public String oneURL;
	ArrayList<Map<String, Object>> onelist;
	ArrayList<Map<String, Object>> venuelist;//场地信息
	int venuelistsize;
	String today;
	String tomorrow;
	String tomorrow1;
	String tomorrow2;//三个日期
	String subdata;
	String theaddr;//下边界面需要的数据
	String theproductname;
	String theproductid;
	String thevenueid;
	String name;
	String thevenuename;
	public String twoURL;
	
	/**
	 * Grid positions of the picked cells in pick order. Index 0 matches the first summary row
	 * (lay1), and this same list object is handed to MyGridViewAdapter.
	 */
	private ArrayList<Integer> list;
	/**
	 * Column labels parsed from the first venue's time field. A label "14" becomes header 14:00
	 * and pick text 14:00-15:00.
	 */
	String[] itemArr;
	int timess;//时间场次数
	int count;//价格数
	
    /**
     * What the handler does on each message: 0 follows the product fetch, 1 follows the venue
     * fetch.
     */
    protected static final int TASK_LOOPNOTICE_COMPLETE = 0;
    protected static final int TASK_LOOPNOTICE_COMPLETE1 = 1;
	
	private static final int TIME_START = 13;
	private static final int TIME_COUNT = 10;
	private static final int NUMBER_START = 1;
	private static final int NUMBER_COUNT = 6;
	private static final int PRICE_COUNT = NUMBER_COUNT * TIME_COUNT;
	private static final int LISTVIEW_WIDTH_DIP = 80;
	private static final int ITEM_HEIGHT_DIP = 50;
	private static final int ITEM_WIDTH_DIP = 60;
	private static final int TIME_HEIGHT_DIP = 30;
	private static int itemWidth,itemHeight;
	private MyGridViewAdapter mygridviewadapter;
	public ProgressDialog pBar;
	
    // 声明一个Handler去处理UI线程更新  
    private Handler messageListener = new Handler(){  
            @Override  
            public void handleMessage(Message msg) {  
                    // The handler is created while the activity is constructed on the UI thread,
                    // so these view updates run there even though fetch threads send the messages.
                    switch(msg.what){  
                    case TASK_LOOPNOTICE_COMPLETE:  
                    	setValue();
                    	onclicklast();
                    	break;
                    case TASK_LOOPNOTICE_COMPLETE1:  
                    	pBar.dismiss();
                    	setValue1();
	                	// setdate must run before setdatatwo, because it sets itemArr and timess,
	                	// which size the grid.
	                	setdate();
	                	setdatatwo();
                    	break;
                    	
                    }  
            }  
    };
	
	static 
	{
		// Fixed labels 13:00 through 22:00 for TIME_COUNT 10. setdatatwo reads only their count.
		times = new String[TIME_COUNT];
		for (int i = 0; i < TIME_COUNT; i++)
		{
			times[i] = String.valueOf(TIME_START + i)+":00";
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_sprots_reserve);
		
		// The ID and addr extras are required. getExtras returns null when the starting intent
		// carried no extras.
		Bundle b = getIntent().getExtras();
		theproductid=b.getString("ID");
		theaddr=b.getString("addr");
		list = new ArrayList<Integer>();
		// initdata must run first, because it binds the views and sets the itemWidth and
		// itemHeight that later steps use.
		initdata();
		intedate();
		startdataone();
		onclick();
		onitemclick();
		slie();
		
		
	}
	public void slie(){
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }
            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
                View c = gridview.getChildAt(0);
                // An empty grid has no child, so there is no offset to copy yet.
                if (c == null) {
                    return;
                }
                int firstVisiblePosition = gridview.getFirstVisiblePosition();
                int top = c.getTop();
                // The court-number list shows the grid's first visible row at the same offset.
                // Example: cell 19 of 8 columns is row 2, its top at -20 puts court 3 at -20.
                numberList.setSelectionFromTop(firstVisiblePosition / timess, top);
            }
    });
	}
	public void showdialog1(){
		dialog1 = new AlertDialog.Builder(this)
		.setTitle("友情提示")
		.setMessage(thevenuename+"规定每次只能选择1片场地的连续时间段!")
		.setPositiveButton("确定", null)
		.show();
		
	}
	private void onitemclick(){
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Disabled cells are ignored completely, so they can be neither picked nor
				// unpicked.
				if(arg1.isEnabled()){
				
				// Below two picks a click toggles the cell. At two picks, only a click on an
				// already picked cell does anything (the else branch below).
				if(x<2){
				if(list.contains(arg2)){
					for(int i=0;i<list.size();i++){
						if(arg2==list.get(i)){
						    list.remove(i);
						    unpick(i);
						   }
					}
					x--;
					
				}else{
					x++;
					// Example with 8 columns: position 19 is row 2 (the third court) and column 3,
					// so itemArr[3] gives the hour.
					int row=arg2/timess;
					int clou=arg2%timess;
					if(x>1){
						// For this one venue name the second pick may be any cell. Other venues
						// require it to sit next to the first.
						if(thevenuename.equals("宝钢体育中心")){
							st2 = itemArr[clou];
							str2 = venuelist.get(row).get("sportitemname").toString();
							stid2 = venuelist.get(row).get("id").toString();
							inst2 = Integer.parseInt(st2);
							
							lay2.setVisibility(View.VISIBLE);
							ti2.setText(st2+":00-"+(inst2+1)+":00");
							te2.setText(str2);
							list.add(arg2);
						}else{
							// 只允许与第一个选中场次相邻的时间段
							if(Math.abs(arg2-list.get(0))!=1){
								showdialog1();
								x--;
								return;
							}else{
								st2 = itemArr[clou];
								str2 = venuelist.get(row).get("sportitemname").toString();
								stid2 = venuelist.get(row).get("id").toString();
								inst2 = Integer.parseInt(st2);
								
								lay2.setVisibility(View.VISIBLE);
								ti2.setText(st2+":00-"+(inst2+1)+":00");
								te2.setText(str2);
								list.add(arg2);
							}
						}
					}else{
						st = itemArr[clou];
						str = venuelist.get(row).get("sportitemname").toString();
						stid = venuelist.get(row).get("id").toString();
						// Integer.parseInt throws NumberFormatException if the column label is not
						// a plain integer.
						inst = Integer.parseInt(st);
						
						lay1.setVisibility(View.VISIBLE);
						// Example: st "14" is shown as 14:00-15:00.
						ti1.setText(st+":00-"+(inst+1)+":00");
						te1.setText(str);
						list.add(arg2);
					}
					
				}
			}else{
				if(list.contains(arg2)){
					for(int i=0;i<list.size();i++){
						if(arg2==list.get(i)){
						    list.remove(i);
						    unpick(i);
						   }
					}
					x--;
				}
			}
				// Redraws the cells so the adapter reflects the changed list.
				mygridviewadapter.notifyDataSetChanged();
				}
			}
		});
	}
	/** 取消第i个选中的场次；取消第一场时，第二场移到第一行 */
	private void unpick(int i){
		// Removing the first pick moves the second into its place, so a surviving pick always sits
		// in lay1. If there was no second pick, st becomes null and lay1 is hidden.
		if(i==0){
			st=st2;str=str2;stid=stid2;inst=inst2;
			ti1.setText(ti2.getText());
			te1.setText(te2.getText());
			lay1.setVisibility(st==null?View.GONE:View.VISIBLE);
		}
		st2=null;str2=null;stid2=null;
		lay2.setVisibility(View.GONE);
		ti2.setText("");
		te2.setText("");
	}
	public void showdialog(){
		dialog = new AlertDialog.Builder(this)
		.setTitle("友情提示")
		.setMessage("请选择场次")
		.setPositiveButton("确定", null)
		.show();
		
	}
	private void onclick(){
		okbut = (Button) findViewById(R.id.okbut);
		okbut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// At least one pick is required. The second-pick extras may still be null.
				if(st==null){
					showdialog();
				}else{
				Intent intent = new Intent();
				intent.putExtra("theaddr", theaddr);
				intent.putExtra("theproductname", theproductname);
				intent.putExtra("thevenuename", thevenuename);
				intent.putExtra("str",str);
				intent.putExtra("stid",stid);
				intent.putExtra("st",st);
				intent.putExtra("theproductid",theproductid);
				intent.putExtra("subdata", subdata);
				intent.putExtra("str2",str2);
				intent.putExtra("stid2",stid2);
				intent.putExtra("st2",st2);
				intent.setClass(SportsReserveActivity.this,SportsReserveNextActivity.class);
				startActivity(intent);
				}
			}
		});
		spback = (ImageView) findViewById(R.id.spback);
		spback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SportsReserveActivity.this.finish();
			}
		});
	}
	private void onclicklast(){
		try {
			// UTF-8 is always supported, so the catch is not expected to run. The encoded name
			// goes into the query URL.
			name=URLEncoder.encode(theproductname,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The first date button shows tomorrow, so the initial load fetches that date. subdata
		// carries the chosen date on to the next screen.
		twoURL="/mobile/mall/getVenue.htm?args={date:\""+ tomorrow +"\",venueid:\""+ thevenueid +"\",productName:\""+ name +"\"}";//需要场地id，搞定
		subdata=tomorrow+"";
		startdata();
		
		dateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){    

			 @Override
			 public void onCheckedChanged(RadioGroup group, int checkedId) {
			 // Another date starts with none of the old date's cells picked.
			 while(!list.isEmpty()){
				 list.remove(0);
				 unpick(0);
				 x--;
			 }
			 switch (checkedId){
			
			 case R.id.date_one:
				 twoURL="/mobile/mall/getVenue.htm?args={date:\""+ tomorrow +"\",venueid:\""+ thevenueid +"\",productName:\""+ name +"\"}";//需要场地id，搞定
				 subdata=tomorrow+"";
					startdata();
					break;

			 case R.id.date_two:
				 twoURL="/mobile/mall/getVenue.htm?args={date:\""+ tomorrow1 +"\",venueid:\""+ thevenueid +"\",productName:\""+ name +"\"}";//需要场地id，搞定 
				 subdata=tomorrow1+"";
				 startdata();
				break;
				
			 case R.id.date_three:
				 twoURL="/mobile/mall/getVenue.htm?args={date:\""+ tomorrow2 +"\",venueid:\""+ thevenueid +"\",productName:\""+ name +"\"}";//需要场地id，搞定 
				 subdata=tomorrow2+"";
				 startdata();
				break;
		
			 }

			 }  

			 });  

	}
	
	private void initdata(){
		dateGroup =(RadioGroup) findViewById(R.id.date_group);
		rb1= (RadioButton) findViewById(R.id.date_one);
		rb2= (RadioButton) findViewById(R.id.date_two);
		rb3= (RadioButton) findViewById(R.id.date_three);
		numberList = (ListView) this.findViewById(R.id.number_list);
		gridview = (GridView) this.findViewById(R.id.price_grid);
		timeLayout = (LinearLayout) this.findViewById(R.id.time_layout);
		scrollView = (HorizontalScrollView) this.findViewById(R.id.scroll);
		lay1 = (LinearLayout) findViewById(R.id.lay1);
		lay2 = (LinearLayout) findViewById(R.id.lay2);
		ti1 = (TextView) findViewById(R.id.ti1);
		te1 = (TextView) findViewById(R.id.te1);
		ti2 = (TextView) findViewById(R.id.ti2);
		te2 = (TextView) findViewById(R.id.te2);
		lay1.setVisibility(View.GONE);
		lay2.setVisibility(View.GONE);
		
		// Pixel sizes stored in static fields. They are needed before setdate and setdatatwo build
		// cells.
		itemWidth = dip2px(this, ITEM_WIDTH_DIP);
		itemHeight = dip2px(this, ITEM_HEIGHT_DIP);
	    
		
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.setMargins(dip2px(this, 50), 0, 0, 0);
		scrollView.setLayoutParams(param);
		scrollView.smoothScrollTo(0, 0);
	}
	private int dip2px(Context context, float dipValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 45 dip at density 1.5 gives 67.5 + 0.5 = 68.
		return (int)(dipValue * scale + 0.5f);
	}
	private void intedate(){
		Calendar cal= Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
        today=formatter.format(cal.getTime());
        
        // Each date uses a fresh Calendar, so the offsets are 1, 2 and 3 days from now rather than
        // adding up.
        Calendar cal1= Calendar.getInstance();
        cal1.add(Calendar.DATE,+1);
        SimpleDateFormat formatter1 = new SimpleDateFormat ("yyyy-MM-dd");
        tomorrow=formatter1.format(cal1.getTime());
        rb1.setText(tomorrow);
        rb1.setTextColor(Color.WHITE);
        
        Calendar cal2= Calendar.getInstance();
        cal2.add(Calendar.DATE,+2);
        SimpleDateFormat formatter2 = new SimpleDateFormat ("yyyy-MM-dd");
        tomorrow1=formatter2.format(cal2.getTime());
        rb2.setText(tomorrow1);
        rb2.setTextColor(Color.WHITE);
        
        Calendar cal3= Calendar.getInstance();
        cal3.add(Calendar.DATE,+3);
        SimpleDateFormat formatter3 = new SimpleDateFormat ("yyyy-MM-dd");
        tomorrow2=formatter3.format(cal3.getTime());
        rb3.setText(tomorrow2);
        rb3.setTextColor(Color.WHITE);
	}
	
	private void startdataone(){
		oneURL="mobile/mall/venue.htm?args={productId:\""+ theproductid +"\"}";
		Thread GetDataone = new Thread(new Getdataone());
		GetDataone.start(); 
	}
	 public class Getdataone extends Thread implements Runnable {  

	        @Override
	        public void run() {  
	                loadDataone();  
	                // The message is posted only after loadDataone returns, so setValue sees the
	                // finished onelist.
	                messageListener.sendEmptyMessage(TASK_LOOPNOTICE_COMPLETE);  
	               
	        }  

        }  
	 public void loadDataone(){
			HttpGetWebService hg = new HttpGetWebService(oneURL);
			onelist = hg.getResult();
			
		}
	 
	public String s;
	public void setValue(){
			// Each row overwrites both fields, so the values from the last row are the ones kept.
			for (int i = 0; i < onelist.size(); i++) {
				thevenueid = onelist.get(i).get("sellerSid").toString();
				theproductname = onelist.get(i).get("productName").toString();
			    	
		    }
	}
	private void startdata(){
	// The dialog cannot be cancelled and is dismissed only on message 1. Each startdata call
	// replaces pBar.
	pBar = ProgressDialog.show(this, getResources().getString(R.string.page_Title),
             getResources().getString(R.string.page_Msg), true, false);
	Thread GetData = new Thread(new Getdata());
	GetData.start(); 
	}
	 public class Getdata extends Thread implements Runnable {  

         @Override
         public void run() {  
                 loadData();  
                 messageListener.sendEmptyMessage(TASK_LOOPNOTICE_COMPLETE1);  
                
         }  

       }  
 public void loadData(){
	HttpGetWebService hg = new HttpGetWebService(twoURL);
	venuelist = hg.getResult();
	// Cached for setdatatwo, which sizes prices from it.
	venuelistsize=venuelist.size();
	
}
 
 private LinearLayout timeLayout;

private void setdate(){
	numbers = new String[venuelist.size()];
	for (int i = 0; i < venuelist.size(); ++i) {
	numbers[i] = String.valueOf(i+1)+"号";
	}
	
	numberList.setAdapter(new MyListViewAdapter(this,numbers,itemHeight,venuelist));
	
	// The first venue's "time" field, with U or u removed and split on '|', defines the columns
	// for every row. An empty venue list gives no columns.
	itemArr = venuelist.isEmpty() ? new String[0] : venuelist.get(0).get("time").toString().toUpperCase().replace("U", "").split("[|]");
	timess=itemArr.length;
	// Clears the previous date's headers so that a reload does not append a second set.
	timeLayout.removeAllViews();
	for (String item : itemArr)
	{
		textView = new TextView(this);
		textView.setText(item+":00");
		textView.setGravity(Gravity.CENTER);
		// Each header is itemWidth wide, the same as one grid column, so the hours line up with
		// the cells.
		timeLayout.addView(textView, new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
private void setdatatwo(){

	 // One empty label per cell: 6 courts with 8 times give 48 cells.
	 prices = new String[venuelistsize*timess];
	 for (int i = 0; i < venuelistsize*timess; ++i) {
	 prices[i] = "";
	 }
	 count = times.length;
	 // The grid width is exactly timess columns, for example 8 × 120px = 960px, so the columns
	 // line up with the header row.
	 width=itemWidth * timess;
	 		
	gridview.setNumColumns(timess);
	gridview.setColumnWidth(itemWidth);
	RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
	// The top margin uses integer math: 30*5/6 = 25 dip.
	param.setMargins(dip2px(SportsReserveActivity.this, TIME_HEIGHT_DIP), dip2px(SportsReserveActivity.this, TIME_HEIGHT_DIP*5/6), 0, 0);
	gridview.setLayoutParams(param);
	// The transparent selector hides the default press highlight, so a pick shows only through
	// what the adapter draws from list.
	gridview.setSelector(new ColorDrawable(0));
	
	mygridviewadapter = new MyGridViewAdapter(this,prices, itemHeight,list,venuelist,timess);
	gridview.setAdapter(mygridviewadapter);
	
}
private void setValue1(){
	// The venuename from the last row wins. An empty list leaves thevenuename as it was.
	for(int i=0;i<venuelist.size();i++){
		thevenuename=venuelist.get(i).get("venuename").toString();
	}
}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sprots_reserve, menu);
		return true;
	}

}
