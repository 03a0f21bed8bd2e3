/*
 * Shows a paged list of welfare products, sorted as newest or hottest depending on which of two
 * tabs is chosen. Every load goes through startLoadData, which builds a request address from s,
 * start and page, then runs loadData on a Getdata thread. loadData swaps in the fetched list, and
 * a TASK_LOOP_COMPLETE message brings control back to handler, which ends the pull indicators and
 * rebuilds the adapter through SetData. Paging widens the request instead of appending: start
 * stays 0 and limitSize grows with page, after which SetData scrolls to the first new row.
 */
package com.jallevel.hife;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevel.list.Fulilist;
import com.jallevel.uploadList.XListView;
import com.jallevel.util.systemCommon;
import com.jallevel.webservicehelp.HttpGetWebService;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * 描述: 主界面福利fragment
 */
public class WelfareFragment extends Fragment implements XListView.IXListViewListener {
	
	private View view2 = null;
	/** 上下文对象 **/
	public Context context = null;
	/** ListView控件 **/
	private XListView listviewfuli;
	private TextView fulizuixin,fulizuire;
	private ImageView zuixinimage,zuireimage;
	/** Url **/
	public volatile String URL;
	/**
	 * Static, so it is shared by every instance of this fragment.
	 */
	private static Fulilist adapter = null;
	
