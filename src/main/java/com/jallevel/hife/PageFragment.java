/*
 * Builds a home tab with a product list that switches between two request types, a rotating ad
 * pager, a notice line, a template spinner and tiles that open other screens. Each fetch runs on
 * its own new thread, stores its result in a field and posts a code to messageListener. That
 * handler then builds the views on the thread that created the fragment. Ads take two steps: the
 * ad list is fetched, then each image is resolved from memory cache, disk cache or download, and
 * the pager gets its adapter only when theCount and theAllCount meet. A scheduled executor runs
 * from onStart to onStop and advances currentItem, and MyPageChangeListener writes user swipes
 * into the same index.
 */
package com.jallevel.hife;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevel.communication.Utils;
import com.jallevel.imageCacheMgr.ImageCache;
import com.jallevel.imageCacheMgr.ImageCacheMgr;
import com.jallevel.imageCacheMgr.ImageCacheMgr.ImageCacheCallBack;
import com.jallevel.list.Fulilist;
import com.jallevel.util.showMessage;
import com.jallevel.util.systemCommon;
import com.jallevel.webservicehelp.HttpGetWebService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PageFragment extends Fragment implements OnPageChangeListener{	
	/**
	 * theDataList holds the current product rows and is read by SetData and the row click
	 * listener; theListnotice holds notice rows. Worker threads write both before posting their
	 * completion code.
	 */
	ArrayList<Map<String, Object>> theDataList,theListnotice;
	/**
	 * Ad rows from the ad request; the "index_img" of each row becomes one pager page.
	 */
	ArrayList<Map<String, Object>> theADDataList;
	Drawable drawableResult;
	ImageCache imageCache;
	/**
	 * Read from the activity's static field when the fragment is constructed; the spinner listener
	 * writes both copies.
	 */
	String theTemplet = MainActivity.templet;
	String baogang;
	public String URL, ADURL;
	/**
	 * Parallel lists: the name at a position pairs with the value at the same position. spinnering
	 * replaces both with the activity's lists.
	 */
	List<String> thenamelist = new ArrayList<String>(),thevalueslist = new ArrayList<String>();
	public ProgressDialog pBar;
	private ArrayAdapter<String> arr_adapter;
	private Spinner spinner;
	private TextView notice;
	/**
	 * noticeEmpty is the separator appended after each notice title.
	 */
	String noticeName = "",noticeEmpty = "                           ";
	private ImageView qrcode;
	private LinearLayout layoutydjs;
	private LinearLayout layoutwyxs;
	private LinearLayout layoutjktj;
	private LinearLayout layoutxjly;
	private LinearLayout layoutjzcg;
	private LinearLayout layouthwyd;
	private LinearLayout layoutsiww;
	private LinearLayout layoutyypx;
	private TextView mainzuixin,mainzuire;
	private ImageView mainzuixinimg,mainzuireimg;
	private ListView listview;
	/**
	 * Holds "NEW", "HOT" or "AD" and tells show() which request to start, so it is set before each
	 * call.
	 */
	public String s;
	// 轮播图片
	private ViewPager viewPager;
	// 轮播图片所需要的控件
	private List<ImageView> imageViews; 
	/**
	 * A new executor is made in each onStart.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	// 当前轮播图片的下标
	private int currentItem = 0;
	private View view1 = null;
	private ImageView img = null;

	/**
	 * Taken from the activity's static context and read again in init.
	 */
	public Context context = MainActivity.context;
	/**
	 * Codes posted to messageListener; each worker posts one when it finishes.
	 */
	protected static final int TASK_LOOP_COMPLETE = 0;
	protected static final int TASK_LOOP_TIMEOUT = 1;
	protected static final int TASK_LOOPAD_COMPLETE = 2;
	protected static final int TASK_LOOPNOTICE_COMPLETE = 3;
	protected static final int TASK_LOOPadimg_COMPLETE = 4;
	private ScrollView scrollView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		view1 = inflater.inflate(R.layout.tabone, container,false);   
		// init must run first, since every later step uses the views it looks up.
		init();
		setEnt();
		newxin();
		hot();
		setItemListener();
		// notice() only starts the fetch. shownotice() runs right away with whatever noticeName
		// holds at this point; setnotice() puts the fetched titles in noticeName, and they are
		// shown again then.
		notice();
		shownotice();
		spinnering();
		SelectedSpinner();
		// The list fetch starts before the ad fetch and both run at once. They share show() but
		// write separate fields (URL and ADURL), so the second call does not replace the first
		// one's address.
		s = "NEW";
		show();
		loadImageData();
		return view1;
	}

	// 广告数据
	private void loadImageData() {
		// show() then fills ADURL and starts the ad thread; s stays "AD" until a tab is tapped.
		s = "AD";
		show();
	}

		
	private void setImage(){
		// theAllCount starts at the ad count. loadImage lowers it for each ad resolved at once and
		// raises theCount for each finished download. Example: 3 ads, 1 cached and 2 downloaded:
		// theAllCount goes from 3 to 2, theCount goes to 1 and then 2, and the second download
		// posts TASK_LOOPAD_COMPLETE. An empty list starts no loads and posts nothing.
		theAllCount = theADDataList.size();
		for(int i=0;i<theADDataList.size();i++){
			// An ad without "index_img" counts as one with an empty address.
			loadImage(theADDataList.get(i).get("index_img") == null ? "" : theADDataList.get(i).get("index_img").toString());
		}
	}
	
	int theCount = 0,theAllCount = 0;
	private void loadImage(String theImgURL){
		// Each ad gets its own ImageView, which becomes one page of the pager.
		final ImageView imageView = new ImageView(context);
		
		Bitmap theBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.xiangqing_pic);
		drawableResult = new BitmapDrawable(context.getResources(), theBmp);
		
		// When image loading is off the image adds no view and changes neither counter; an empty
		// URL adds no view and is taken off the count of images to wait for.
		if(MainActivity.loadImage){
			if("".equals(theImgURL)){
				theAllCount--;
				if(theCount == theAllCount) messageListener.sendEmptyMessage(TASK_LOOPAD_COMPLETE);
			}else{
					// Lookup order is memory cache, then the disk file named from the URL. A disk
					// hit is copied into the memory cache so the next lookup finds it there.
					theBmp = imageCache.getBitmapFromCache(theImgURL);
					if (theBmp == null) {
						theBmp = ImageCacheMgr.getCacheImgBitmap(ImageCacheMgr.getUrlImgName(theImgURL));	
						if (theBmp != null) {
						imageCache.addBitmap2Cache(theImgURL, theBmp);
						}
					}
					
					if(theBmp != null){
							drawableResult = new BitmapDrawable(context.getResources(), theBmp);
							imageView.setImageDrawable(drawableResult);
							imageView.setScaleType(ScaleType.CENTER_CROP);
							imageViews.add(imageView);
							theAllCount--;
							if(theCount == theAllCount) messageListener.sendEmptyMessage(TASK_LOOPAD_COMPLETE);
								
					}else{
						// Misses both caches, so the image is fetched. The callback adds the view
						// and counts it toward theCount instead of lowering theAllCount.
						ImageCacheMgr imageCacheMgr = new ImageCacheMgr(context);
						imageCacheMgr.getDrawable(theImgURL, 300 * 1024, 100, new ImageCacheCallBack(){
							@Override
							public void getDrawable(Drawable drawable) {
								imageView.setImageDrawable(drawable);
								imageView.setScaleType(ScaleType.CENTER_CROP);
								imageViews.add(imageView);
								theCount++;
								if(theCount == theAllCount) messageListener.sendEmptyMessage(TASK_LOOPAD_COMPLETE);
							}
						});
						
					}
			}
		}
	
	}
	
	
	
	
	/** 
	 * 初始化图片轮播
	 */
	private void advertisement() {
		// Runs only after every image has been added to imageViews, so the adapter's count is
		// final when it is set.
		viewPager = (ViewPager) view1.findViewById(R.id.advertisementvp);
		viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
		// 设置一个监听器，当ViewPager中的页面改变时调用  
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}
	
	@Override  
	public void onStart() {// 当Activity显示出来后，每四秒钟切换一次图片显示
		// A new executor is needed because one that has been shut down rejects new tasks. The
		// first tick comes 4 seconds after start, then one every 4 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 4,TimeUnit.SECONDS);//SECONDS秒
		super.onStart();
	}
	
	@Override  
	public void onStop() {
		// Stops further ticks; the pager stays on its current page.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	
	private void spinnering(){
		String name = MainActivity.name;
		thevalueslist = MainActivity.theTempletsValueList;
		thenamelist = MainActivity.theTempletsNameList;
		// The spinner shows the name list. When the activity provides no list, the spinner is
		// hidden and no adapter is set.
		if(thenamelist != null){
	  	//将可选内容与ArrayAdapter连接起来  
	      arr_adapter= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, thenamelist);  
	      //设置下拉列表的风格  
	      arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
	      //将adapter 添加到spinner中  
	      spinner.setAdapter(arr_adapter);  
      }else{
    	 spinner.setVisibility(View.GONE);
      }
	}
	
	private void SelectedSpinner(){
		spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
	      @Override  
	        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {  
	    	  // The listener checks that the item shown at arg2 equals the name at arg2, then
	    	  // takes the value at the same index, so thevalueslist must be at least as long as
	    	  // thenamelist. Spinner also reports the first item once it is laid out, so a
	    	  // template is written without a tap.
	    	  String str = arg0.getItemAtPosition(arg2).toString();
	    	  String theValue = thevalueslist.get(arg2).toString();
	    	  String theName = thenamelist.get(arg2).toString();
	    	  if(theName.equals(str)){
	    		  theTemplet = theValue;
	    		  // MainActivity.templet is static, so other screens reading it see the choice.
	    		  MainActivity.templet =  theTemplet;
	    	  }else{
	    		  showMessage.showToast(context, getResources().getString(R.string.login_no_Temple), Toast.LENGTH_SHORT); 
	    	  }
	        } 
	      @Override  
	          public void onNothingSelected(AdapterView<?> arg0) {  
	        } 
    	});
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// When the tab becomes visible and a list is already loaded, the adapter is rebuilt and
		// the scroll reset. Before onCreateView, view1 is null and nothing happens.
		if (isVisibleToUser) {
	            if (view1 != null) {
	            	if(theDataList != null){
		            	if(theDataList.size() >0){
		            		SetData();
		            	}
	            	}
	            	scrollView = (ScrollView) view1.findViewById(R.id.scrollView1);  
	            	if(scrollView !=null)scrollView.smoothScrollTo(0, 20);
	            }
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	

	public void init(){
		context = MainActivity.context;
		notice = (TextView)view1.findViewById(R.id.notice);
		qrcode = (ImageView)view1.findViewById(R.id.qrcode);
		spinner = (Spinner) view1.findViewById(R.id.spinner);
		layoutydjs = (LinearLayout)view1.findViewById(R.id.layoutydjss);
		layoutwyxs = (LinearLayout)view1.findViewById(R.id.layoutwyxss);
		layoutjktj = (LinearLayout)view1.findViewById(R.id.layoutjktjs);
		layoutxjly = (LinearLayout)view1.findViewById(R.id.layoutxjlys);
		layoutjzcg = (LinearLayout)view1.findViewById(R.id.layoutjzcgs);
		layoutyypx = (LinearLayout)view1.findViewById(R.id.layoutyypxs);
		layouthwyd = (LinearLayout)view1.findViewById(R.id.layouthwyds);
		layoutsiww = (LinearLayout)view1.findViewById(R.id.layoutsiwws);
		listview = (ListView)view1.findViewById(R.id.listview);
		mainzuixin = (TextView)view1.findViewById(R.id.mainzuixin);
		mainzuire = (TextView)view1.findViewById(R.id.mainzuire);
		mainzuixinimg = (ImageView)view1.findViewById(R.id.mainzuixinimg);
		mainzuireimg = (ImageView)view1.findViewById(R.id.mainzuireimg);
		scrollView = (ScrollView) view1.findViewById(R.id.scrollView1);    
		// loadImage and MyAdapter both use this list, and loadImage uses the cache, so they must
		// exist before the ad fetch returns.
		imageViews = new ArrayList<ImageView>();  
		imageCache = new ImageCache();
	}
	
	//mainzuixin
	private void newxin(){
		// Tapping a tab fetches its list again behind a progress dialog, then moves the indicator
		// image to this tab.
		mainzuixin.setOnClickListener(new OnClickListener() {
            @Override  
            public void onClick(View v) {
            	s = "NEW";
            	show();
            	mainzuireimg.setVisibility(View.INVISIBLE);
            	mainzuixinimg.setVisibility(View.VISIBLE);
            	
            	// The two tabs swap text colors so that the chosen one stands out.
            	mainzuire.setTextColor(Color.parseColor("#616161"));
            	mainzuixin.setTextColor(Color.parseColor("#259dc9"));
            }  
        });
	}
	private void hot(){
		mainzuire.setOnClickListener(new OnClickListener() {
            @Override  
            public void onClick(View v) {
            	s = "HOT";
            	show();
            	mainzuireimg.setVisibility(View.VISIBLE);
            	mainzuixinimg.setVisibility(View.INVISIBLE);
            	
           		mainzuire.setTextColor(Color.parseColor("#259dc9"));
            	mainzuixin.setTextColor(Color.parseColor("#616161"));
            }  
        });
	}
	
	private  void show(){
		// "NEW" and "HOT" differ only in the type argument and share the list path; "AD" uses
		// ADURL and the ad path. Any other value does nothing.
		if(s == "NEW"){
			URL = "/mobile/findProductIndex.do?args={type:\"new\",limitStart:0,limitSize:10}";
		listv();}else if(s == "HOT"){
			URL = "/mobile/findProductIndex.do?args={type:\"hot\",limitStart:0,limitSize:10}";
		listv();}else if(s == "AD"){
			ADURL = "/mobile/findProductIndex.do?args={type:\"ad\"}";
		listvadvertisement();}
	}
	
	private void listvadvertisement(){
		// GetdataAdvertisement is a Thread subclass but is only used as the Runnable of a new
		// Thread.
		Thread GetDataAdvertisement = new Thread(new GetdataAdvertisement());
		GetDataAdvertisement.start();
	}
	public class GetdataAdvertisement extends Thread implements Runnable{
		public void run() {
			loadDataAdvertisement();
			// Posted after the fetch returns, so setImage on the handler's thread sees
			// theADDataList filled.
			messageListener.sendEmptyMessage(TASK_LOOPadimg_COMPLETE);
		}
	}
	public void loadDataAdvertisement() {
		HttpGetWebService hg=new HttpGetWebService(ADURL);
		theADDataList = hg.getResult();
	}
	
	//公告
	private void notice(){
		Thread GetDatanotice = new Thread(new GetDatanotice());
		// The notice fetch runs alone; its completion code rebuilds noticeName and sets the text
		// again.
		GetDatanotice.start();
	}
	public class GetDatanotice extends Thread implements Runnable{
		public void run() {
			loadDatanotice();
			messageListener.sendEmptyMessage(TASK_LOOPNOTICE_COMPLETE);
		}
	}
	public void loadDatanotice() {
		String URLnotice = "/mobile/notice/getNoticeList.do?args={simpleMode:true}";
		HttpGetWebService hg=new HttpGetWebService(URLnotice);
		theListnotice = hg.getResult();
	}
	/**
	 * noticeName is rebuilt from the fetched titles, so each fetch shows each title once. Each
	 * title is followed by the run of spaces in noticeEmpty.
	 */
	private void setnotice(){
		noticeName = "";
		for(int i=0;i<theListnotice.size();i++){
			// Every notice row must have a "title", since toString is called on it.
			noticeName =noticeName+ theListnotice.get(i).get("title").toString()+noticeEmpty;
		}
	}
	
	private void shownotice(){
		// The fixed text always comes first, then noticeName, which is empty until the first fetch
		// ends.
		notice.setText("好生活新版五月一日上线啦！ 请大家在意见反馈中多提宝贵意见，或者将意见发至邮箱service@mail.example"+ noticeName);
		notice.setFocusable(true);
		notice.requestFocus(); 
	}
	
	// 轮播图片监听器
  private class MyPageChangeListener implements OnPageChangeListener {
      private int oldPosition = 0;

      /**
       * A swipe stores its page in currentItem, so the next timer tick moves on from the page the
       * user chose.
       */
      public void onPageSelected(int position) {
          // The lock is the one the timer holds while it moves the index.
          synchronized (viewPager) {
              currentItem = position;
          }
          oldPosition = position;
      }
      @Override  
      public void onPageScrollStateChanged(int arg0) {
      }

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}  
    
}
  
