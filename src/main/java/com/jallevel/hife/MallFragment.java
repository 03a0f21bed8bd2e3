/*
 * Builds the shop tab: a recommended-product list and an auto-scrolling ad pager, both loaded from
 * the server on worker threads. Each worker stores its result in a field and sends a code to
 * messageListener. On the main thread, that handler fills the list (Setdatemall) or resolves the
 * ad images (setImage). Once every ad image is either found in a cache or downloaded, a further
 * message makes advertisement attach the pager. Between onStart and onStop, a scheduled task
 * advances currentItem every four seconds and asks handler to show that page, and a swipe writes
 * the same currentItem under the pager's lock. Taps open the category screen or a product's detail
 * screen.
 */
package com.jallevel.hife;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.ScrollView;

import com.jallevel.imageCacheMgr.ImageCache;
import com.jallevel.imageCacheMgr.ImageCacheMgr;
import com.jallevel.imageCacheMgr.ImageCacheMgr.ImageCacheCallBack;
import com.jallevel.list.Malllist;
import com.jallevel.webservicehelp.HttpGetWebService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 商城
 */
public class MallFragment extends Fragment implements OnPageChangeListener {
    /**
     * Root of the inflated layout; every view lookup goes through it.
     */
    private View view3 = null;
    private Button mallclassificationbutton;//分类
    private ViewPager viewPager;//viewPager滚动
    private List<ImageView> imageViews;//viewPager滚动图片
    private ScrollView scrollview;
    private ImageView mallclassimg;//分类图片
    private ListView malllistview;
    public String malladURL;//滚动图片url
    ArrayList<Map<String, Object>>      malladlist;//滚动图片
    ArrayList<Map<String, Object>> theList;//商品存放
    /**
     * Taken from MainActivity's static field rather than the fragment's activity; used to build
     * the image views and the list adapter.
     */
    public Context context = null;
    Drawable drawableResult;
    ImageCache imageCache;
    /**
     * Number of ad images delivered by download so far.
     */
    int theCount=0;
    /**
     * Starts as the number of ads and drops by one for each ad finished at once (empty address or
     * cached bitmap), so it ends as the number of downloads to wait for.
     */
    int theAllCount=0;
    //滚动默认图片索引 //声明一个程序池
	private int currentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Scrolls the scroll view to a y of 20 after the list has been filled.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			scrollview.smoothScrollTo(0, 20);
		}
	};
	private String theURL; // 商品列表url
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view3 = inflater.inflate(R.layout.tabthree, container, false);
		init();//空间初始化
		// showmall must run before setMallItemListener, since showmall is where malllistview is
		// looked up.
		showmall();//加载商品列表
		showmallad();//加载商品广告
		showonclick();//监听
		setMallItemListener();
		return view3;
	}

	private void init() {
		context = MainActivity.context;
		
		mallclassificationbutton = (Button)view3.findViewById(R.id.mallclassificationbutton);
		scrollview = (ScrollView) view3.findViewById(R.id.mallscrollview);
		mallclassimg= (ImageView)view3.findViewById(R.id.mallclassimg);
		imageViews = new ArrayList<ImageView>();
		imageCache = new ImageCache();
	}

	//分类，所有分类监听
	private void showonclick() {
        //分类图片点击事件
        mallclassimg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent= new Intent();
        		intent.setClass(getActivity(), MallClassificationActivity.class);
       		    startActivity(intent);  	
            }
        });
        //全部分类点击事件
        mallclassificationbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent= new Intent();
        		intent.setClass(getActivity(), MallClassificationActivity.class);
       		    startActivity(intent);  	
            }
        });    
	}
    private void setMallItemListener() {
    	malllistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, used directly as the index into theList, the list the
				// adapter was given; the five fields travel to the detail screen as strings.
				Map<String, Object> temp = theList.get(arg2);
				Intent intent = new Intent(getActivity(), MalldetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", temp.get("NAME").toString());
				bundle.putString("mktprice",temp.get("mktprice").toString());
				bundle.putString("price",temp.get("price").toString());
				bundle.putString("seller_name", temp.get("seller_name").toString());
				bundle.putString("index_img", temp.get("index_img").toString());
				intent.putExtras(bundle);
			    startActivity(intent);
			}
		});
    	
	}
    
    /** 加载推荐商品列表   */
    private void showmall()
    {
    	// The category value is sent exactly as written in the path.
    	theURL="/mobile/mall/findProductList.do?args={categoryType:\"1\"}";
    	showlistview();
    }
    
    private void showlistview() {
        //得到ListView
    	malllistview =(ListView) view3.findViewById(R.id.malllistview);

        listshowmall();
		
	}
    private void listshowmall() {
      	   // The network call runs off the main thread, and Setdatemall follows through
      	   // messageListener.
      	   Thread Getdatashowmall1=new Thread(new Getdatashowmall());
      	   Getdatashowmall1.start();
    }
    public class Getdatashowmall extends Thread implements Runnable  {
    	@Override
    	public void run()
    	{	
    		loadDatamall();
    		// Sent after theList has been assigned, so Setdatemall sees the loaded products.
    		messageListener.sendEmptyMessage(TASK_ZFY_COMPLETE);
    	}
    	
    }
    public void loadDatamall()
    {

		HttpGetWebService  hg=new HttpGetWebService(theURL);
		theList = hg.getResult();
    }
    
    /**
     * The adapter must be set before setListViewHeight, which measures the rows through getAdapter
     * and does nothing without one.
     */
    private void Setdatemall() {
		// 创建一个Adapter
		Malllist  adapter = new Malllist(context, theList,MainActivity.loadImage);
		// 为ListView设置Adapter
		malllistview.setAdapter(adapter);

		setListViewHeight(malllistview);
		// Queued with post, so the scroll runs after this handler returns rather than before the
		// new height has been requested.
		scrollview.post(runnable);	
	}
	
	/**
	 * Gives the list a fixed height equal to all rows plus the dividers, so it shows every row
	 * inside the ScrollView instead of scrolling on its own. Each row is built with getView and
	 * measured with measure(0, 0), which lets it size itself; three rows of 120 px with 2 px
	 * dividers give 360 + 2 × 2 = 364.
	 */
	public void setListViewHeight(ListView malllistview) {
		// 获取ListView对应的Adapter
		Malllist listAdapter = (Malllist) malllistview
				.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, malllistview);
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = malllistview.getLayoutParams();
			params.height = totalHeight + malllistview.getDividerHeight()
					* (listAdapter.getCount() - 1);
			malllistview.setLayoutParams(params);
		}
	}
    private void showmallad() {
    	malladURL="/mobile/findProductIndex.do?args={type:\"mallad\"}";
    	listshowmallad();
    }
   
    private void listshowmallad() {
 	   Thread Getshowmallad1=new Thread(new Getshowmallad());
 	   Getshowmallad1.start();
    }
   
    public class Getshowmallad extends Thread implements Runnable  {
    	@Override
    	public void run()
    	{	
    		GetTheshowmallad(); 
    		// Code 0 tells messageListener the ad list is ready for setImage.
    		messageListener.sendEmptyMessage(TASK_LOOP_COMPLETE);
    	}
    	
    }
   
    //加载商城广告
    public void GetTheshowmallad() {
    	HttpGetWebService  hg=new HttpGetWebService(malladURL);
		malladlist = hg.getResult();
	}
    /**
     * The three codes share messageListener and must stay distinct: 0 means ads loaded, 1 means
     * products loaded, 2 means ad images ready.
     */
    private static final int TASK_ZFY_COMPLETE = 1;
    /**
     * Created with the fragment on the main thread, so every branch runs there and can touch
     * views.
     */
    private Handler messageListener = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
    		case TASK_ZFY_COMPLETE:
    			  Setdatemall();
    			  break;
    		case TASK_LOOP_COMPLETE:
    			  setImage();
    			  break;
    		case TASK_LOOPAD_COMPLETE:
    			  advertisement();
    			  break;
    		 default:
    			  break;
    		}
    	};
    };   
    private void setImage() {
    	// Set to the ad count before any image is resolved; with an empty list nothing is sent and
    	// advertisement never runs.
    	theAllCount = malladlist.size();
    	for (int i = 0; i < malladlist.size(); i++) {	 
    		// An ad without "index_img" counts as one with an empty address.
    		loadImage(malladlist.get(i).get("index_img") == null ? "" : malladlist.get(i).get("index_img").toString());
    	} 
    	
	}
    /**
     * Resolves one ad image from the memory cache, then from a stored file, then by download
     * through ImageCacheMgr. Each result ready at once lowers theAllCount, each download raises
     * theCount in its callback, and whichever step makes the two equal sends TASK_LOOPAD_COMPLETE.
     * For three ads, one empty, one cached and one downloaded, theAllCount goes 3, 2, 1 and the
     * callback lifts theCount to 1, which matches.
     */
    private void loadImage(final String theImgURL) {
		final ImageView imageView = new ImageView(context);
		Bitmap bitmap =BitmapFactory.decodeResource(context.getResources(), R.drawable.xiangqing_pic);;
		drawableResult = new BitmapDrawable(context.getResources(), bitmap);
		// With MainActivity.loadImage false, or an empty URL, no ImageView is added for this ad,
		// and an empty URL is taken off the count of images to wait for.
		if (MainActivity.loadImage) {
			if ("".equals(theImgURL)) {
				theAllCount--;
				if (theCount==theAllCount) {
					messageListener.sendEmptyMessage(TASK_LOOPAD_COMPLETE);
				}
			} else {
				bitmap = imageCache.getBitmapFromCache(theImgURL);
				if (bitmap == null) {	
					// A bitmap found on disk goes into the memory cache for the next lookup.
					bitmap = ImageCacheMgr.getCacheImgBitmap(ImageCacheMgr.getUrlImgName(theImgURL));		
					if (bitmap!=null) {
						imageCache.addBitmap2Cache(theImgURL, bitmap);
					}
				}
				if (bitmap!=null) {
					drawableResult = new BitmapDrawable(context.getResources(), bitmap);
					imageView.setImageDrawable(drawableResult);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					// Pages are appended as each image becomes available, so their order follows
					// when each image was resolved, not necessarily the ad order.
					imageViews.add(imageView);
					theAllCount--;
					if (theCount==theAllCount) {
						messageListener.sendEmptyMessage(TASK_LOOPAD_COMPLETE);
					}
				} else {
					ImageCacheMgr imageCacheMgr=new ImageCacheMgr( context);
					imageCacheMgr.getDrawable(theImgURL, 1024 * 300, 100, new ImageCacheCallBack() {
						@Override
						public void getDrawable(Drawable drawable) { 
							// The callback fills the ImageView created at the start of this call.
							imageView.setImageDrawable(drawable);
							imageView.setScaleType(ScaleType.CENTER_CROP);
							imageViews.add(imageView);
							theCount++;
							if (theCount==theAllCount) {
								messageListener.sendEmptyMessage(TASK_LOOPAD_COMPLETE);
							}							
						}
					});
				}
			}
		}
	}
    
  //viewpager广告滚动
    private void advertisement() {
    	// Runs once the images are ready; assigning viewPager here is what lets ScrollTask start
    	// moving pages.
    	viewPager = (ViewPager) view3.findViewById(R.id.malladviewpage);
		//添加适配器
		viewPager.setAdapter(new MyAdapter());
			//添加监听器
		viewPager.setOnPageChangeListener(new MyPageChangeListener());	
	}
    
    /**
     * The pages are the ImageViews themselves. instantiateItem adds the view at that position and
     * returns it as the key, isViewFromObject matches by identity, and destroyItem removes the
     * view again; the page count follows imageViews whenever the pager asks.
     */
    private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}
		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
    
    /**
	 * 当ViewPager中页面的状态发生改变时调用
	 *
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		private int oldPosition = 0;
		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		public void onPageSelected(int position) {
            // Keeps the auto-scroll position in step after a manual swipe, so the timer continues
            // from the page the user chose; the lock is the one the timer holds.
            synchronized (viewPager) {
            	currentItem = position;
            }
			oldPosition = position;
		
		}
		public void onPageScrollStateChanged(int arg0) {
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}
	
		// 换行切换任务
		protected static final int TASK_LOOPAD_COMPLETE = 2;
		protected static final int TASK_LOOP_COMPLETE = 0;
		
		@Override
		public void onStart() {
			// 当Activity显示出来后，每四秒切换一次图片显示
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			// The first tick comes after four seconds, then every four seconds; a new executor is
			// made on each start because onStop shuts the old one down.
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 4, TimeUnit.SECONDS);
			super.onStart();
		}
		
		private class ScrollTask implements Runnable {
			@Override
			public void run() {
				// Runs on the scheduler thread; viewPager is only assigned in advertisement once
				// the ad images are ready, and a tick before that, or with no images, does nothing.
				if (viewPager == null || imageViews.isEmpty()) {
					return;
				}
				synchronized (viewPager) {
					// Wraps around: with three images, the pages go 1, 2, 0, 1.
					currentItem = (currentItem + 1) % imageViews.size();
					// Only the main-thread handler changes the page; this thread just posts a
					// message.
					handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
				}
			}
		}
		
		/**
		 * Created on the main thread, so setCurrentItem runs there with the currentItem the task
		 * has just set.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				viewPager.setCurrentItem(currentItem);
			}
		
		};
		
		/**
		 * Activity准备切换到后台时，任何切换任务应该停止，以免切换报错，导致应用空指针
		 */
		@Override
		public void onStop() {
			// 当Activity不可见的时候停止切换
			scheduledExecutorService.shutdown();
			// Shutting down stops further ticks, but a message already posted can still reach
			// handler.
			super.onStop();		
		}
		
		/**
		 * The pager set up in advertisement reports to MyPageChangeListener, not to these fragment
		 * callbacks.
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
