/*
 * Shows the details of one outdoor sport listing passed in through the launching Intent's extras,
 * then loads its picture in the background. initDate fills the text views and starts a thread that
 * downloads the image into the shared drawable field, then messages the handler, which sets it on
 * the UI thread.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class OutdoorsportXiangqingActivity extends Activity {
	
	
	/**
	 * Sent through sendEmptyMessage, which leaves arg1 at its default of 0, so the handler's case
	 * for this value matches.
	 */
	protected static final int TASK_LOOP_COMPLETE = 0; // 圖片抓取 
	private String name;
	private String seller_name;
	private String intro;
	private String addr;
	private String mobile;
	private String index_img;
	private ImageView sportback;
	/**
	 * Written by the download thread and read by the handler after the message, so it stays null
	 * if the download failed.
	 */
	Drawable drawable ;
	ImageView indexImg ; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_outdoorsport_xiangqing);
		init();
		Bundle b = getIntent().getExtras();
		initDate(b);
	}

	private void init() {
		indexImg = (ImageView) findViewById(R.id.sportimage);
		sportback = (ImageView) findViewById(R.id.sprotback);
		sportback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	private void initDate(Bundle b) {
		// Each extra whose value is the literal text "null" is shown as an empty string instead.
		name = "null".equals(b.getString("name"))?"":b.getString("name");
		seller_name = "null".equals(b.getString("seller_name"))?"":b.getString("seller_name");
		intro = "null".equals(b.getString("intro"))?"":b.getString("intro");
		addr = "null".equals(b.getString("addr"))?"":b.getString("addr");
		mobile = "null".equals(b.getString("mobile"))?"":b.getString("mobile");
		index_img = "null".equals(b.getString("index_img"))?"":b.getString("index_img");
		
		TextView spname = (TextView) findViewById(R.id.sportnamexiangqing);
		spname.setText(name);
		TextView spsellname = (TextView) findViewById(R.id.sportsellernamexiangqing);
		spsellname.setText(seller_name);
		TextView spintr = (TextView) findViewById(R.id.sportintroxiangqing);
		spintr.setText(intro);
		TextView spadd = (TextView) findViewById(R.id.sportaddrxiangqing);
		spadd.setText(addr);
		TextView spmob = (TextView) findViewById(R.id.sportmobilexiangqing);
		spmob.setText(mobile);

		// Network access runs off the main thread, and the text views are already filled before
		// the picture arrives.
		Thread GetImg1 = new Thread(new GetImg());
		GetImg1.start();

	}

	public class GetImg extends Thread implements Runnable {

		@Override
		public void run() {
			LoadImageFromWebOperations(index_img);

		}

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * indexImg.
	 */
	private Handler messageListener1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TASK_LOOP_COMPLETE:

				if (drawable != null) {

					try 
					{
						indexImg.setImageDrawable(drawable);
					} 
					catch (Exception ex) 
					{
						System.out.println("Excex="+ex);
					}
				}

				break;
			}
		}
	};

	private void LoadImageFromWebOperations(String url) 
	{
		try {
			
			InputStream is = (InputStream) new URL(url).getContent();
			drawable = Drawable.createFromStream(is, "src name");
			is.close();
			
			
		} catch (Exception e) {
			System.out.println("Exc=" + e);
		}
		// Sent even after an exception, so the handler always runs once per load and skips the
		// update when drawable is null.
		messageListener1.sendEmptyMessage(TASK_LOOP_COMPLETE);
	}

}
