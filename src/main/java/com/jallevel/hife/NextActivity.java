/*
 * Shows a product list for one category code passed in as "target", fetched from a server path
 * chosen by that code and refreshed whenever the user sorts, searches, filters or pulls the list.
 * The query lives in fields: showView, setUrlPage, setUrl or onActivityResult fill constArgs and
 * args, then setUrlWithArgs merges them through FormatStr into URL. startLoadData shows a progress
 * dialog and runs Getdata on a worker thread, which calls loadData and posts to messageListener1.
 * That handler closes the dialog, stops the pull indicators and binds the rows in SetData. Paging
 * widens limitSize instead of moving limitStart, so each load refetches from the first row.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevel.list.Fulilist;
import com.jallevel.uploadList.XListView;
import com.jallevel.util.showMessage;
import com.jallevel.util.systemCommon;
import com.jallevel.webservicehelp.HttpGetWebService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

//按类别调用不同接口的列表页面，同种方法调用不同的页面

public class NextActivity extends Activity implements XListView.IXListViewListener {
	private ImageView mimaback;//返回
	private ImageView syncOperatorImg;//搜索
	private EditText edt_operator_name;
	private XListView nextlistview;//数据的listview
	private TextView text;//title
	private TextView Screening;//筛选
	private TextView nextzonghe,nextxiaoliang,nextjiage,nextxinpin;
	private ImageView zhongheimg,xiaoliangimg,jiaimg,newimg;
	/**
	 * Each flag holds the direction the next tap on its column asks for; setUrl flips it after
	 * every tap that changes the order.
	 */
	private boolean SalesvolumeOrder = true;//标记箭头方向
	private boolean NewproductsOrder = true;//标记箭头方向
	/**
	 * True means the next price tap asks for ascending order, while sales and new products start
	 * descending.
	 */
	private boolean priceOrder = true;//标记箭头方向
	int start=0;
	/**
	 * Pages loaded so far, starting at 1; the request's limitSize is page*size, so with size 10
	 * the third page asks for 30 rows.
	 */
	int page = 1;
	int size = 10;
	private String URL = null;
	ArrayList<Map<String, Object>> theListData;// 商家列表
	/**
	 * Holds "Comprehensive", "Salesvolume", "price" or "Newproducts" after a column tap; setUrl
	 * picks its sort branch from it.
	 */
	public String s; // 用以标识当前的排序状态
	public ProgressDialog pBar1;
	private static Fulilist adapter = null;
	
	/**
	 * Server path set by showView from the category code; it stays empty for a code showView does
	 * not list.
	 */
	String theBaseFou="";
	String theCategoryType="";//类别参数
	/**
	 * {0} to {2} take the templet, category code and limitSize; limitStart stays 0 and the object
	 * is left open so the optional parts from theArgsTemple can be added before its closing brace.
	 */
	String theConstArgsTemple="args={templet:\"{0}\",categoryType:\"{1}\",limitStart:0,limitSize:{2}";
	/**
	 * Joins args in order (order clause, seller, search words, country) and then closes the brace.
	 */
	String theArgsTemple="{0}{1}{2}{3}}";
	
	String theOrderBy="";//排序
	String theArgs="";//最终拼接参数
	String theTemplet="";
	String theSellerID="";//筛选时候的Id
	/**
	 * Starts as one space, which FormatStr trims to nothing, so the first request has no country
	 * part.
	 */
	String country=" ";//地区
	String searchWords="";//搜索关键字
	
	String[] constArgs=new String[3];
	String[] args=new String[4];
	
	
	/**
	 * Set by the search button just before it calls setUrl, so that call keeps the current order
	 * instead of flipping a direction flag; setUrl clears it again.
	 */
	boolean isSearchWord=false;//搜索关键字下是否需要排序
	
	public static Context context;
	protected static final int TASK_LOOP_COMPLETE = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_next);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The starting intent must carry a "target" string extra, and MainActivity.templet must
		// already be set, since both go into every request.
		Intent intent= getIntent();
		String target = intent.getExtras().getString("target");
		theCategoryType=target;
		theTemplet=MainActivity.templet;
		init();
		initListView();
		setListener();
		showView();
	}

	private void init() {
		context = MainActivity.context;
		syncOperatorImg=(ImageView) findViewById(R.id.syncOperatorImg);
		edt_operator_name=(EditText) findViewById(R.id.edt_operator_name);
		text=(TextView) findViewById(R.id.nexttitle);
		nextzonghe=(TextView) findViewById(R.id.nextzonghe);//综合 点击事件
		nextxiaoliang=(TextView) findViewById(R.id.nextxiaoliang);//销量 点击事件
		nextjiage=(TextView) findViewById(R.id.nextjiage);//价格 点击事件
		nextxinpin=(TextView) findViewById(R.id.nextxinpin);//新品 点击事件
		zhongheimg=(ImageView) findViewById(R.id.zhongheimg);//综合图片
		xiaoliangimg=(ImageView) findViewById(R.id.xiaoliangimg);//销量图片
		jiaimg=(ImageView) findViewById(R.id.jiaimg);//价格图片
		newimg=(ImageView) findViewById(R.id.newimg);//新品图片
		Screening=(TextView) findViewById(R.id.Screening);//筛选
		mimaback=(ImageView) findViewById(R.id.mimaback);//返回
		nextlistview=(XListView) findViewById(R.id.nextlistview);//listview控件
	}
	

	private void initListView() {
		nextlistview.setXListViewListener(this);
		nextlistview.setOnItemClickListener(nextListItemClick);
		nextlistview.setXListViewListener(this);
		nextlistview.setRefreshTime(systemCommon.getTime()); 
		nextlistview.initSetView();	//初始化控件必要参数
		nextlistview.setPullDownEnable(true);
		nextlistview.setPullUpEnable(true);
		nextlistview.setTouchEnable(true);
	}

	//点击item看详情的点击事件
	AdapterView.OnItemClickListener nextListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions sit one place after their data: position 1 reads index 0 of
			// theListData.
			Map<String, Object> temp = (Map<String, Object>) theListData.get(position-1);
			Intent intent2 = new Intent(NextActivity.this, ShopxiangqingOtherActivity.class);
			Bundle bundle = new Bundle();
			
			String theID = "";
			// Missing values become empty strings so the detail screen always receives all ten
			// keys.
			if(temp.get("id")==null){theID="";}else{theID=temp.get("id").toString();}
			
			String thesiteName = "";
			if(temp.get("siteName")==null){thesiteName="";}else{thesiteName=temp.get("siteName").toString();}
			
			String thename = "";
			if(temp.get("name")==null){thename="";}else{thename=temp.get("name").toString();}
			
			String theaddr = "";
			if(temp.get("addr")==null){theaddr="";}else{theaddr=temp.get("addr").toString();}
			
			String themktprice = "";
			if(temp.get("mktprice")==null){themktprice="";}else{themktprice=temp.get("mktprice").toString();}
			
			
			String theprice = "";
			if(temp.get("price")==null){theprice="";}else{theprice=temp.get("price").toString();}
			
			
			String themobile = "";
			if(temp.get("mobile")==null){themobile="";}else{themobile=temp.get("mobile").toString();}
			
			String theseller_name = "";
			if(temp.get("seller_name")==null){theseller_name="";}else{theseller_name=temp.get("seller_name").toString();}
			
			String theseller_id = "";
			if(temp.get("seller_id")==null){theseller_id="";}else{theseller_id=temp.get("seller_id").toString();}
			
			String theindex_img= "";
			if(temp.get("index_img")==null){theindex_img="";}else{theindex_img=temp.get("index_img").toString();}
			
			// "".endsWith(x) is true only when x is empty, so a row without an id, or a screen
			// without a category code, shows a warning and opens nothing.
			if("".endsWith(theID)){
				showMessage.showToast(NextActivity.this, NextActivity.this.getResources().getString(R.string.page_Warning_NoProj), Toast.LENGTH_SHORT);
				return;
			}
			
			if("".endsWith(theCategoryType)){
				showMessage.showToast(NextActivity.this, NextActivity.this.getResources().getString(R.string.page_Warning_NoProj), Toast.LENGTH_SHORT);
				return;
			}
			
			
			bundle.putString("id",theID);
			bundle.putString("siteName",thesiteName);
			bundle.putString("name",thename);
			bundle.putString("addr",theaddr);
			bundle.putString("mktprice",themktprice);
			bundle.putString("price",theprice);
			bundle.putString("mobile",themobile);
			bundle.putString("seller_name",theseller_name);
			bundle.putString("seller_id",theseller_id);
			bundle.putString("index_img",theindex_img);
			
			//根据具体请求的接口的不同，传过去不同类别参数
			bundle.putString("theCategoryType",theCategoryType); 
			intent2.putExtras(bundle);
			startActivity(intent2);
		}
	};

	//下拉刷新
	@Override
	public void pullDownLoadMore() {
		// Reloads with the current URL; page is not reset, so a pull-down after two pull-ups still
		// fetches 30 rows.
		startLoadData();
	}
	
	//上滑加载更多
	@Override
	public void pullUpLoadMore() {
		// Widens the request by one page; SetData then scrolls to the first new row.
		page++;
		setUrlPage();
		startLoadData();
		
	};
	
	@Override
	public void loadMoreEnd() {
		// Called from the handler after every load, so both indicators stop whichever pull started
		// it.
		nextlistview.stopRefresh();
		nextlistview.stopLoadMore();
	}
	private void showView() {
		
		constArgs[0] = theTemplet;
		constArgs[1] = theCategoryType;
		// Matches page 1 times size; order, seller and search parts start empty.
		constArgs[2] = "10";
		
		args[0]=theOrderBy;
		args[1]=theSellerID;
		args[2]=searchWords;
		args[3]=country;
		
		if("WYXS".equals(theCategoryType)){
			theBaseFou="mobile/findArt.do?";
			text.setText(getResources().getString(R.string.page_Title_Art));
		}else if("TJBJ".equals(theCategoryType)){
			theBaseFou="mobile/findHealth.do?";
			text.setText(getResources().getString(R.string.page_Title_Health));
		}else if("XJLY".equals(theCategoryType)){
			theBaseFou="mobile/findTravel.do?";
			text.setText(getResources().getString(R.string.page_Title_Travel));
		}else if("JZCG".equals(theCategoryType)){
			theBaseFou="mobile/findGroupPurchase.do?";
			text.setText(getResources().getString(R.string.page_Title_GroupPurchase));
		}
		
		setUrlWithArgs();
		startLoadData();
	}

	
	private void setUrlPage(){
		// Rebuilds both arrays from the fields, keeping order, filter and search; unlike setUrl it
		// never touches the direction flags or arrows.
		int theLimtSize=page*size;
		
		constArgs[0] = theTemplet;
		constArgs[1] = theCategoryType;
		constArgs[2] = String.valueOf(theLimtSize);
		
		args[0]=theOrderBy;
		args[1]=theSellerID;
		args[2]=searchWords;
		args[3]=country;
		
		setUrlWithArgs();
	}
	
	
	private void setUrl() {
		// An emptied search box drops the search words from the next request.
		String edtname = edt_operator_name.getText().toString().trim();
		if ("".equals(edtname)) {
			searchWords = "";
			args[2]=searchWords;
			isSearchWord=false;
		} 
		
		// page is not reset on sort or search, so the new order is fetched for as many rows as
		// were already loaded.
		int theLimtSize=page*size;
		
		//点击了 标题，排序时不需要考虑搜索的问题
		// Before any tap s is null and 综合 is shown chosen.
		if (s == null || s == "Comprehensive") {
			// 综合 asks for no order of its own (the server's default), and uses up a search's flag.
			isSearchWord=false;
			constArgs[0] = theTemplet;
			constArgs[1] = theCategoryType;
			constArgs[2] = String.valueOf(theLimtSize);
			theOrderBy="";
			args[0]=theOrderBy;
			setUrlWithArgs();
		} else if (s == "Salesvolume") {
			
			constArgs[0] = theTemplet;
			constArgs[1] = theCategoryType;
			constArgs[2] = String.valueOf(theLimtSize);
			
			// After a search this keeps the previous order clause and flag; otherwise the first
			// tap asks for order_num desc with a down arrow, the next for asc, and so on.
			if(isSearchWord){
				isSearchWord=false;
			} else {
				if (SalesvolumeOrder) {
					theOrderBy = ",orderByValue:\"a.order_num desc\"";
					args[0]=theOrderBy;
					xiaoliangimg.setImageResource(R.drawable.sanjiao_down);
				} else {
					theOrderBy = ",orderByValue:\"a.order_num asc\"";
					args[0]=theOrderBy;
					xiaoliangimg.setImageResource(R.drawable.sanjiao);
				}
				
				SalesvolumeOrder = !SalesvolumeOrder ? true : false;
			}
		} else if (s == "Newproducts") {
			
			constArgs[0] = theTemplet;
			constArgs[1] = theCategoryType;
			constArgs[2] = String.valueOf(theLimtSize);
			
			if(isSearchWord){
				isSearchWord=false;
			} else {
				if (NewproductsOrder) {
					theOrderBy = ",orderByValue:\"a.create_time desc\"";
					args[0]=theOrderBy;
					newimg.setImageResource(R.drawable.sanjiao_down);
				} else {
					theOrderBy = ",orderByValue:\"a.create_time asc\"";
					args[0]=theOrderBy;
					newimg.setImageResource(R.drawable.sanjiao);
				}
				
				NewproductsOrder = !NewproductsOrder ? true : false;
			}
		} else if (s == "price") {
			
			constArgs[0] = theTemplet;
			constArgs[1] = theCategoryType;
			constArgs[2] = String.valueOf(theLimtSize);
			
			if(isSearchWord){
				isSearchWord=false;
			} else {
				// Price starts ascending with the up arrow, then alternates with descending.
				if (priceOrder) {
					theOrderBy = ",orderByValue:\"a.price asc\"";
					args[0]=theOrderBy;
					jiaimg.setImageResource(R.drawable.sanjiao);
				} else {
					theOrderBy = ",orderByValue:\"a.price desc\"";
					args[0]=theOrderBy;
					jiaimg.setImageResource(R.drawable.sanjiao_down);
				}
				
				priceOrder = !priceOrder ? true : false;
			}
		}
		
		// Every branch ends here; they differ only in what they put into constArgs and args[0].
		setUrlWithArgs();
	}
	
	private void setUrlWithArgs(){
		theArgs=this.FormatStr(this.theConstArgsTemple, this.theArgsTemple, this.constArgs, this.args);
		URL=new StringBuilder(this.theBaseFou).append(theArgs).toString();
	}
	

	

	private void setListener() {
		
		//搜索商家
		syncOperatorImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String edtname = edt_operator_name.getText().toString().trim(); 
				if (!"".equals(edtname)) {
					//edtname转码两次
					String theEnCode = "";
					
					try {
						// Encoded twice, so a space becomes "+" and then "%2B". If encoding
						// throws, theEnCode stays empty and the request carries empty quoted
						// words.
						theEnCode= URLEncoder.encode(URLEncoder.encode(edtname, "UTF-8"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					searchWords = ",searchWords=\"" + theEnCode + "\"";
					args[2]=searchWords;
					isSearchWord=true;
					// Because isSearchWord was just set, a sorted column keeps its current
					// direction; with no tap yet or with Comprehensive the order clause is
					// cleared.
					setUrl();
					startLoadData();
				}else{
					isSearchWord=false;
				}
			}
		});

		// 销量点击事件
		nextxiaoliang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each column tap sets s, rebuilds the URL with its order, starts a load, then
				// shows only this column's arrow and highlights its text.
				s = "Salesvolume";
				setUrl();
				startLoadData();
				xiaoliangimg.setVisibility(View.VISIBLE);
				zhongheimg.setVisibility(View.INVISIBLE);
				jiaimg.setVisibility(View.INVISIBLE);
				newimg.setVisibility(View.INVISIBLE);
				nextxiaoliang.setTextColor(Color.parseColor("#259dc9"));
				nextzonghe.setTextColor(Color.parseColor("#616161"));
				nextjiage.setTextColor(Color.parseColor("#616161"));
				nextxinpin.setTextColor(Color.parseColor("#616161"));
			}
		});

		// 综合点击事件
		nextzonghe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				s = "Comprehensive";
				setUrl();
				startLoadData();
				xiaoliangimg.setVisibility(View.INVISIBLE);
				zhongheimg.setVisibility(View.VISIBLE);
				jiaimg.setVisibility(View.INVISIBLE);
				newimg.setVisibility(View.INVISIBLE);
				nextzonghe.setTextColor(Color.parseColor("#259dc9"));
				nextxiaoliang.setTextColor(Color.parseColor("#616161"));
				nextjiage.setTextColor(Color.parseColor("#616161"));
				nextxinpin.setTextColor(Color.parseColor("#616161"));
			}
		});

		// 价格点击事件
		nextjiage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				s = "price";
				setUrl();
				startLoadData();
				xiaoliangimg.setVisibility(View.INVISIBLE);
				zhongheimg.setVisibility(View.INVISIBLE);
				jiaimg.setVisibility(View.VISIBLE);
				newimg.setVisibility(View.INVISIBLE);
				nextjiage.setTextColor(Color.parseColor("#259dc9"));
				nextzonghe.setTextColor(Color.parseColor("#616161"));
				nextxiaoliang.setTextColor(Color.parseColor("#616161"));
				nextxinpin.setTextColor(Color.parseColor("#616161"));
			}
		});

		// 新品事件点击
		nextxinpin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				s = "Newproducts";
				setUrl();
				startLoadData();
				xiaoliangimg.setVisibility(View.INVISIBLE);
				zhongheimg.setVisibility(View.INVISIBLE);
				jiaimg.setVisibility(View.INVISIBLE);
				newimg.setVisibility(View.VISIBLE);
				nextjiage.setTextColor(Color.parseColor("#616161"));
				nextzonghe.setTextColor(Color.parseColor("#616161"));
				nextxiaoliang.setTextColor(Color.parseColor("#616161"));
				nextxinpin.setTextColor(Color.parseColor("#259dc9"));
			}
		});

		
		// 点击返回事件
		mimaback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 筛选
		Screening.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 要跳转的activity页面
				Intent intent = new Intent();
				intent.setClass(NextActivity.this, ScreeningActivity.class);
				intent.putExtra("theCategoryType", theCategoryType);
				// The filter screen's reply arrives in onActivityResult, which handles any
				// returned intent whatever its request code.
				startActivityForResult(intent, 1);
			}
		});
	}

	// 开启线程刷新数据
	private void startLoadData() {
		// Not cancelable, so the screen waits until the handler dismisses it after the load.
		pBar1 = ProgressDialog.show(this, getResources().getString(R.string.page_Title),
				getResources().getString(R.string.page_Msg), true, false);
		Thread GetData1 = new Thread(new Getdata());
		GetData1.start();
	}

	// 获取服务端的数据
	public void loadData() {
		HttpGetWebService hg = new HttpGetWebService(URL);
		// The result may be null when nothing comes back; SetData replaces that with an empty
		// list.
		theListData = hg.getResult();
	}

	// 绑定数据
	public void SetData() {

		if (theListData == null || theListData.size() <= 0) {
			theListData = new ArrayList<Map<String, Object>>();
		}
		// A new adapter is made on every load because each load returns the whole list from row 0.
		adapter = new Fulilist(this, theListData, MainActivity.loadImage);
		nextlistview.setAdapter(adapter);
		// Scrolls to the first row of the newest page: page 3 with size 10 gives row 20; page 1
		// gives 0 and the list stays at the top.
		int theLimtSize=(page-1)*size;
		gotoRow(theLimtSize);
	}
	
	// 定位到指定行
	private void gotoRow(int theRow){
		if(theRow>0){
			nextlistview.setSelection(theRow);
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the dialog and list.
	 * sendEmptyMessage leaves arg1 at 0, which equals TASK_LOOP_COMPLETE, so the case matches.
	 */
	private Handler messageListener1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TASK_LOOP_COMPLETE:
				pBar1.dismiss();
				loadMoreEnd();
				SetData();
				break;
			}
		}
	};

	// 开启多线程加载网络数据
	public class Getdata extends Thread implements Runnable {
		@Override
		public void run() {
			loadData();
			messageListener1.sendEmptyMessage(TASK_LOOP_COMPLETE);
		}
	}

	// 筛选页面的回调函数
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent, as when the filter screen closes without a result, leaves the current
		// filters and list unchanged.
		if (data != null) {
			Bundle bundle = data.getExtras();
			// Each part starts with a comma so it can follow limitSize inside the args object.
			theSellerID = ",sellerId=" + bundle.getString("TheID");
			country=",country=" + bundle.getString("ThelocalID");
			String Screeningname = bundle.getString("Screeningname");
			searchWords = ",searchWords=\"" + Screeningname + "\"";
			
			args[2]=searchWords;
			args[1]=theSellerID;
			args[3]=country;
			
			// Keeps page, so the filtered list is fetched for as many rows as were loaded.
			setUrlPage();
			startLoadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Replaces each {i} with the trimmed i-th value, first in the fixed template and then in the
	 * optional one, and joins the two results.
	 */
	private String FormatStr(String theConstSourceStr,String theSourceStr,String[] theConstArgs,String[] theArgs){
		String theCountDesStr=theConstSourceStr;
		for(int i=0;i<theConstArgs.length;i++){
			theCountDesStr=theCountDesStr.replace("{"+String.valueOf(i)+"}", constArgs[i].trim());
		}
		
		String theDesStr=theSourceStr;
		for(int i=0;i<theArgs.length;i++){
			theDesStr=theDesStr.replace("{"+String.valueOf(i)+"}", theArgs[i].trim());
		}
		
		return new StringBuilder(theCountDesStr).append(theDesStr).toString();
	}
}
