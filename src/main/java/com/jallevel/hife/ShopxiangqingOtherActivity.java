/*
 * Shows a product's details from the launching Intent's extras, and embeds sp_xx.html from the
 * app's assets in its own WebView rather than opening it on a tap. onCreate runs init, initData,
 * setListener and then showshopxiangqingWebView, which needs seller_id and prodid from initData.
 * The order button builds an asset URL from the AHttpClient session values and the product fields
 * and hands it to ShowWebViewActivity. The header image is fetched on a background thread into the
 * drawable field, and a UI-thread Handler then sets it on indexImg.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevel.communication.AHttpClient;
import com.jallevel.communication.Utils;
import com.jallevel.util.showMessage;
import com.jallevel.util.systemCommon;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class ShopxiangqingOtherActivity extends Activity {
	private WebView shopxiangqingwebview;
	private String theCategoryType = "";
	private String siteName;
	private String prodid;
	private String seller_id;
	private String name;
	private String mktprice;
	private String price;
	private String addr;
	private String mobile;
	private ImageView fanhui1;
	private LinearLayout layoutxiangqing;
	private TextView wenzixiangqing;
	/**
	 * Message code the download thread sends when it finishes; the handler then shows drawable if
	 * one was decoded.
	 */
	protected static final int TASK_LOOP_COMPLETE = 0;
	private String index_img;
	private String seller_name;
	private Button yuyue;
	ImageView indexImg;
	/**
	 * Shared between the GetImg thread, which writes it, and messageListener1 on the UI thread,
	 * which reads it; null means nothing was decoded.
	 */
	Drawable drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopxiangqing_other);
		// initData must come before showshopxiangqingWebView because the page URL is built from
		// seller_id and prodid.
		Bundle bundle = this.getIntent().getExtras();
		init();

		initData(bundle);
		setListener();
		showshopxiangqingWebView();
	}

	private void init() {

		fanhui1 = (ImageView) findViewById(R.id.fanhui11);
		yuyue = (Button) findViewById(R.id.yuyue1);
		indexImg = (ImageView) this.findViewById(R.id.shopidimage1);
	}

	/**
	 * Returning true after loadUrl keeps each followed link inside this WebView instead of handing
	 * it to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * The query carries the user, session id and member id together with the seller and product
	 * ids. JavaScript is enabled before loadUrl so that scripts on the first page run.
	 */
	public void showshopxiangqingWebView() {

		shopxiangqingwebview = (WebView) findViewById(R.id.shopxiangqingwebview);
		String userid = AHttpClient.getAndroidHttpClient().getUserName();
		String jsessionid = AHttpClient.getAndroidHttpClient().getjSessionId();
		String memberid = AHttpClient.getAndroidHttpClient().getMemberId();
		String URL = "file:///android_asset/html/sp_xx.html?userid=" + userid
				+ "&jsessionid=" + jsessionid + "&memberid=" + memberid
				+ "&seller_id=" + seller_id + "&prod_id=" + prodid;
		shopxiangqingwebview.getSettings().setJavaScriptEnabled(true);
		shopxiangqingwebview.loadUrl(URL);
		// The client is attached after loadUrl is called, and it handles the link navigations the
		// loaded page starts.
		shopxiangqingwebview.setWebViewClient(new HelloWebViewClient());
	}

	private void setListener() {

		fanhui1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		yuyue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(android.view.View arg0) {
				String userid = AHttpClient.getAndroidHttpClient()
						.getUserName();
				String jsessionid = AHttpClient.getAndroidHttpClient()
						.getjSessionId();
				String memberid = AHttpClient.getAndroidHttpClient()
						.getMemberId();
				// Title for the opened page in every branch except JZCG, which passes its own.
				String theNextTitle = getResources().getString(R.string.Product_details_Apple);
				// Category codes pick the page: TJBJ opens tjxx.html, WYXS and XJLY open
				// dpxx.html, and JZCG opens dd_xx.html with create_order=true. The codes are
				// distinct, so at most one branch runs, and an empty or unknown code leaves the
				// tap without effect.
				if (theCategoryType.equals("TJBJ")) {
					String theURl = "file:///android_asset/html/tjxx.html?userid="
							+ userid
							+ "&prod_id="
							+ prodid
							+ "&prod_name="
							+ name
							+ "&jsessionid="
							+ jsessionid
							+ "&memberid="
							+ memberid
							+ "&extMsg="
							+ URLEncoder.encode(Utils.getSystemInfo()
									.toString());
					doShowInfo(theURl, theNextTitle);
				}
				if (theCategoryType.equals("WYXS")) {
					String theURl = "file:///android_asset/html/dpxx.html?userid="
							+ userid
							+ "&prod_id="
							+ prodid
							+ "&prod_name="
							+ name
							+ "&jsessionid="
							+ jsessionid
							+ "&memberid="
							+ memberid
							+ "&extMsg="
							+ URLEncoder.encode(Utils.getSystemInfo()
									.toString());
					doShowInfo(theURl, theNextTitle);
				}
				if (theCategoryType.equals("XJLY")) {
					String theURl = "file:///android_asset/html/dpxx.html?userid="
							+ userid
							+ "&prod_id="
							+ prodid
							+ "&prod_name="
							+ name
							+ "&jsessionid="
							+ jsessionid
							+ "&memberid="
							+ memberid
							+ "&extMsg="
							+ URLEncoder.encode(Utils.getSystemInfo()
									.toString());
					doShowInfo(theURl, theNextTitle);
				}
				if (theCategoryType.equals("JZCG")) {
					String theURl = "file:///android_asset/html/dd_xx.html?userid="
							+ userid
							+ "&prod_id="
							+ prodid
							+ "&prod_name="
							+ name
							+ "&jsessionid="
							+ jsessionid
							+ "&memberid="
							+ memberid
							+ "&create_order=true"
							+ "&extMsg="
							+ URLEncoder.encode(Utils.getSystemInfo()
									.toString());
					doShowInfo(theURl, getResources().getString(R.string.Product_details_NowPay));
				}
			}
		});
	}

	/**
	 * Starts ShowWebViewActivity with the URL in the Intent data and the title in the "title"
	 * extra; that activity reads both in onCreate.
	 */
	private void doShowInfo(String theURl, String theNextTitle) {
		Intent intentSet = new Intent();
		intentSet.setClass(ShopxiangqingOtherActivity.this,
				ShowWebViewActivity.class);
		intentSet.putExtra("title", theNextTitle);
		intentSet.setData(Uri.parse(theURl));
		startActivity(intentSet);
		// 执行跳转

	}

	private void initData(Bundle bundle) {
		// Each field maps the literal text "null" to an empty string, so that text is never
		// displayed. An absent key still yields null.
		theCategoryType = "null".equals(bundle.getString("theCategoryType")) ? ""
				: bundle.getString("theCategoryType");
		prodid = "null".equals(bundle.getString("id")) ? "" : bundle
				.getString("id");
		// True only when prodid is empty. The toast appears and finish() is requested, but the
		// method continues and fills the views below before the activity closes.
		if ("".endsWith(prodid)) {
			showMessage.showToast(this, getResources().getString(R.string.Product_details_GetDataError), Toast.LENGTH_SHORT);
			finish();
		}
		siteName = "null".equals(bundle.getString("siteName")) ? ""
				: bundle.getString("siteName");
		seller_id = "null".equals(bundle.getString("seller_id")) ? ""
				: bundle.getString("seller_id");
		name = "null".equals(bundle.getString("name")) ? "" : bundle
				.getString("name");
		mktprice = "null".equals(bundle.getString("mktprice")) ? "" : bundle
				.getString("mktprice");
		price = "null".equals(bundle.getString("price")) ? "" : bundle
				.getString("price");
		addr = "null".equals(bundle.getString("addr")) ? "" : bundle
				.getString("addr");
		mobile = "null".equals(bundle.getString("mobile")) ? "" : bundle
				.getString("mobile");
		index_img = "null".equals(bundle.getString("index_img")) ? ""
				: bundle.getString("index_img");
		seller_name = "null".equals(bundle.getString("seller_name")) ? ""
				: bundle.getString("seller_name");
		TextView shoptext2 = (TextView) findViewById(R.id.shopname1);
		shoptext2.setText(name);
		TextView shoptext1 = (TextView) findViewById(R.id.shoptext1);
		shoptext1.setText(siteName);
		TextView shopadress1 = (TextView) findViewById(R.id.shopadress1);

		shopadress1.setText(addr);
		TextView shopprice = (TextView) findViewById(R.id.yuanjia1);
		shopprice.setText(mktprice);
		// Strikes through the market price; setFlags replaces the paint's flag set with just this
		// flag.
		shopprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		TextView shopprice1 = (TextView) findViewById(R.id.shopprice1);
		shopprice1.setText(price);
		TextView shopphone1 = (TextView) findViewById(R.id.shopphone11);
		shopphone1.setText(mobile);
		TextView SELLER_NAME1 = (TextView) findViewById(R.id.gongyingshang1);
		SELLER_NAME1.setText(seller_name);
		TextView SELLER_NAME2 = (TextView) findViewById(R.id.gongyingshang11);
		SELLER_NAME2.setText(seller_name);
		// The JZCG code changes the button text to Product_details_PutGoods, pairing with the
		// dd_xx.html branch in setListener.
		if (theCategoryType.equals("JZCG")) {
			TextView yuyue_NAME = (TextView) findViewById(R.id.yuyue1);
			yuyue_NAME.setText(getResources().getString(R.string.Product_details_PutGoods));
		}
		// Starting the download as the last step ensures index_img is set before the thread reads
		// it.
		Thread GetImg1 = new Thread(new GetImg());
		GetImg1.start();

	}

	/**
	 * Only its run method is used, executed by the Thread that wraps it in initData, not by
	 * starting this object as its own thread.
	 */
	public class GetImg extends Thread implements Runnable {

		@Override
		public void run() {
			LoadImageFromWebOperations(index_img);
		}
	}

	/**
	 * Gives the image view the full screen width and caps its height at three times that; for
	 * example, 720 pixels wide allows up to 2160 high.
	 */
	private void setImageHeight(ImageView indexImg) {
		int screenWidth = systemCommon.getScreenWidth(this);
		ViewGroup.LayoutParams lp = indexImg.getLayoutParams();
		lp.width = screenWidth;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		indexImg.setLayoutParams(lp);
		indexImg.setMaxWidth(screenWidth);
		indexImg.setMaxHeight(screenWidth * 3);
	}

	/**
	 * The activity is constructed on the UI thread, so this Handler is bound to that thread's
	 * looper and may update indexImg. arg1 stays 0 for messages from sendEmptyMessage, so the
	 * TASK_LOOP_COMPLETE case is the one taken.
	 */
	private Handler messageListener1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TASK_LOOP_COMPLETE:
				if (drawable != null) {

					try {
						indexImg.setImageDrawable(drawable);
					} catch (Exception ex) {
						System.out.println("Excex=" + ex);
					}
				}
				break;
			}
		};
	};

	/**
	 * Does the network fetch on the background thread: it opens the URL, decodes the content into
	 * drawable and closes the stream. Exceptions from a bad URL, a lost connection or an
	 * undecodable stream are printed, and the handler is told either way so the UI thread can
	 * check drawable.
	 */
	private void LoadImageFromWebOperations(String url_image) {

		try {
			URL url = new URL(url_image);

			InputStream is = (InputStream) url.getContent();
			drawable = Drawable.createFromStream(is, "src name");
			is.close();

		} catch (Exception e) {
			System.out.println("Exc=" + e);
		}
		messageListener1.sendEmptyMessage(TASK_LOOP_COMPLETE);
	}

}