//	 填充ViewPager页面的适配器  
  private class MyAdapter extends PagerAdapter {
      public int getCount() {
          // The page count follows imageViews; a null list gives 0 pages.
          return imageViews == null ? 0 :  imageViews.size();
      }
      public boolean isViewFromObject(View arg0, Object arg1) {
          // Each page's key object is the ImageView itself, so identity is the test.
          return arg0 == arg1;
      }

      public void destroyItem(View arg0, int arg1, Object arg2) {
          ((ViewPager) arg0).removeView((View) arg2);
      }

      /**
       * The page at an index is the ImageView at that index; it is added to the pager and returned
       * as its key.
       */
      public Object instantiateItem(View arg0, int arg1){
          ((ViewPager) arg0).addView(imageViews.get(arg1));
          return imageViews.get(arg1);
      }

      public void restoreState(Parcelable arg0, ClassLoader arg1) {
      }

      public Parcelable saveState() {
          // Returning null means the pager saves no adapter state.
          return null;
      }

      public void startUpdate(View arg0) {
      }

      public void finishUpdate(View arg0) {
      }

  }

//换行切换任务  
  private class ScrollTask implements Runnable {
      public void run() {
          // Runs on the executor thread; a tick before viewPager and at least one image are set
          // does nothing. The page change itself is posted to handler so the pager is changed
          // on the UI thread.
          if (viewPager == null || imageViews.isEmpty()) {
              return;
          }
          // Locking the same object as onPageSelected keeps a tick and a swipe from changing
          // currentItem at the same time.
          synchronized (viewPager) {
          	// Wraps with the modulo. With 3 images the index goes 1, 2, 0.
          	currentItem = (currentItem + 1) % imageViews.size();
          	// The message carries nothing; handleMessage reads currentItem when it runs.
          	handler.obtainMessage().sendToTarget();
          }
      }

  }

