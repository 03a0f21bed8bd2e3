/*
 * Shows mall products, either all of them or those matching one chosen category, with header taps
 * that sort the list and a search box that filters it. seturl turns the sort key in flags, the
 * direction in flag and the page count into a request address in theclassURL, and
 * listshowclassafter fetches that address on a worker thread. The worker stores the rows in
 * theclasslist and messages a main-thread handler, which stops the list's refresh indicators,
 * installs a new adapter and scrolls to the newest page. Pulling down reloads the pages already
 * loaded, and pulling up asks for one page more.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevel.list.Malllist;
import com.jallevel.uploadList.XListView;
import com.jallevel.util.systemCommon;
import com.jallevel.webservicehelp.HttpGetWebService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class ClassificationAfterActivity extends Activity implements XListView.IXListViewListener{

	private TextView classificationafterzonghe,classificationafterxiaoliang,classificationafterjiage,classificationafterxinpin;
	private ImageView classificationafterzhongheimg,classificationafterxiaoliangimg,classificationafterjiaimg,classificationafterimg,searchimg;
	private LinearLayout layout_comprehensive,layout_sales_volume,layout_price,layout_new;
	/**
	 * Written on the main thread and read by the worker thread, so it is volatile;
	 * loadDataclassafter also compares it after the request to detect that a newer address
	 * replaced it.
	 */
	private volatile String theclassURL;//URL
	/**
	 * Current sort key. It must hold one of the literals assigned in this class, because seturl
	 * compares it with ==, which matches the identical interned literal and not equal content.
	 */
	public String flags;
	private XListView classificationafterlistview;//ListView
	private TextView choicetext,alltext;
	/**
	 * Static, so it is shared by every instance of this activity; Setdateclassafter replaces it on
	 * each load.
	 */
	private static Malllist adapter=null;
	/**
	 * Rows of the last response whose address was still current; both the adapter and onItemClick
	 * read them.
	 */
	ArrayList<Map<String, Object>> theclasslist;
	private EditText searchname;
	/**
	 * Direction toggle shared by the sales, price and new sorts. Each of those branches in seturl
	 * flips it after use, so every sort tap reverses the order; the pulls use seturlKeepOrder.
	 */
	private boolean flag=true;
	/**
	 * editsearchname stays null until the search button is tapped, and only after that do the
	 * sales, price and new sorts in All mode send search words.
	 */
	String after,editsearchname,alldate,classificationdata;
	private static final int TASK_LOOP_COMPLETE = 0;
	/**
	 * Stays 0 in this class, so every request starts at row 0 and limitSize = page * size covers
	 * all pages so far: page 3 asks for rows 0 to 29.
	 */
	int start = 0;//起始位置
    int page = 1;// 当前第几页，每页显示size行
    int size = 10;//每次加载显示10条数据
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android only accepts window features before the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_classification_after);
		
		//接收分类点击传送过来的值
		Intent intent = getIntent();
		// getExtras returns null when the intent carries no extras, so the launcher must pass
		// Aftername and target or the next line throws.
		Bundle extras=intent.getExtras();
		// after is the category name that category mode sends as the search words.
		after = extras.getString("Aftername");
		//是否为点击全部传送过来的值
		// alldate and classificationdata both hold the same "target" extra. The "All" checks win
		// over the "allclassificationafter" checks in seturl.
		alldate=extras.getString("target");
		classificationdata=extras.getString("target");
		// initdata must run first: seturl, reached through showclasslist, changes image and text
		// views that initdata looks up.
		initdata();
		showclasslist();
		setclassificationAfter();
		setOnclick();
		initListView();
	}
	/**
	 * 实例化所有数据
	 */
	private void initdata(){
		choicetext=(TextView)findViewById(R.id.choicetext);
		alltext=(TextView)findViewById(R.id.alltext);
		layout_comprehensive=(LinearLayout)findViewById(R.id.layout_comprehensive);
		layout_sales_volume=(LinearLayout)findViewById(R.id.layout_sales_volume);
		layout_price=(LinearLayout)findViewById(R.id.layout_price);
		layout_new=(LinearLayout)findViewById(R.id.layout_new);
		classificationafterzonghe=(TextView)findViewById(R.id.classificationafterzonghe);
		classificationafterxiaoliang=(TextView)findViewById(R.id.classificationafterxiaoliang);
		classificationafterjiage=(TextView)findViewById(R.id.classificationafterjiage);
		classificationafterxinpin=(TextView)findViewById(R.id.classificationafterxinpin);
		classificationafterzhongheimg=(ImageView)findViewById(R.id.classificationafterzhongheimg);
		classificationafterxiaoliangimg=(ImageView)findViewById(R.id.classificationafterxiaoliangimg);
		classificationafterjiaimg=(ImageView)findViewById(R.id.classificationafterjiaimg);
		classificationafterimg=(ImageView)findViewById(R.id.classificationafterimg);
		searchimg=(ImageView)findViewById(R.id.classificationsearchimg);
		searchname=(EditText)findViewById(R.id.edtsearchname);
		classificationafterlistview=(XListView)findViewById(R.id.classificationafterlistview);
	}
	/**
	 * 分类后列表点击事件
	 */
	private void setclassificationAfter(){
		classificationafterlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// XListView's header row comes first, so position 1 is the first row of data.
				Map<String, Object> temp = theclasslist.get(position - 1);
				Intent intent = new Intent(ClassificationAfterActivity.this, MalldetailsActivity.class);
				Bundle bundle = new Bundle();
				
				// Each of these five keys must exist in the row map, since toString on a missing
				// value throws NullPointerException.
				bundle.putString("name", temp.get("NAME").toString());
				bundle.putString("mktprice", temp.get("mktprice").toString());
				bundle.putString("price", temp.get("price").toString());
				bundle.putString("seller_name", temp.get("seller_name").toString());
				bundle.putString("index_img", temp.get("index_img").toString());
				intent.putExtras(bundle);
				
				startActivity(intent);
				
			}
		});
		
	}
	/**
	 * 重载数据
	 */
	private void showclasslist(){
		// alllist makes seturl build an address with no orderBy and reveal the label for the
		// current mode.
		flags="alllist";
		seturl();
		listshowclassafter();
	
	}
	/**
	 * 初始化控件和数据
	 */
	private void initListView() {
		// Both pull directions are enabled here, and the gestures call pullDownLoadMore and
		// pullUpLoadMore below.
		classificationafterlistview.setXListViewListener(this);
		classificationafterlistview.setRefreshTime(systemCommon.getTime());
		classificationafterlistview.initSetView();
		classificationafterlistview.setPullDownEnable(true);//设为true，可以下拉加载新数据
		classificationafterlistview.setPullUpEnable(true);
		classificationafterlistview.setTouchEnable(true);
	}
	/**
	 * 下拉列表刷新
	 */
	@Override
	public void pullDownLoadMore() {
		//重新加载URL
		seturlKeepOrder();
		// page is left as it is, so a pull-down after two pull-ups still asks for 30 rows in the
		// current sort.
		listshowclassafter();
	}
	/**
	 * 上拉列表加载
	 */
	@Override
	public void pullUpLoadMore() {
			//加载更多，页数加一
			page = page+1;
			//重新加载URL
			seturlKeepOrder();
			// The new request repeats the earlier rows, since limitStart stays 0: going from page
			// 1 to page 2 fetches rows 0 to 19.
			listshowclassafter();
	}
	/**
	 * 按屏幕上的排序和方向设置URL：先翻回上次用过的方向，seturl用后再翻，方向保持不变
	 */
	private void seturlKeepOrder(){
		// Example: a sales tap built an ascending address and left flag false; here flag becomes
		// true, seturl builds ascending again and flips it to false, and the saved false is put
		// back. For comprehensive and alllist, which ignore flag, the restore leaves it unchanged.
		boolean theFlag = flag;
		flag = !flag;
		seturl();
		flag = theFlag;
	}

	/**
	 * Called from the handler on the main thread once a load finishes; it ends both the pull-down
	 * and pull-up indicators, whichever one started the load.
	 */
	@Override
	public void loadMoreEnd() {
		//classificationafterlistview为自定义的列表对象
		classificationafterlistview.stopRefresh();
		classificationafterlistview.stopLoadMore();
		
	}
	/**
	 * 设置URL
	 */
	private void seturl(){
		// Example: on page 2 the limit is 20.
		int theLimtSize = page * size;
		// If target is neither All nor allclassificationafter, no inner branch matches and
		// theclassURL keeps its previous value.
		if(flags=="comprehensive"){//综合排序
			// The comprehensive sort has one fixed order per mode and neither reads nor flips
			// flag.
			if ("All".equals(alldate)) {
				theclassURL = "/mobile/mall/findProductList.do?args={orderBy:\"tag asc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
				classificationafterzhongheimg.setImageResource(R.drawable.sanjiao);
			}
			else if("allclassificationafter".equals(classificationdata)) {
				String searchwordname = "";
				try {
					// Encoded twice: a space becomes + and then %2B, and each % from the first
					// pass becomes %25. UTF-8 is a charset every Java platform must support, so
					// the catch is not reached in practice.
					searchwordname = URLEncoder.encode(URLEncoder.encode(after, "UTF-8"),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				theclassURL = "/mobile/mall/findProductListFilter.do?args={searchWords:\""+searchwordname+"\",orderBy:\"SORTNO desc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
				classificationafterjiaimg.setImageResource(R.drawable.sanjiao_down);
			}	
		}
		else if(flags=="sales_volume"){//销量排序
			if ("All".equals(alldate)) {
				// Search words are sent only after the search button has set editsearchname; the
				// box is then read again, so text edited since that tap is what gets sent.
				if (editsearchname != null && editsearchname.length() != 0) {
					String searchwordname = "";
					editsearchname=searchname.getText().toString();
					try {
						searchwordname = URLEncoder.encode(URLEncoder.encode(editsearchname, "UTF-8"),"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// flag true gives ascending with the sanjiao arrow, false gives descending
					// with sanjiao_down.
					if (flag) {
						theclassURL = "/mobile/mall/findProductListFilter.do?args={searchWords:\""+searchwordname+"\",orderBy:\"order_num asc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
						classificationafterxiaoliangimg.setImageResource(R.drawable.sanjiao);
					}else {
						theclassURL = "/mobile/mall/findProductListFilter.do?args={searchWords:\""+searchwordname+"\",orderBy:\"order_num desc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
						classificationafterxiaoliangimg.setImageResource(R.drawable.sanjiao_down);
					}
					flag = flag ? false : true;
				}
				else{
					if (flag) {
						theclassURL = "/mobile/mall/findProductList.do?args={orderBy:\"order_num asc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
						classificationafterxiaoliangimg.setImageResource(R.drawable.sanjiao);
					}else {
						theclassURL = "/mobile/mall/findProductList.do?args={orderBy:\"order_num desc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
						classificationafterxiaoliangimg.setImageResource(R.drawable.sanjiao_down);
					}
					flag = flag ? false : true;
				}
			}
			else if("allclassificationafter".equals(classificationdata)) {
				String searchwordname = "";
				try {
					searchwordname = URLEncoder.encode(URLEncoder.encode(after, "UTF-8"),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (flag) {
					theclassURL = "/mobile/mall/findProductListFilter.do?args={searchWords:\""+searchwordname+"\",orderBy:\"order_num asc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
					classificationafterxiaoliangimg.setImageResource(R.drawable.sanjiao);
				}else {
					theclassURL = "/mobile/mall/findProductListFilter.do?args={searchWords:\""+searchwordname+"\",orderBy:\"order_num desc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
					classificationafterxiaoliangimg.setImageResource(R.drawable.sanjiao_down);
				}
				flag = flag ? false : true;
			}
		}
		else if(flags=="price"){//价格排序
			// Same branching as the sales sort, ordering by price.
			if ("All".equals(alldate)) {
				if (editsearchname != null && editsearchname.length() != 0) {
					String searchwordname = "";
					editsearchname=searchname.getText().toString();
					try {
						searchwordname = URLEncoder.encode(URLEncoder.encode(editsearchname, "UTF-8"),"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (flag) {
						theclassURL = "/mobile/mall/findProductListFilter.do?args={searchWords:\""+searchwordname+"\",orderBy:\"price asc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
						classificationafterjiaimg.setImageResource(R.drawable.sanjiao);
					} else {
						theclassURL = "/mobile/mall/findProductListFilter.do?args={searchWords:\""+searchwordname+"\",orderBy:\"price desc\",limitStart:" + start + ",limitSize:" + theLimtSize+ "}";
						classificationafterjiaimg.setImageResource(R.drawable.sanjiao_down);
					}
					flag = flag ? false : true;
				}
				else{
					if (flag) {
						theclassURL = "/mobile/mall/findProductList.do?args={orderBy:\"price asc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
						classificationafterjiaimg.setImageResource(R.drawable.sanjiao);
					} else {
						theclassURL = "/mobile/mall/findProductList.do?args={orderBy:\"price desc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
						classificationafterjiaimg.setImageResource(R.drawable.sanjiao_down);
					}
					flag = flag ? false : true;
				}
			}			
			else if("allclassificationafter".equals(classificationdata)) {
				String searchwordname = "";
				try {
					searchwordname = URLEncoder.encode(URLEncoder.encode(after, "UTF-8"),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (flag) {
					theclassURL = "/mobile/mall/findProductListFilter.do?args={searchWords:\""+searchwordname+"\",orderBy:\"price asc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
					classificationafterjiaimg.setImageResource(R.drawable.sanjiao);
				} else {
					theclassURL = "/mobile/mall/findProductListFilter.do?args={searchWords:\""+searchwordname+"\",orderBy:\"price desc\",limitStart:" + start + ",limitSize:" + theLimtSize+ "}";
					classificationafterjiaimg.setImageResource(R.drawable.sanjiao_down);
				}
				flag = flag ? false : true;
			}
		}
		else if(flags=="new"){//新品排序
			// Same branching again, ordering by id.
			if ("All".equals(alldate)) {
				if (editsearchname != null && editsearchname.length() != 0) {
					String searchwordname = "";
					editsearchname=searchname.getText().toString();
					try {
						searchwordname = URLEncoder.encode(URLEncoder.encode(editsearchname, "UTF-8"),"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (flag) {
						theclassURL = "/mobile/mall/findProductListFilter.do?args={searchWords:\""+searchwordname+"\",orderBy:\"id asc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
						classificationafterimg.setImageResource(R.drawable.sanjiao);
					} else {
						theclassURL = "/mobile/mall/findProductListFilter.do?args={searchWords:\""+searchwordname+"\",orderBy:\"id desc\",limitStart:" + start + ",limitSize:" + theLimtSize+ "}";
						classificationafterimg.setImageResource(R.drawable.sanjiao_down);
					}
					flag = flag ? false : true;
				}
				else{
					if (flag) {
						theclassURL = "/mobile/mall/findProductList.do?args={orderBy:\"id asc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
						classificationafterimg.setImageResource(R.drawable.sanjiao);
					} else {
						theclassURL = "/mobile/mall/findProductList.do?args={orderBy:\"id desc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
						classificationafterimg.setImageResource(R.drawable.sanjiao_down);
					}
					flag = flag ? false : true;
				}
			}
			else if("allclassificationafter".equals(classificationdata)) {
				String searchwordname = "";
				try {
					searchwordname = URLEncoder.encode(URLEncoder.encode(after, "UTF-8"),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (flag) {
					theclassURL = "/mobile/mall/findProductListFilter.do?args={searchWords:\""+searchwordname+"\",orderBy:\"id asc\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
					classificationafterimg.setImageResource(R.drawable.sanjiao);
				} else {
					theclassURL = "/mobile/mall/findProductListFilter.do?args={searchWords:\""+searchwordname+"\",orderBy:\"id desc\",limitStart:" + start + ",limitSize:" + theLimtSize+ "}";
					classificationafterimg.setImageResource(R.drawable.sanjiao_down);
				}
				flag = flag ? false : true;
			}
		}
		else if(flags=="alllist"){//重载查询
			String aftername="";
			if ("All".equals(alldate)) {
				// Sends no orderBy, and shows alltext for the All mode where category mode shows
				// choicetext.
				theclassURL = "/mobile/mall/findProductList.do?args={limitStart:" + start + ",limitSize:" + theLimtSize + "}";
				alltext.setVisibility(View.VISIBLE);
			} else if ("allclassificationafter".equals(classificationdata)) {
				try {
					aftername = URLEncoder.encode(URLEncoder.encode(after, "UTF-8"),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				theclassURL = "/mobile/mall/findProductListFilter.do?args={searchWords:\""+aftername+"\",limitStart:" + start + ",limitSize:" + theLimtSize + "}";
				// Labels the list with the category name received as Aftername.
				choicetext.setVisibility(View.VISIBLE);
				choicetext.setText(after);
			}
		}
	}
	/**
	 * 各种排序事件
	 */
	private void setOnclick(){
		layout_comprehensive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each sort tap rebuilds the address and starts a load before restyling the
				// headers, so the restyle happens before the rows arrive. page is not reset, so a
				// new sort asks for as many rows as are already loaded.
				flags="comprehensive";
				seturl();
				listshowclassafter();
				// The active header text is #259dc9 and the others #616161, and only the active
				// header's arrow image is visible.
				classificationafterzonghe.setTextColor(Color.parseColor("#259dc9"));
				classificationafterxiaoliang.setTextColor(Color.parseColor("#616161"));
				classificationafterjiage.setTextColor(Color.parseColor("#616161"));
				classificationafterxinpin.setTextColor(Color.parseColor("#616161"));
				classificationafterzhongheimg.setVisibility(View.VISIBLE);
				classificationafterxiaoliangimg.setVisibility(View.INVISIBLE);
				classificationafterjiaimg.setVisibility(View.INVISIBLE);
				classificationafterimg.setVisibility(View.INVISIBLE);
			}
		});
		
		layout_sales_volume.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flags="sales_volume";
				seturl();
				listshowclassafter();
				classificationafterzonghe.setTextColor(Color.parseColor("#616161"));
				classificationafterxiaoliang.setTextColor(Color.parseColor("#259dc9"));
				classificationafterjiage.setTextColor(Color.parseColor("#616161"));
				classificationafterxinpin.setTextColor(Color.parseColor("#616161"));
				classificationafterzhongheimg.setVisibility(View.INVISIBLE);
				classificationafterxiaoliangimg.setVisibility(View.VISIBLE);
				classificationafterjiaimg.setVisibility(View.INVISIBLE);
				classificationafterimg.setVisibility(View.INVISIBLE);
				

			}
		});
		
		layout_price.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flags="price";
				seturl();
				listshowclassafter();
				classificationafterzonghe.setTextColor(Color.parseColor("#616161"));
				classificationafterxiaoliang.setTextColor(Color.parseColor("#616161"));
				classificationafterjiage.setTextColor(Color.parseColor("#259dc9"));
				classificationafterxinpin.setTextColor(Color.parseColor("#616161"));
				classificationafterzhongheimg.setVisibility(View.INVISIBLE);
				classificationafterxiaoliangimg.setVisibility(View.INVISIBLE);
				classificationafterjiaimg.setVisibility(View.VISIBLE);
				classificationafterimg.setVisibility(View.INVISIBLE);
				
			}
		});
		
		layout_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flags="new";
				seturl();
				listshowclassafter();
				classificationafterzonghe.setTextColor(Color.parseColor("#616161"));
				classificationafterxiaoliang.setTextColor(Color.parseColor("#616161"));
				classificationafterjiage.setTextColor(Color.parseColor("#616161"));
				classificationafterxinpin.setTextColor(Color.parseColor("#259dc9"));
				classificationafterzhongheimg.setVisibility(View.INVISIBLE);
				classificationafterxiaoliangimg.setVisibility(View.INVISIBLE);
				classificationafterjiaimg.setVisibility(View.INVISIBLE);
				classificationafterimg.setVisibility(View.VISIBLE);
				
			}
		});
		
		searchimg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Search builds its own address with no orderBy and leaves flags as it is; it also
				// stores editsearchname, which switches the All-mode sales, price and new sorts to
				// filtered requests.
				int theLimtSize = page * size;
				String searchwordname = "";
				editsearchname=searchname.getText().toString();
				try {
					searchwordname = URLEncoder.encode(URLEncoder.encode(editsearchname, "UTF-8"),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				theclassURL="/mobile/mall/findProductListFilter.do?args={searchWords:\""+searchwordname+"\",limitStart:" + start + ",limitSize:" + theLimtSize+ "}";
				listshowclassafter();
			}
		});
		
	}
	/**
	 * 数据加载完成后刷新列表
	 */
	private Handler messageListenermall = new Handler() {
        // Runs on the main thread, where the handler was created along with the activity, so it
        // may touch views; the worker only ever sends TASK_LOOP_COMPLETE.
        public void handleMessage(Message msg) {
        	switch (msg.what) {
	        	case TASK_LOOP_COMPLETE:
	        	loadMoreEnd();
	        	// Called even when the worker kept its rows out of theclasslist, in which case the
	        	// list is rebuilt from the rows already stored there.
	        	Setdateclassafter();
	        	break;
			}
        }
    };
    /**
	 * 开启线程加载数据
	 */
    private void listshowclassafter(){
        // A new thread per load, so loads can overlap, and the address check in loadDataclassafter
        // keeps a response for a replaced address out of theclasslist. Getdatashowclassafter is
        // itself a Thread but is passed in as a Runnable, so only its run method is used.
        Thread Getdatashowclassafter1=new Thread(new Getdatashowclassafter());
        Getdatashowclassafter1.start();
       }
        public class Getdatashowclassafter extends Thread implements Runnable{
	        public void run() {
	            // A blocking network request, so it must stay off the main thread; the message is
	            // sent after it whatever the result.
	            loadDataclassafter();
	            messageListenermall.sendEmptyMessage(TASK_LOOP_COMPLETE);
	        }
        }
        /**
	     * 获取数据
	     */
        public void loadDataclassafter(){
         	// Reads theclassURL when the thread runs, so a later click can change which request
         	// this thread makes; rows for an address that a later click replaced are dropped.
         	String theURL = theclassURL;
         	HttpGetWebService hg = new HttpGetWebService(theURL);
         	ArrayList<Map<String, Object>> theList = hg.getResult();
         	if (theURL.equals(theclassURL)) {
         		theclasslist = theList;
         	}
         	
         	
        }
        /**
	     * 把数据显示到listview上
	     */
        private void Setdateclassafter(){
        	    // A fresh adapter each time resets the scroll position, which gotoRow then
        	    // restores.
        	    adapter = new Malllist(
   	        		ClassificationAfterActivity.this,theclasslist,MainActivity.loadImage);
    	    	classificationafterlistview.setAdapter(adapter);
    	    	// Scrolls to the first row of the newest page: on page 3 that is row 20.
    	    	int theLimtSize = (page - 1) * size;
    	    	gotoRow(theLimtSize);
    	    
        }
        private void gotoRow(int theRow) {
        	classificationafterlistview.setSelection(theRow);
        }


	/**
	 * Inflates the classification_after menu, and returning true lets it be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.classification_after, menu);
		return true;
	}

}
