/*
 * Full-screen WebView page that loads the URL given as the launching Intent's data and shows the
 * "title" extra as its header. Before loading, it copies cookies into the WebView through Utils,
 * calls LoginManager.addSession, enables JavaScript, zoom, file access and DOM storage, and keeps
 * navigation inside the view. The Back key steps back through the WebView's history before leaving
 * the activity.
 */
package com.jallevel.hife;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevel.communication.Utils;
import com.jallevel.ui.LoginManager;

public class ShowWebViewActivity extends Activity {
	private WebView wView = null;
	public Context context = null;
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	String theURlStr = "";
	String theTitleStr = "";
	private TextView texttitle;
	private ImageView webback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showwebview);
		wView = (WebView) this.findViewById(R.id.show_Web);
		context = MainActivity.context;
		texttitle = (TextView) this.findViewById(R.id.webtitle);
		Intent intentSet = getIntent();
		// The Intent must carry both data and extras; doShowInfo in the product screens sets both.
		theURlStr = intentSet.getData().toString();
		theTitleStr = intentSet.getExtras().getString("title");
		texttitle.setText(theTitleStr);
		doShowView();
		init();
	}

	
	private void init() {

		webback = (ImageView) findViewById(R.id.webback);
		webback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void readHtmlFormAssets() {

		// Cookies are copied into the WebView before loadUrl, so the first page request already
		// carries them.
		Utils.addCookiesToWebView(wView);
		WebSettings webSettings = wView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true); 
		webSettings.setBuiltInZoomControls(true); 
		webSettings.setAllowFileAccess(true);
		// Wide viewport together with overview mode makes wide pages open zoomed out to fit the
		// screen width.
		webSettings.setLoadWithOverviewMode(true); 
		webSettings.setUseWideViewPort(true); 
		webSettings.setDomStorageEnabled(true);
		
		wView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    
				// phone links go to the dialer, everything else stays in the view
				if (url.contains("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
					startActivity(intent);  
				} else {
				
				view.loadUrl(url);
				}
				return true;
			}
		});

		
		// Color 0 is fully transparent in ARGB, so the layout behind the WebView shows through.
		wView.setBackgroundColor(0); // 设置背景色
		LoginManager.addSession();
		wView.loadUrl(theURlStr);
	
	}

	private void doShowView() {
		readHtmlFormAssets();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back goes back; other keys, such as volume, are handled as usual.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// After a history step, true consumes the key; otherwise onBackPressed closes the activity
		// and false is returned. For example, after going from page A to page B, the first Back
		// returns to A and the next one leaves the activity.
		boolean isGoBack = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wView.canGoBack()) {
			wView.goBack();
		} else {
			super.onBackPressed();
			isGoBack = false;
		}
		return isGoBack;
	}
}