// 切换当前显示的图片
  private Handler handler = new Handler() {    	
      // The handler is created in a field initializer, so it is bound to the looper of the thread
      // that constructs the fragment. It moves the pager to whatever currentItem holds when the
      // message is handled.
      public void handleMessage(android.os.Message msg) {
          viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
      };

  };
	
	// 监听处理的Handler
	@SuppressLint("HandlerLeak")
	private Handler messageListener=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case TASK_LOOP_COMPLETE://列表加载任务完成
				// Closes the dialog opened by startLoadData before the list is built from
				// theDataList.
				pBar.dismiss();
				SetData();
				break;
			case TASK_LOOP_TIMEOUT://超时
				// On a timeout the dialog is closed and a toast shown, and no list is built.
				pBar.dismiss();					
				showMessage.showToast(context,getResources().getString(R.string.page_Title), Toast.LENGTH_SHORT);
			    break;
			case TASK_LOOPAD_COMPLETE://幻灯片
				// The second ad step: all images are ready, so the pager gets its adapter.
				advertisement();
				break;
			case TASK_LOOPNOTICE_COMPLETE://公告
				setnotice();
				shownotice();
				break;
			case TASK_LOOPadimg_COMPLETE://幻灯片
				// The first ad step: the ad rows are in, so the image loads start.
				setImage();
				break;
			}
		}
	};
	
	//计时线程
	public class setTimeOut extends Thread implements Runnable
	{
		public void run() {
			try {
				// Waits 15 seconds; an interrupt is only logged, and the timeout code is posted
				// either way.
				Thread.sleep(15000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			messageListener.sendEmptyMessage(TASK_LOOP_TIMEOUT);			
		}
	}
	
	//列表显示
	public void listv(){
		listview = (ListView) view1.findViewById(R.id.listview);
		startLoadData();
	}
			
	public void startLoadData(){
		// The dialog is indeterminate and cannot be cancelled, so only messageListener closes it.
		pBar=ProgressDialog.show(context, getResources().getString(R.string.page_Title), getResources().getString(R.string.page_Msg), true,false);
		Thread GetData = new Thread(new Getdata());
		GetData.start();
	}
	public class Getdata extends Thread implements Runnable{
		public void run() {
			loadData();
			// Posted after loadData returns, so SetData sees the new theDataList.
			messageListener.sendEmptyMessage(TASK_LOOP_COMPLETE);
		}
	}
	
	public void loadData() {
		HttpGetWebService HGW=new HttpGetWebService(URL);
		theDataList = HGW.getResult();
	}
	
    public void SetData(){
    	// A new adapter is built on each call, using the current image-loading flag.
    	Fulilist adapter = new Fulilist(context, theDataList,MainActivity.loadImage);
    	listview.setAdapter(adapter);
    	// The list sits inside the scroll view, so it is given the full height of all its rows
    	// before the scroll is posted.
    	setListViewHeight(listview);
    	// Posting runs the scroll after the pending layout pass, which uses the new height.
    	scrollView.post(runnable); 
    }
    
    private Runnable runnable = new Runnable() {  
        @Override  
        public void run() {   
        	// Uses the same offset as setUserVisibleHint.
        	scrollView.smoothScrollTo(0, 20); 
        }  
    };  
    
    public void setListViewHeight(ListView listView) {  
        Fulilist listAdapter = (Fulilist) listView.getAdapter();  
        if (listAdapter == null) {  
            return;  
        }  
        int totalHeight = 0;  
        for (int i = 0; i < listAdapter.getCount(); i++) {  
            View listItem = listAdapter.getView(i, null, listView);  
            // measure(0, 0) passes unspecified specs, so each row takes its natural size.
            listItem.measure(0, 0);  // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度  
        }  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Adds one divider between each pair of rows. Example: 3 rows of 100 px with a 2 px
        // divider give 300 + 2 × 2 = 304.
        params.height = totalHeight +(listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        listView.setLayoutParams(params);  
    }
    
    AdapterView.OnItemClickListener LVlistener = new AdapterView.OnItemClickListener() {   	
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens a screen by action string rather than by class, with a fixed title extra.
			Intent intent = new Intent(
					"android.intent.activity.subVenueactivity");
			intent.putExtra("Title", getResources().getString(R.string.page_str_SearchResult));
			startActivity(intent);
		}
	};
	
    private void setItemListener(){
		listview.setOnItemClickListener(new OnItemClickListener()  
        {   		
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) { 
				// position indexes theDataList directly because the adapter was built from it.
				// Every key read below must be present, since toString is called on each value.
				Map<String, Object> temp= theDataList.get(position);		
				Intent intent2 = new Intent(getActivity(), ShopxiangqingOtherActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("id", temp.get("id").toString());
				bundle2.putString("siteName", temp.get("siteName").toString());
				bundle2.putString("name", temp.get("name").toString());
				bundle2.putString("addr", temp.get("addr").toString());
				bundle2.putString("mktprice", temp.get("mktprice").toString());
				bundle2.putString("price", temp.get("price").toString());
				bundle2.putString("mobile", temp.get("mobile").toString());
				bundle2.putString("seller_name", temp.get("seller_name").toString());
				bundle2.putString("seller_id", temp.get("seller_id").toString());
				bundle2.putString("index_img", temp.get("index_img").toString());
				// The row's "category_type" is passed under the key "theCategoryType".
				bundle2.putString("theCategoryType", temp.get("category_type").toString());//健康类型
				intent2.putExtras(bundle2);
				startActivity(intent2);  				
			}
        }); 
	}
	
    public void setEnt(){
    	// Each tile gets its listener once, from onCreateView.
    	layoutyypx.setOnClickListener(new OnClickListener() {
            @Override  
            public void onClick(View v) {
				// This URL adds a leading slash to BaseURL, which already ends in one.
				String theURL =Utils.getNetConfigProperties().getProperty("BaseURL")+"/wap/wapStIndex.do?type=baogang";
				// The URL, a title and ShowWebViewActivity are handed to systemCommon.doShowInfo.
				systemCommon.doShowInfo(theURL, getResources().getString(R.string.page_title_st), ShowWebViewActivity.class);
            }  
        });
    	
    	layoutydjs.setOnClickListener(new OnClickListener() {
    		
            @Override  
            public void onClick(View v) {
            	Intent intent = new Intent();
    			intent.setClass(getActivity(), SportsandfitnessActivity.class);
    			startActivity(intent);
            }  
        });
    	
    	layoutsiww.setOnClickListener(new OnClickListener() {
            @Override  
            public void onClick(View v) {
            	// The games' entry; its 领取蛋糕 opens the web page wap/birthdayIndex.do.
            	startActivity(new Intent(getActivity(), BirthdayGamesActivity.class));
            }
        });
    	
    	layoutwyxs.setOnClickListener(new OnClickListener() { 
    		
            @Override  
            public void onClick(View v) {
            	Intent intent = new Intent();
            	// Four tiles open NextActivity, and only this "target" extra differs between them.
            	intent.putExtra("target", "WYXS");
            	intent.setClass(getActivity(), NextActivity.class);
            	startActivity(intent);
            }
        });
    	
    	layoutjktj.setOnClickListener(new OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	Intent intent = new Intent();
            	intent.putExtra("target", "TJBJ");
            	intent.setClass(getActivity(), NextActivity.class);
            	startActivity(intent);
            }
        });
    	
    	layoutxjly.setOnClickListener(new OnClickListener() { 
            @Override  
            public void onClick(View v) {
            	Intent intent = new Intent();
            	intent.putExtra("target", "XJLY");
            	intent.setClass(getActivity(), NextActivity.class);
            	startActivity(intent);
            }
        });
    	
    	layoutjzcg.setOnClickListener(new OnClickListener() {
            @Override  
            public void onClick(View v) {
            	Intent intent = new Intent();
            	intent.putExtra("target", "JZCG");
            	intent.setClass(getActivity(), NextActivity.class);
            	startActivity(intent);
            }
        });
    	
    	layouthwyd.setOnClickListener(new OnClickListener() {
    		
            @Override  
            public void onClick(View v) {
            	Intent intent1 = new Intent();
            	intent1.setClass(getActivity(), OutdoorsportActivity.class);
            	startActivity(intent1);
            }     
        });
    	
    	qrcode.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
				// Opens a page bundled in the app's assets through the same web view screen.
				String theURL = "file:///android_asset/html/weixin/ma.html";
				systemCommon.doShowInfo(theURL, getResources().getString(R.string.page_str_SRS), ShowWebViewActivity.class);
    		}
    	});
    	
	}

  /**
   * The pager is given MyPageChangeListener in advertisement(), not the fragment, so these methods
   * of the fragment are left empty.
   */
  @Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
	}
}
