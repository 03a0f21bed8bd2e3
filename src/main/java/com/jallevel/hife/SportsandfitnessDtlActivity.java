/*
 * Shows one sports site's details and its list of bookable products. onCreate wires the back, call
 * and map controls, fills the header from the launching Intent's extras, then requests the first
 * ten products; each pull-up requests the next ten and appends them to the same theArr1 array that
 * the adapter and item clicks read. Once the first page arrives, the first product's category
 * picks an icon through reflection. A worker thread then counts the products in that category and
 * posts updateUI back through cwjHandler. Tapping a product opens the reservation screen only when
 * its CANBOOK field is 1.
 */
package com.jallevel.hife;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevel.communication.GetAsyncJsonTask;
import com.jallevel.communication.IGetJsonTask;
import com.jallevel.list.dosportsdtllist;
import com.jallevel.uploadList.XListView;
import com.jallevel.util.systemCommon;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述:运动健体详细信息页面
 */
public class SportsandfitnessDtlActivity extends Activity implements
		XListView.IXListViewListener {
	/** 上下文 **/
	private Context mContext;
	/** 布局填充器 **/
	private LayoutInflater mLayoutInflater;
	/** 返回 **/
	private ImageView fanhuibutton;
	/** 基本信息 **/
	private String site_id, name, seller_id, categoryname, pj,mobile, addr,
			comsumer_point, index_img,mapx,mapy;
	/** 分类数量 **/
	private int categorycount = 0;
	/** ListView控件 **/
	private XListView listview;
	/** JsonArray数据 **/
	JSONArray theArr1;
	/**
	 * Page counter shared by the first load and pull-up paging; each request multiplies it by ten
	 * to get limitStart and then raises it by one.
	 */
	private int pageIndex = 0;
	/** 图片 **/
	private Drawable draw;
	/** 图片ID **/
	private int svalue;
	public ProgressDialog pBar;
	protected static final int TASK_LOOP_COMPLETE = 0;
	private dosportsdtllist adapter;

	ArrayList<Map<String, Object>> theTemp1;

	/**
	 * Created on the main thread together with the activity, so runnables posted to it from worker
	 * threads run on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	final Handler cwjHandler = new Handler();

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateUI();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sportsandfitnessdtl);
		Bundle bundle = this.getIntent().getExtras();
		// initView sets mContext, which initData needs for dip2px and for the progress dialog
		// opened when loading starts.
		initView();
		initData(bundle);
		// next must follow initData, because initData's call to listv is what finds the list view
		// that next attaches its click listener to.
		next();
	}

	private void initView() {
		this.mContext = this;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.fanhuibutton = (ImageView) this.findViewById(R.id.fanhui);
		fanhuibutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SportsandfitnessDtlActivity.this.finish();
			}
		});
		ImageView caller = (ImageView) this.findViewById(R.id.phone);
		caller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A number shorter than seven characters counts as missing. ACTION_CALL dials at
				// once; if starting it throws, for example because call permission or a dialer is
				// missing, a toast from string resources is shown instead.
				if (mobile!=null&&mobile.length()>=7){
					try{
						Intent intent = new Intent(Intent.ACTION_CALL, Uri  
					            .parse("tel:"+mobile));  
					    startActivity(intent); 

					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.sport_point_SetCanUseTel), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.sport_point_NoPhoneNum),Toast.LENGTH_SHORT).show();
				}
			}
		});
		TextView mapView = (TextView) this.findViewById(R.id.vdizhidt);
		mapView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both coordinates must be non-blank. The geo URI puts mapy first and mapx second,
				// the latitude,longitude order of the geo scheme, so mapy 31.2 and mapx 121.4 give
				// geo:31.2,121.4.
				if ((mapx!=null&& mapy!=null)&&!"".equals(mapx.trim())&&!"".equals(mapy.trim())){
					try{
						Uri mUri = Uri.parse(String.format("geo:%s,%s", mapy, mapx));
						Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
						startActivity(mIntent);
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.sport_point_NoMapApp),Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.sport_point_NoGPSData),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initData(Bundle bundle) {
		site_id = bundle.getString("site_id");
		name = bundle.getString("name");
		seller_id = bundle.getString("seller_id");
		pj = bundle.getString("pj");
		mobile = bundle.getString("mobile");
		addr = bundle.getString("addr");
		comsumer_point = bundle.getString("comsumer_point");
		index_img = bundle.getString("index_img");
		mapx = bundle.getString("mapx");
		mapy = bundle.getString("mapy");
		
		TextView sellerText = (TextView) this.findViewById(R.id.dtlsellername);
		sellerText.setText(name);
		TextView pjText = (TextView) this.findViewById(R.id.dtl_pj);
		DecimalFormat    df   = new DecimalFormat("#.0");  
		// pj must be a numeric string, since parseDouble throws otherwise; the pattern "#.0" keeps
		// one fraction digit, so pj 4.56 shows as 4.6.
		String pfStr = df.format(Double.parseDouble(pj));
		// The locale's decimal separator, which is a comma in some locales.
		String dot = String.valueOf(df.getDecimalFormatSymbols().getDecimalSeparator());
		Spannable span = new SpannableString(pfStr);
	    // The integer part is drawn at 20dp, while the separator and fraction are drawn at 15dp
	    // and raised as superscript. For "4.6" the separator is at index 1, so [0,1) gets 20dp and
	    // [1,3) gets 15dp.
	    span.setSpan(new AbsoluteSizeSpan(dip2px(20)), 0, pfStr.indexOf(dot),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    span.setSpan(new AbsoluteSizeSpan(dip2px(15)), pfStr.indexOf(dot), pfStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    span.setSpan(new SuperscriptSpan(), pfStr.indexOf(dot), pfStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pjText.setText(span);
		final ImageView indexImg = (ImageView) this.findViewById(R.id.dtlbg);
		// The image is fetched on a worker thread, since the main thread may not use the network,
		// and set on the main thread. Any failure yields null, which leaves the image view empty.
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = LoadImageFromWebOperations(index_img);
				runOnUiThread(new Runnable() {
					public void run() {
						indexImg.setImageDrawable(drawable);
					}
				});
			}
		}.start();
		TextView vdizhiText = (TextView) this.findViewById(R.id.vdizhi);
		vdizhiText.setText(addr);
		TextView vdianhuaText = (TextView) this.findViewById(R.id.vdianhua);
		vdianhuaText.setText(mobile);
		TextView vshuakaText = (TextView) this.findViewById(R.id.vshuaka);
		vshuakaText.setText(comsumer_point);
		// listv also fires the first product request, so every header field above is already set
		// when results start arriving.
		listv();
	}

	public void listv() {
		listview = (XListView) this.findViewById(R.id.sportdtllistview);
		listview.setXListViewListener(this);
		listview.setXListViewListener(this);
		listview.setRefreshTime(systemCommon.getTime());
		listview.initSetView();
		// Pull-down is disabled and pull-up enabled, matching the empty pullDownLoadMore and the
		// paging pullUpLoadMore.
		listview.setPullDownEnable(false);
		listview.setPullUpEnable(true);
		listview.setTouchEnable(true);
		startLoadData2();
	}

	@Override
	public void pullDownLoadMore() {
	}

	@Override
	public void pullUpLoadMore() {
		GetAsyncJsonTask taskGet = new GetAsyncJsonTask(new IGetJsonTask() {
			@Override
			public void callback(JSONObject json) {
				try {
					// Each row of the reply's list is appended to theArr1, which the adapter
					// already holds, and the adapter is then told to redraw. An empty or missing
					// list leaves the rows unchanged but still ends the loading indicators.
					if (json.has("list")) {
						JSONArray thetmpArr = json.getJSONArray("list");
						if (thetmpArr.length() > 0) {
							for (int i = 0; i < thetmpArr.length(); i++) {
								theArr1.put(thetmpArr.get(i));
							}
							adapter.setData(theArr1);
							adapter.notifyDataSetChanged();
						}
					}
					listview.stopRefresh();
					listview.stopLoadMore();
				} catch (JSONException e) {
					pBar.dismiss();
					e.printStackTrace();
				}
			}
		});
		// For example, after the first page pageIndex is 1, so this asks for limitStart 10 with
		// limitSize 10 and leaves pageIndex at 2.
		String params = String.format("{siteId:%s,limitStart:%d,limitSize:10}",site_id, (pageIndex++) * 10);
		try {
			taskGet.execute("mobile/findGymnasiumSiteProduct.do", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadMoreEnd() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	/**
	 * 启动线程取数据加载
	 */
	public void startLoadData2() {
		// Restarts paging from the first page. When an adapter already exists, it shows an empty
		// list right away while the new first page loads.
		pageIndex = 0;
		if (adapter != null) {
			theArr1 = new JSONArray();
			adapter.setData(theArr1);
			adapter.notifyDataSetChanged();
		}
		// Any dialog still showing is closed before a new one opens, so repeated loads do not
		// stack dialogs; the new dialog is indeterminate and cannot be cancelled by the user.
		if (pBar != null && pBar.isShowing()) {
			pBar.dismiss();
		}
		pBar = ProgressDialog.show(this.mContext, this.getResources().getString(R.string.page_Title), this.getResources().getString(R.string.page_Msg), true, false);
		GetAsyncJsonTask taskGet = new GetAsyncJsonTask(new IGetJsonTask() {
			@Override
			public void callback(JSONObject json) {
				try {
					if (json.has("list")) {
						// The first page replaces theArr1 whole, and SetData2 builds a fresh
						// adapter over it, so later pull-ups append to this same array.
						theArr1 = json.getJSONArray("list");
						if (theArr1 != null && theArr1.length() > 0) {
							SetData2();
							JSONObject tmp = (JSONObject) theArr1.get(0);
							// The first product's CATEGORY_NAME names a method of SportCategory
							// that is invoked with no arguments and returns a drawable resource
							// name; getIdentifier returns 0 when no such drawable exists. A
							// reflection failure is caught below, which leaves the category header
							// unset.
							categoryname = tmp.get("CATEGORY_NAME").toString();
							try {
								Class<?> categoryClass = Class.forName("com.jallevel.hife.SportCategory");
								String drawableName = categoryClass.getMethod(categoryname).invoke(categoryClass).toString();
								svalue = mContext.getResources().getIdentifier(drawableName, "drawable","com.jallevel.hife");
								NetworkOperation();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						// A reply without list sets theArr1 to null; the dialog is dismissed in
						// either case.
						theArr1 = null;
					}
					pBar.dismiss();
				} catch (JSONException e) {
					pBar.dismiss();
					e.printStackTrace();
				}
			}
		});
		String params = String.format("{siteId:%s,limitStart:%d,limitSize:10}", site_id, (pageIndex++) * 10);
		try {
			taskGet.execute( "mobile/findGymnasiumSiteProduct.do", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在UI线程中调用,将数据显示到UI线程中
	 */
	public void SetData2() {
		adapter = new dosportsdtllist(mContext, theArr1);
		listview.setAdapter(adapter);
	}

	/**
	 * 点击列表项目时事件处理
	 */
	public void next() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// The clicked position is one more than the row's index in theArr1, so
					// position 1 opens the first product.
					JSONObject temp = theArr1.getJSONObject(arg2 - 1);
					String canBook = temp.get("CANBOOK").toString();
					// Only a CANBOOK value of "1" opens SportsReserveActivity with the product's
					// ID and addr; any other value disables the clicked row view.
					if (canBook.equals(String.valueOf(1))) {
						Intent intent = new Intent(SportsandfitnessDtlActivity.this,SportsReserveActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("ID", temp.get("ID").toString());
						bundle.putString("addr", temp.get("addr").toString());
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						arg1.setEnabled(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 加载分类图片，并统计与首项同类的数量
	 */
	protected void NetworkOperation() {
		Thread worker = new Thread() {
			public void run() {
				// Runs off the main thread. svalue from startLoadData2 selects the drawable, and
				// each row whose CATEGORY_NAME equals the first row's adds one to categorycount,
				// so categories A, B, A give 2.
				draw = mContext.getResources().getDrawable(svalue);
				try {
					for (int i = 0; i < theArr1.length(); i++) {
						String tmpname = theArr1.getJSONObject(i).getString("CATEGORY_NAME");
						if (categoryname.equals(tmpname)) {
							categorycount += 1;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// updateUI touches views, so it is posted to cwjHandler to run on the main thread
				// after draw and categorycount are set.
				cwjHandler.post(mUpdateResults);
			}
		};
		worker.start();
	}

	/**
	 * 刷新数据
	 */
	private void updateUI() {
		ImageView sportdtllist_itemimg = (ImageView) this.findViewById(R.id.sportdtllist_itemimg);
		sportdtllist_itemimg.setImageDrawable(draw);
		TextView sportdtllist_itemname = (TextView) this.findViewById(R.id.sportdtllist_itemname);
		sportdtllist_itemname.setText(categoryname);
		TextView sportdtllist_itemcount = (TextView) this.findViewById(R.id.sportdtllist_itemcount);
		// The count is followed by the character 个, so a count of 2 shows as 2个.
		sportdtllist_itemcount.setText(new StringBuilder(String.valueOf(categorycount)).append("个").toString());
	}

	/**
	 * 将dp转化为px
	 */
	public  int dip2px(float dipValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: at density 1.5, 15dp gives 22.5 + 0.5 = 23 px, and at
		// density 2, 20dp gives 40.5, which truncates to 40.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 从读取网站的方法：返回Drawable文件
	 */
	private Drawable LoadImageFromWebOperations(String url) {
		Drawable d = null;
		try {
			// The cast expects getContent to yield a stream; a null or malformed index_img, a
			// network error or a failed cast all end in the catch below.
			InputStream is = (InputStream) new URL(url).getContent();
			d = Drawable.createFromStream(is, "src name");
			is.close();
		} catch (Exception e) {
		}
		return d;
	}
}
