/*
 * Shows one product's details taken from the launching Intent's extras: the seller name twice, the
 * product name, a struck-through original price and the current price. It then fetches the product
 * image over the network on a background thread. The worker stores the decoded image in the shared
 * drawable field and signals messageListener1, which runs on the thread that created the activity
 * and puts the image into indexImg. onCreate binds the views before Obtaindata runs because
 * Obtaindata and the handler both write to them.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class MalldetailsActivity extends Activity {
	private String seller_name;// 公司名称
	private String name;// 产品名称
	private String mktprice;// 原价
	private String price;// 现价
	private String index_img;// 图片url
	private ImageView mallfanhuiimg;
	ImageView indexImg;
	/**
	 * Written by the loader thread and read by the handler; it stays null when loading fails.
	 */
	Drawable drawable = null;
	/**
	 * Message code the loader sends when a fetch ends, whether it succeeded or not.
	 */
	protected static final int TASK_LOOP_COMPLETE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_malldetails);
		initdata();
		onclick();
		Bundle bundle = this.getIntent().getExtras();
		Obtaindata(bundle);

	}

	private void initdata() {
		mallfanhuiimg = (ImageView) findViewById(R.id.mallfanhuiimg);
		indexImg = (ImageView) findViewById(R.id.mallshopidimage);
	}

	private void onclick() {
		mallfanhuiimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MalldetailsActivity.this.finish();
			}
		});

	}

	private void Obtaindata(Bundle bundle) {
		// A key holding the literal text "null" becomes an empty string, while a missing key
		// leaves the field null.
		seller_name = "null".equals(bundle.getString("seller_name")) ? ""
				: bundle.getString("seller_name");
		name = "null".equals(bundle.getString("name")) ? "" : bundle
				.getString("name");
		mktprice = "null".equals(bundle.getString("mktprice")) ? "" : bundle
				.getString("mktprice");
		price = "null".equals(bundle.getString("price")) ? "" : bundle
				.getString("price");
		index_img = "null".equals(bundle.getString("index_img")) ? "" : bundle
				.getString("index_img");

		TextView sellerNameText1 = (TextView) findViewById(R.id.mallgongyingshang);
		sellerNameText1.setText(seller_name);

		TextView sellerNameText2 = (TextView) findViewById(R.id.mallshoptext);
		sellerNameText2.setText(seller_name);

		TextView shoptext2 = (TextView) findViewById(R.id.mallshopname);
		shoptext2.setText(name);

		TextView shopprice = (TextView) findViewById(R.id.mallyuanjia);
		shopprice.setText(mktprice);
		// Sets the strike-through flag on this view's paint so mktprice reads as the old price.
		shopprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		TextView shopprice1 = (TextView) findViewById(R.id.mallshopprice);
		shopprice1.setText(price);
		// 在后台线程中加载商品图片
		Thread GetImg1 = new Thread(new GetImg());
		GetImg1.start();

	}

	public class GetImg extends Thread implements Runnable {
		public void run() {
			LoadImageFromWebOperations(index_img);
		}
	}

	private void LoadImageFromWebOperations(String url) {
		try {

			URL u = new URL(url);
			InputStream is = (InputStream) u.getContent();
			drawable = Drawable.createFromStream(is, "src name");
			is.close();
		} catch (Exception e) {
			System.out.println("Exc=" + e);
		}
		// Sent after both success and failure, so the handler always runs. For an empty or null
		// index_img the URL constructor throws, drawable stays null and the handler changes
		// nothing.
		messageListener1.sendEmptyMessage(TASK_LOOP_COMPLETE);

	}

	private Handler messageListener1 = new Handler() {
		public void handleMessage(Message msg) {
			// sendEmptyMessage sets only what and leaves arg1 at 0, which equals
			// TASK_LOOP_COMPLETE, so this case is taken.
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
			default:
				break;
			}
		}

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.malldetails, menu);
		return true;
	}

}