	/** 列表数据 **/
	ArrayList<Map<String, Object>> theDataList;
	public ProgressDialog pBar;
	protected static final int TASK_LOOP_COMPLETE = 0;
	/**
	 * start is never changed here, so every request begins at row 0; page times size sets how many
	 * rows a request returns.
	 */
	int start = 0;
	int page = 1;
	int size = 10;
	public String s;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view2 = inflater.inflate(R.layout.tabtwo, container, false);
		init();
		initListView();
		newxin();
		hot();
		setItemListener();
		// s is set before the first load because startLoadData picks its address from it.
		s = "NEW";
		startLoadData();
		return view2;
	}
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// When the tab becomes visible after its view exists and data has been loaded, the list is
		// rebuilt from theDataList.
		if (isVisibleToUser && view2!=null) {
			if(theDataList !=null && theDataList.size() > 0) {
				SetData();
			}
	    } 
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void init() {
		context = MainActivity.context;
		listviewfuli = (XListView) view2.findViewById(R.id.listviewfuli);
		fulizuixin= (TextView) view2.findViewById(R.id.fulizuixin);
		fulizuire= (TextView) view2.findViewById(R.id.fulizuire);
		zuixinimage=(ImageView) view2.findViewById(R.id.zuixinimage);
		zuireimage=(ImageView) view2.findViewById(R.id.zuireimage);
	}
	private void initListView(){
		listviewfuli.setXListViewListener(this);
		listviewfuli.setOnItemClickListener(LVlistener1);
		listviewfuli.setXListViewListener(this);
		listviewfuli.setRefreshTime(systemCommon.getTime());
		listviewfuli.initSetView();
		listviewfuli.setPullDownEnable(true);
		listviewfuli.setPullUpEnable(true);
		listviewfuli.setTouchEnable(true);
	}
	@Override
	public void pullDownLoadMore() {
		// Keeps the current page, so a pull-down fetches the same widened range again.
		startLoadData();
	}
	@Override
	public void pullUpLoadMore() {
		// For example, page 2 becomes 3, and the request then asks for rows 0 to 29.
		page++;
		startLoadData();
	}
	@Override
	public void loadMoreEnd() {
		listviewfuli.stopRefresh();
		listviewfuli.stopLoadMore();
	}
	/**
	 * 点击最新的事件处理
	 */
	private void newxin() {
		fulizuixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				s = "NEW";
				// Another tab starts again from its first page.
				page = 1;
				startLoadData();
				zuireimage.setVisibility(View.INVISIBLE);
				zuixinimage.setVisibility(View.VISIBLE);
				fulizuire.setTextColor(Color.parseColor("#616161"));
				fulizuixin.setTextColor(Color.parseColor("#259dc9"));
			}
		});
	}
	/**
	 * 点击最热的事件处理
	 */
	private void hot() {
		fulizuire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				s = "HOT";
				page = 1;
				startLoadData();
				zuireimage.setVisibility(View.VISIBLE);
				zuixinimage.setVisibility(View.INVISIBLE);
				fulizuire.setTextColor(Color.parseColor("#259dc9"));
				fulizuixin.setTextColor(Color.parseColor("#616161"));
			}
		});
	}
	/**
	 * 点击列表项目时事件处理
	 */
	private void setItemListener() {
		listviewfuli.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// The position is shifted down by one to index theDataList. Every key read below
				// must be present, since toString on a missing value throws.
				Map<String, Object> temp = theDataList.get(arg2 - 1);
				Intent intent = new Intent(WelfareFragment.this.getActivity(),ShopxiangqingOtherActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", temp.get("id").toString());
				bundle.putString("siteName", temp.get("siteName").toString());
				bundle.putString("name", temp.get("name").toString());
				bundle.putString("addr", temp.get("addr").toString());
				bundle.putString("mktprice", temp.get("mktprice").toString());
				bundle.putString("price", temp.get("price").toString());
				bundle.putString("mobile", temp.get("mobile").toString());
				bundle.putString("seller_name",temp.get("seller_name").toString());
				bundle.putString("seller_id", temp.get("seller_id").toString());
				bundle.putString("index_img", temp.get("index_img").toString());
				bundle.putString("theCategoryType", temp.get("category_type").toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	/**
	 * 启动线程取数据加载
	 */
	public void startLoadData() {
		int theLimtSize=page * size;
		// s is only ever set from the literals "NEW" and "HOT", and equal literals are the same
		// interned object, so these == tests match; any other s leaves URL as it was.
		if(s=="NEW"){
			URL = "/mobile/findProductIndex.do?args={type:\"new\",limitStart:"+ start+",limitSize:"+theLimtSize+"}";
		}else if(s=="HOT"){
			URL = "/mobile/findProductIndex.do?args={type:\"hot\",limitStart:"+ start+",limitSize:"+theLimtSize+"}";
		}
		Thread getDataThread = new Thread(new Getdata());
		getDataThread.start();
	}

	/**
	 * 读取网络
	 */
	public void loadData() {
		String theURL = URL;
		HttpGetWebService httpService = new HttpGetWebService(theURL);
		// Runs on the worker thread. theDataList is replaced whole, never appended to, and only
		// by the reply to the address still asked for, so a slower reply for the other tab is
		// dropped.
		ArrayList<Map<String, Object>> theList = httpService.getResult();
		if (theURL.equals(URL)) {
			theDataList = theList;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_LOOP_COMPLETE:
				loadMoreEnd();
				SetData();
				break;
			}
		}
	};

	/**
	 * 在UI线程中调用,将数据显示到UI线程中
	 */
	public void SetData() {
		// A null or empty result becomes an empty list, so the adapter always receives a list and
		// a failed request shows no rows.
		if(theDataList==null||theDataList.size()<=0){
			theDataList = new ArrayList<Map<String,Object>>();
		}
		adapter =new Fulilist(context, theDataList,
				MainActivity.loadImage);
		listviewfuli.setAdapter(adapter);
		// Jumps to the first row of the newest page: page 3 with size 10 gives row 20, while on
		// page 1 the row is 0 and gotoRow leaves the position alone.
		int theLimtSize=(page-1)*size;
		gotoRow(theLimtSize);
	}
	private void gotoRow(int theRow){
		if(theRow>0){
			listviewfuli.setSelection(theRow);
		}
	}

	AdapterView.OnItemClickListener LVlistener1 = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent("android.intent.activity.subVenueactivity");
			intent.putExtra("Title", WelfareFragment.this.getResources().getString(R.string.page_str_SearchResult));
			startActivity(intent);
		};
	};
	@SuppressWarnings("unused")
	public class Getdata extends Thread implements Runnable {
		/**
		 * Runs inside a plain Thread that wraps it. loadData finishes before the message is sent,
		 * so SetData sees the new list.
		 */
		public void run() {
			loadData();
			handler.sendEmptyMessage(TASK_LOOP_COMPLETE);
		}
	}
}
