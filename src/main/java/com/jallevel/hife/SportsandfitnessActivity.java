/*
 * Shows a paged list of sports venues, filtered by a sport picked in a horizontal gallery and a
 * region picked from a drop-down popup. At start a worker thread reads the device position, then a
 * second worker thread builds the sport entries. Each worker hands off to the UI thread through a
 * handler. Choosing a sport or a region stores the filter in queryItemName or queryItemDis and,
 * after a 500 ms debounce, reloads the first page from the server. Pulling up appends further
 * pages to the same JSONArray, and tapping a venue opens its detail screen only when the venue is
 * bookable.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallevel.communication.GetAsyncJsonTask;
import com.jallevel.communication.IGetJsonTask;
import com.jallevel.gps.UserLocationFound;
import com.jallevel.list.CountyListAd;
import com.jallevel.list.SportsMenuItem;
import com.jallevel.list.dosportslist;
import com.jallevel.uploadList.XListView;
import com.jallevel.util.systemCommon;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportsandfitnessActivity extends Activity implements XListView.IXListViewListener {
	private Context mContext;
	/**
	 * Copied from MainActivity.templet in onCreate and sent as templet with every venue request.
	 */
	protected static String TEMPLET = "";
	protected static final String CATEGORYTYPE="YDXM";
	protected static final String CATEGORY="";
	protected static final int TASK_LOOP_COMPLETE=0;
	
    private XListView listview;
    
    /**
     * URL-encoded name of the selected sport, sent as categoryName; stays empty until the gallery
     * reports a selection.
     */
    private String queryItemName = "";
    /**
     * Region ID chosen in the popup; "-1" means all regions and is sent as an empty country value.
     */
    private String queryItemDis = "-1";
     
	/**
	 * Shared by the first-page load and the region fetch; each callback dismisses it when its
	 * response arrives.
	 */
	public ProgressDialog pBar;
	
	/**
	 * Rows currently listed; null after a response without a list, and grown in place by pull-up
	 * loads.
	 */
	JSONArray theArr1;
	ArrayList<Map<String, Object>> theTemp1;
	
	//最后gps值int.max值，以提早觉察gps没初始化完成
	private double lon = Integer.MAX_VALUE;
    private double lat = Integer.MAX_VALUE;
    
    private Gallery imageGallery;
    private SportsMenuItem evImageAdapter;
    /**
     * Sixteen fixed sport entries, each with NAME, BPIC (picture when selected) and SPIC (picture
     * otherwise), filled once off the UI thread.
     */
    private JSONArray imageSourceArr=new JSONArray();
    /**
     * What the gallery shows: NAME plus IMG, where IMG is BPIC for the selected index and SPIC for
     * all others.
     */
    private JSONArray menuItemArr=new JSONArray();
    /**
     * Page counter: startLoadData2 resets it to 0 and leaves it at 1, and pullUpLoadMore
     * increments it before using it.
     */
    private int pageIndex=0;
    
    private ImageView fanhuibutton;
    private PopupWindow popupWindow;
    private TextView quyuText;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sportsandfitness);        
        // TEMPLET must hold its value before any request formats its parameters.
        TEMPLET = MainActivity.templet;
        initView();
    }
	
	 private void initView(){
		    mContext = this;
		    // initListView must run first, since listv attaches its click listener to the list
		    // view that initListView looks up.
		    initListView();
		    listv();
			 fanhuibutton = (ImageView)findViewById(R.id.fanhui);
			 fanhuibutton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						SportsandfitnessActivity.this.finish();
					}
				});
			 LinearLayout id_tab_sportsfit_quyu = (LinearLayout)findViewById(R.id.id_tab_sportsfit_quyu);
			 id_tab_sportsfit_quyu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRegionsPop(v);
				}
		    });
	    
	 }
	 	public void listv() {
	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0,
						View arg1, int arg2, long arg3) {
						try {	
								// The row index is the list position minus one, so position 1
								// reads row 0; position 0 gives index -1, which getJSONObject
								// rejects and the catch below absorbs.
								JSONObject temp = theArr1.getJSONObject(arg2-1);
								
		    	                String a=temp.get("canbook").toString();
								
		    	                // canbook is compared as text, so both a number 1 and a string "1"
		    	                // open the details.
		    	                if(a.equals(String.valueOf(1)))
									{
		    	                     Intent intent = new Intent(SportsandfitnessActivity.this,SportsandfitnessDtlActivity.class);						     					
		    						 Bundle bundle=new Bundle();			
		    		         		 bundle.putString("site_id",temp.get("id").toString());
		    		         		 bundle.putString("name",temp.get("name").toString());
		    		         		 bundle.putString("seller_id",temp.get("seller_id").toString());
		    		         		 // The rating is a fixed value, not read from the row.
		    		         		 bundle.putString("pj", "9.8");
		    		         		 bundle.putString("mobile", temp.get("mobile").toString());		    		         		 
		    		         		 bundle.putString("addr", temp.get("addr").toString());	    		         		
		    		         		 bundle.putString("comsumer_point",getResources().getString(R.string.sport_point_Title));
		    		         		 // A site without a picture opens too.
		    		         		 bundle.putString("index_img", temp.optString("index_img"));
		    		         		 bundle.putString("mapx", temp.get("mapx").toString());
		    		         		 bundle.putString("mapy", temp.get("mapy").toString());;	    		         		
		    		         		 intent.putExtras(bundle);
		    						 startActivity(intent);
									}
									else
									{
					              	    // A venue that cannot be booked disables the tapped row
					              	    // view instead of navigating.
					              	    arg1.setEnabled(false); 
				                    }
		    	                
						} catch (Exception e) {
							e.printStackTrace();
						}
			}
    	
		});	
	    
	    // Starts the chain of location, then sport menu, then gallery selection, which is what
	    // triggers the first venue load.
	    getGps();
	}
	
	public void startLoadData2() {
		// A new query always starts from page 0; old rows are cleared first so they do not show
		// under the new filter while loading.
		pageIndex=0;
		if(adapter!=null){
			theArr1 = new JSONArray();
			adapter.setData(theArr1);
			adapter.notifyDataSetChanged();
		}
		// A dialog still open from an earlier load is closed before a new one replaces it in pBar.
		if (pBar != null) {
			if (pBar.isShowing()) {
				pBar.dismiss();
			}
		}
		pBar = ProgressDialog.show(mContext, getResources().getString(R.string.page_Title),
				getResources().getString(R.string.page_Msg), true, false);
		GetAsyncJsonTask taskGet = new GetAsyncJsonTask(new IGetJsonTask() {
			public void callback(JSONObject json) {
				try {
					if (json.has("list"))
					{
						// An empty list leaves the adapter holding the cleared array, so the
						// screen stays empty.
						theArr1 = json.getJSONArray("list");	
						if (theArr1 != null && theArr1.length() > 0) {
							SetData2();
							// Pull-up is re-enabled only once a non-empty first page has arrived.
							listview.setPullUpEnable(true);
						}
					}else{
						theArr1=null;
					}
					pBar.dismiss();
					} catch (JSONException e) {
					pBar.dismiss();
					e.printStackTrace();
					}
				}
			});

			// On this first page pageIndex is 0, so limitStart is 0 and limitSize is 10, and the
			// post-increment leaves pageIndex at 1; an all-regions filter sends country as "".
			String params = String.format("{templet:\"%s\",categoryType:\"%s\",category:\"%s\",categoryName:\"%s\",country:\"%s\",limitStart:%d,limitSize:%d}",
					 TEMPLET, CATEGORYTYPE, CATEGORY, queryItemName,"-1".equals(queryItemDis)?"":queryItemDis,
					 (pageIndex++)*10,10);
			try {
				 taskGet.execute("mobile/findGymnasiumSite.do",params);

			} catch (Exception e) {
				e.printStackTrace();
		}
	   
		}

	
	private void initListView() {
		listview = (XListView) findViewById(R.id.listview1);
		listview.setXListViewListener(this);

		listview.setXListViewListener(this);
		listview.setRefreshTime(systemCommon.getTime());
		listview.initSetView();
		// Only pulling up loads more rows; pullDownLoadMore does nothing.
		listview.setPullDownEnable(false);
		listview.setPullUpEnable(true);
		listview.setTouchEnable(true);

	}

	// 停止刷新
	@Override
	public void loadMoreEnd() {
		// Called after each page load and whenever an adapter is set, to end both refresh
		// indicators.
		listview.stopRefresh();
		listview.stopLoadMore();
	}


	@Override
	public void pullDownLoadMore() {
		
	}

	@Override
	public void pullUpLoadMore() {
		GetAsyncJsonTask taskGet = new GetAsyncJsonTask(new IGetJsonTask() {
			public void callback(JSONObject json) {
				try {
					if (json.has("list")){
						
						JSONArray thetmpArr = json.getJSONArray("list");	
						
						// New rows are appended to theArr1 in place, so list positions of earlier
						// rows stay valid. After a first page with no rows there is neither a list
						// nor an adapter yet, and these rows start them.
						if (thetmpArr.length()>0) {
							if (theArr1 == null) {
								theArr1 = new JSONArray();
							}
							for (int i = 0; i < thetmpArr.length(); i++) {
								theArr1.put(thetmpArr.get(i));
							}
							if (adapter == null) {
								SetData2();
							} else {
								adapter.setData(theArr1);
								adapter.notifyDataSetChanged();
							}
						}
						
					}
					// The indicators end even when the response had no rows.
					loadMoreEnd();
					} catch (JSONException e) {					
					pBar.dismiss();
					e.printStackTrace();
					}
				}
			});
		
			
			// Pages follow the 10-row first page: with pageIndex at 1, ++pageIndex gives 2 and
			// limitStart 10 for rows 10 to 14, then 3 gives 15, and so on.
			String params = String.format("{templet:\"%s\",categoryType:\"%s\",category:\"%s\",categoryName:\"%s\",country:\"%s\",limitStart:%d,limitSize:%d}",
					 TEMPLET, CATEGORYTYPE, CATEGORY, queryItemName,"-1".equals(queryItemDis)?"":queryItemDis,
					 (++pageIndex)*5,5);
			
			try {
				taskGet.execute("mobile/findGymnasiumSite.do",params);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}    

	/**
	 * Created by SetData2 for the first non-empty page and reused afterwards through setData.
	 */
	dosportslist adapter = null;

	
	
	/**
	 * Builds a fresh adapter over theArr1 with the current coordinates, which still hold
	 * Integer.MAX_VALUE if reading the location never set them.
	 */
	public void SetData2() {
		// 载入适配器
		adapter = new dosportslist(mContext, theArr1,lon,lat);
		listview.setAdapter(adapter);
		loadMoreEnd();
	}
	
	//获得gps
	final Handler getGpsHandler =new Handler();
	/**
	 * Runs on the thread that built the activity, because the handler was created there during
	 * field setup; the menu loads only after the location attempt.
	 */
	final Runnable getGpsResults = new Runnable() 
	    {
	      public void run() 
	      {
	    	  getSportsMenu();
	      }
	    };
	    
	    protected void getGps() 
		{
			Thread t = new Thread() 
			{
				public void run() 
				{
					// Gives this worker thread a Looper, so code run here that needs one on its
					// thread does not fail for lack of it.
					Looper.prepare(); 
					try{
						getLocation();
					}catch(Exception ex){ex.printStackTrace();}
				   	// Posted even when reading the location threw, so the sport menu always loads.
				   	getGpsHandler.post(getGpsResults);
				    		
				}
			};	
			t.start();
		}
	    /*
	     * 取地址
	     */
		private void getLocation(){
			try {
				// An exception is caught here, leaving each coordinate at whatever value it held
				// before the failing call.
				UserLocationFound ulf = new UserLocationFound(mContext);
				lat = ulf.getLatitude();
			    lon = ulf.getLongitude();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		//--------------------------刷新流程--------------------------------------------
		final Handler getSportsMenuHandler =new Handler();
		/**
		 * Posted to the UI thread once the sport entries exist, to fill the gallery.
		 */
		final Runnable getSportsMenuResults = new Runnable() 
		    {
		      public void run() 
		      {
		    	  //读表结束
		    	  setHImageListView();
		      }
		    };
		    
		    protected void getSportsMenu() 
			{
				Thread t = new Thread() 
				{
					public void run() 
					{
						Looper.prepare(); 	
						
						try {
							// Entries are built on this worker thread; the gallery is touched only
							// after the post below moves work back to the UI thread.
							initHimgeList();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					   	getSportsMenuHandler.post(getSportsMenuResults); 
					    		
					}
				};	
				t.start();
			}
		
		//------------------------------初始化table--------------------
		private void setHImageListView(){
			imageGallery = (Gallery) findViewById(R.id.gallery);
			// Selection callbacks wait until a fling ends, so a fast scroll does not fire one
			// callback per entry passed.
			imageGallery.setCallbackDuringFling(false);
			setSportsMemuData(menuItemArr);
			imageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
					// Clears the background of each visible item image before the new selection is
					// handled.
					int childC=parent.getChildCount();
					for(int i=0;i<childC;i++){				
						View menuitem=parent.getChildAt(i);
						ImageView mi=(ImageView)menuitem.findViewById(R.id.sports_menuitem_img);
						mi.setBackgroundColor(Color.TRANSPARENT);
					}
					hImagListViewChanged(view,position,id);
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}

			});
			 addImageToViewPager();
		}
		
		private void setSportsMemuData(JSONArray countryArr1) {
			evImageAdapter = new SportsMenuItem(mContext, countryArr1);			
			imageGallery.setAdapter(evImageAdapter);
		}
		 private int cus=0;
		private void hImagListViewChanged(View view,int position, long id) {
			// cus carries the position to the delayed runnable.
			cus=position;
			try {
				// The sport name is UTF-8 URL-encoded before it goes into the request string; on
				// failure the previous name stays in use.
				queryItemName=URLEncoder.encode(imageSourceArr.getJSONObject(cus).getString("NAME"),"UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cancelling any pending run before posting again means only the last change within
			// 500 ms triggers a reload.
			getSportsMenuSlideHandler.removeCallbacks(getSportsMenuSlideResults);
			getSportsMenuSlideHandler.postDelayed(getSportsMenuSlideResults, 500);
		}
		
			//--------------------------刷新流程--------------------------------------------
			final Handler getSportsMenuSlideHandler =new Handler();
			/**
			 * Runs on the UI thread, marking the chosen sport and reloading the first page with
			 * the current filters.
			 */
			final Runnable getSportsMenuSlideResults = new Runnable() 
			    {
			      public void run() 
			      {
			    	  //读表结束
			    	  changeSelectedImage(cus);
			    	  startLoadData2();
			      }
			    };
			    
			   private void changeSelectedImage(int p){
				  try {
					  // Rebuilt from scratch so only entry p carries its BPIC picture and every
					  // other entry its SPIC picture; for example p = 8 gives entry 8 the selected
					  // picture.
					  menuItemArr=new JSONArray("[]");
					  for(int i=0;i<imageSourceArr.length();i++){
						   JSONObject item=new JSONObject();
						   item.put("NAME", imageSourceArr.getJSONObject(i).getString("NAME"));
						   if(i==p){
							   item.put("IMG", imageSourceArr.getJSONObject(i).getString("BPIC"));
						   }else{
							   item.put("IMG", imageSourceArr.getJSONObject(i).getString("SPIC"));
						   }					
						   menuItemArr.put(i, item);
					   }
					 
				} catch (Exception e) {
					 e.printStackTrace();
				}
				  // Runs even if building stopped early, leaving the adapter with whatever entries
				  // were added.
				  evImageAdapter.setData(menuItemArr);
	    		  evImageAdapter.notifyDataSetChanged();
			  }
		
		private void initHimgeList(){
			try{
				JSONObject tmp=new JSONObject();
				tmp.put("NAME", "篮球");
				// The picture fields hold drawable resource IDs as numbers; getString later
				// returns them as text for IMG.
				tmp.put("BPIC", R.drawable.basketball);
				tmp.put("SPIC", R.drawable.basketball_1);
				imageSourceArr.put(0,tmp);
				JSONObject tmp1=new JSONObject();
				tmp1.put("NAME", "壁球");
				tmp1.put("BPIC", R.drawable.biqiu);
				tmp1.put("SPIC", R.drawable.biqiu_1);
				imageSourceArr.put(1, tmp1);
				JSONObject tmp2=new JSONObject();
				tmp2.put("NAME", "健身");
				tmp2.put("BPIC", R.drawable.bodybuilding);
				tmp2.put("SPIC", R.drawable.bodybuilding_1);
				imageSourceArr.put(2, tmp2);
				JSONObject tmp3=new JSONObject();
				tmp3.put("NAME", "保龄球");
				tmp3.put("BPIC", R.drawable.bowling);
				tmp3.put("SPIC", R.drawable.bowling_1);
				imageSourceArr.put(3, tmp3);
				JSONObject tmp4=new JSONObject();
				tmp4.put("NAME", "足球");
				tmp4.put("BPIC", R.drawable.football);
				tmp4.put("SPIC", R.drawable.football_1);
				imageSourceArr.put(4, tmp4);;
				JSONObject tmp5=new JSONObject();
				tmp5.put("NAME", "高尔夫");
				tmp5.put("BPIC", R.drawable.golf);
				tmp5.put("SPIC", R.drawable.golf_1);
				imageSourceArr.put(5, tmp5);
				JSONObject tmp6=new JSONObject();
				tmp6.put("NAME", "溜冰");
				tmp6.put("BPIC", R.drawable.liubing);
				tmp6.put("SPIC", R.drawable.liubing_1);
				imageSourceArr.put(6, tmp6);	
				JSONObject tmp7=new JSONObject();
				tmp7.put("NAME", "羽毛球");
				tmp7.put("BPIC", R.drawable.yumaoqiu);
				tmp7.put("SPIC", R.drawable.yumaoqiu_1);
				imageSourceArr.put(7, tmp7);	
				JSONObject tmp8=new JSONObject();
				tmp8.put("NAME", "门球");
				tmp8.put("BPIC", R.drawable.menqiu);
				tmp8.put("SPIC", R.drawable.menqiu_1);
				imageSourceArr.put(8, tmp8);	
				JSONObject tmp9=new JSONObject();
				tmp9.put("NAME", "轮滑");
				tmp9.put("BPIC", R.drawable.lunhua);
				tmp9.put("SPIC", R.drawable.lunhua_1);
				imageSourceArr.put(9, tmp9);	
				JSONObject tmp10=new JSONObject();
				tmp10.put("NAME", "排球");
				tmp10.put("BPIC", R.drawable.paiqiu);
				tmp10.put("SPIC", R.drawable.paiqiu_1);
				imageSourceArr.put(10, tmp10);	
				JSONObject tmp11=new JSONObject();
				tmp11.put("NAME", "乒乓球");
				tmp11.put("BPIC", R.drawable.pingpangqiu);
				tmp11.put("SPIC", R.drawable.pingpangqiu_1);
				imageSourceArr.put(11, tmp11);	
				JSONObject tmp12=new JSONObject();
				tmp12.put("NAME", "棋类");
				tmp12.put("BPIC", R.drawable.qilei);
				tmp12.put("SPIC", R.drawable.qilei_1);
				imageSourceArr.put(12, tmp12);	
				JSONObject tmp13=new JSONObject();
				tmp13.put("NAME", "游泳");
				tmp13.put("BPIC", R.drawable.swimming);
				tmp13.put("SPIC", R.drawable.swimming_1);
				imageSourceArr.put(13, tmp13);	
				JSONObject tmp14=new JSONObject();
				tmp14.put("NAME", "桌球");
				tmp14.put("BPIC", R.drawable.table_tennis);
				tmp14.put("SPIC", R.drawable.table_tennis_1);
				imageSourceArr.put(14, tmp14);
				
				JSONObject tmp15=new JSONObject();
				tmp15.put("NAME", "网球");
				tmp15.put("BPIC", R.drawable.wangqiu);
				tmp15.put("SPIC", R.drawable.wangqiu_1);
				imageSourceArr.put(15, tmp15);		
			
				// Initial gallery entries all use the unselected picture, since nothing is
				// selected yet.
				for(int i=0;i<imageSourceArr.length();i++){
					   JSONObject item=new JSONObject();
					   item.put("NAME", imageSourceArr.getJSONObject(i).getString("NAME"));
					   item.put("IMG", imageSourceArr.getJSONObject(i).getString("SPIC"));
					   menuItemArr.put(i, item);
				   }
			}catch(Exception ex){}
		}
	   
		private void addImageToViewPager(){
				evImageAdapter.notifyDataSetChanged();
				// Selects the middle entry, 16 / 2 = 8, which the gallery reports through
				// onItemSelected and so starts the first venue load.
				if(menuItemArr.length()>0){imageGallery.setSelection(menuItemArr.length()/2);}
				
			};
		
	    private View popview=null;
	    private ListView poplv_group=null;
		private View popViewParent=null;
		/**
		 * Regions shown in the popup, with the all-regions entry at index 0 and the server's
		 * regions after it.
		 */
		private JSONArray countryArr1 = null;
		private void showRegionsPop(View parent){
			this.popViewParent=parent;
			quyuText= (TextView)findViewById(R.id.sportsfit_quyu_txt);
			// The popup is created only after a non-empty region response, so a failed or empty
			// fetch leaves it null and the next tap inflates the view and fetches again.
			if(popupWindow == null){
		    	 popview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.popwinquery, null);
		    	 poplv_group = (ListView) popview
							.findViewById(R.id.countrygroup);
		    	 poplv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
								try {
									JSONObject temp = countryArr1.getJSONObject(position);
									// The ID becomes the country filter; choosing the first entry
									// yields "-1", which is sent as an empty country.
									queryItemDis = temp.get("ID").toString();
									quyuText.setText(temp.get("LOCAL_NAME").toString());
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								
				        		if(popupWindow != null){
				        			
				        			popupWindow.dismiss();
				        			
				        		}
				        		// Same 500 ms debounced reload as a sport change.
				        		getSportsMenuSlideHandler.removeCallbacks(getSportsMenuSlideResults);
								getSportsMenuSlideHandler.postDelayed(getSportsMenuSlideResults, 500);
							}
							
						});
		    	 
		    	 
					pBar = ProgressDialog.show(mContext, getResources().getString(R.string.page_Title),
							getResources().getString(R.string.page_Msg), true, false);
					GetAsyncJsonTask taskGet = new GetAsyncJsonTask(new IGetJsonTask() {
						public void callback(JSONObject json) {
							try {
								
								if (json.has("list")){
									countryArr1 = json.getJSONArray("list");
									if (countryArr1 != null && countryArr1.length() > 0) {
										JSONObject tmpObj= new JSONObject();
										tmpObj.put("LOCAL_NAME", "全部");
										tmpObj.put("ID", -1);
										// The "全部" entry, whose ID -1 matches the all-regions
										// sentinel, comes before the regions.
										JSONArray regions = countryArr1;
										countryArr1 = new JSONArray().put(tmpObj);
										for (int i = 0; i < regions.length(); i++) {
											countryArr1.put(regions.get(i));
										}
									    setCountryData(countryArr1);	
										 WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
									 	 // The popup spans the full display width.
									 	 int width = wm.getDefaultDisplay().getWidth();
									 	 popupWindow = new PopupWindow(popview, width, ViewGroup.LayoutParams.WRAP_CONTENT);
									 	 
									 	 showPopWin();
									}
								}else{
									countryArr1=null;
								}
								pBar.dismiss();
							} catch (JSONException e) {
								pBar.dismiss();
								e.printStackTrace();
							}
						}
					});
					try {

						taskGet.execute("mobile/findRegions.do","{templet:\""+MainActivity.templet+"\"}");

					} catch (Exception e) {
						e.printStackTrace();
					}
			}else{
				showPopWin();
			}
		}
		
		private void showPopWin(){
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// Paired with setOutsideTouchable so that taps outside the popup can dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Shown below the tapped region tab, offset 5 pixels down.
			popupWindow.showAsDropDown(popViewParent, 0,5);
		}
		private void setCountryData(JSONArray countryArr1) {
			CountyListAd adp = new CountyListAd(SportsandfitnessActivity.this,countryArr1);
			poplv_group.setAdapter(adp);
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sportsandfitness, menu);
		return true;
	}

}
