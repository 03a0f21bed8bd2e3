/*
 * Runs a blow-out-the-candle screen driven by microphone volume. onCreate starts a looping flame
 * animation and a shaking arrow, and posts a single wish-list fetch to a HandlerThread. onStart
 * starts a RecordThread that reports to mhandle. The first reading in the lowest volume band
 * starts a chain on messageListener: a blow-out animation, then after 1 s a second animation, then
 * after 2 s the final state, with a sound, the title and an active share button. The gifts and
 * rules images open other screens; the gifts screen also receives the wish count.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jallevel.microphone.RecordThread;
import com.jallevel.webservicehelp.HttpGetWebService;

import java.util.ArrayList;
import java.util.Map;

public class BirthdayGamesStartActivity extends Activity {

	private ImageView startimageView1, startimageView2, startimageView123,
			startimageView3;
	private ImageView fenxiang, huisefenxiang, startdhlpimg, starthdgzimg,
			startbirthdaytitle, startjiantouimg, imagem24;

	private SharedPreferences sharedPreferen;
	private AnimationDrawable huoyanAnimation, chuimieAnimation,
			maoyanAnimation;
	/**
	 * Set once the blow sequence starts, so later readings in the same band cannot restart it;
	 * nothing in this class sets it back to false.
	 */
	private boolean chuiguo = false;

	ArrayList<Map<String, Object>> thetanmuList;

	String userid;

	Handler mHandler;
	HandlerThread theThread;
	Thread GetshowtanmuList;

	// 音量大小基础值
	private int basesound = 3000;
	// 音量级别值
	private int baselevel = 290;

	MediaPlayer mediaPlayer01, mediaPlayer02, mediaPlayer03, mediaPlayer04;
	private static final int TASK_LOOP_COMPLETE = 0;
	/**
	 * Code 1 moves from the blow-out animation to the second animation; code 0 moves on to the
	 * final state in after().
	 */
	private static final int TASK_LOOPC_COMPLETE = 1;

	private String tanmuURL;
	RecordThread rThread = null;
	public static boolean imgisrun = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_birthday_games_start);

		init();
		onclick();
		showhuoyan();
		showjiantou();

		// 弹幕数据获取
		theThread = new HandlerThread("MyHandlerThread");
		theThread.start();
		// The Handler is bound to the HandlerThread's looper, so mBackgroundRunnable and its
		// network call run off the UI thread.
		mHandler = new Handler(theThread.getLooper());
		mHandler.post(mBackgroundRunnable);
	}

	private void init() {
		sharedPreferen = getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		userid = sharedPreferen.getString("userid", null);

		// Created once per screen instance and released in onDestroy.
		mediaPlayer02 = MediaPlayer.create(getBaseContext(), R.raw.anxia);
		mediaPlayer03 = MediaPlayer.create(getBaseContext(), R.raw.huanhu);
		mediaPlayer04 = MediaPlayer.create(getBaseContext(), R.raw.lipinchuxian);

		fenxiang = (ImageView) findViewById(R.id.fenxiang);
		huisefenxiang = (ImageView) findViewById(R.id.huisefenxiang);
		startdhlpimg = (ImageView) findViewById(R.id.startdhlpimg);
		starthdgzimg = (ImageView) findViewById(R.id.starthdgzimg);
		startbirthdaytitle = (ImageView) findViewById(R.id.startbirthdaytitle);
		startimageView1 = (ImageView) findViewById(R.id.startimageView1);
		startimageView123 = (ImageView) findViewById(R.id.startimageView123);
		startimageView2 = (ImageView) findViewById(R.id.startimageView2);
		startimageView3 = (ImageView) findViewById(R.id.startimageView3);
		startjiantouimg = (ImageView) findViewById(R.id.startjiantouimg);
		imagem24 = (ImageView) findViewById(R.id.imagem24);

	}

	private void onclick() {

		fenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});

		startdhlpimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(BirthdayGamesStartActivity.this,
						BirthdayGmaesGiftsActivity.class);
				// The gifts screen reads this key with getInt: it gets the wish count.
				intent.putExtra("ThetanmuList", thetanmuList.size());
				startActivity(intent);
			}
		});

		starthdgzimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(BirthdayGamesStartActivity.this,
						BirthdayGamesRuleActivity.class);
				startActivity(intent);
			}
		});

	}

	private void showhuoyan() {
		startimageView1 = (ImageView) findViewById(R.id.startimageView1);
		startimageView1.setVisibility(View.VISIBLE);
		startimageView1.setBackgroundResource(R.anim.sele);
		huoyanAnimation = (AnimationDrawable) startimageView1.getBackground();
		// Looping, so the flame keeps cycling until showchuilazu hides its view.
		huoyanAnimation.setOneShot(false);
		// setBackgroundResource loads an animation-list, so getBackground is an AnimationDrawable.
		// Stopping a running one first lets start begin again from the first frame.
		if (huoyanAnimation.isRunning()) {
			huoyanAnimation.stop();
		}
		huoyanAnimation.start();

	}

	private void showchuilazu() {
		startimageView1.setVisibility(View.GONE);
		startimageView2 = (ImageView) findViewById(R.id.startimageView2);
		startimageView2.setVisibility(View.VISIBLE);
		startimageView2.setBackgroundResource(R.anim.sele1);
		chuimieAnimation = (AnimationDrawable) startimageView2.getBackground();
		// Plays once. The timer thread below sends code 1 after 1000 ms whatever the length of the
		// frames.
		chuimieAnimation.setOneShot(true);
		if (chuimieAnimation.isRunning()) {
			chuimieAnimation.stop();
		}
		chuimieAnimation.start();
		// Only the sleep runs on this plain thread; the message is handled by messageListener on
		// the UI thread, which owns the views.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(1000L);
					messageListener.sendEmptyMessage(TASK_LOOPC_COMPLETE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	private void showmaoyan() {
		startimageView1.setVisibility(View.GONE);
		startimageView2.setVisibility(View.GONE);
		startimageView123 = (ImageView) findViewById(R.id.startimageView123);
		startimageView123.setVisibility(View.VISIBLE);
		startimageView123.setBackgroundResource(R.anim.sele2);
		maoyanAnimation = (AnimationDrawable) startimageView123
				.getBackground();
		maoyanAnimation.setOneShot(true);
		if (maoyanAnimation.isRunning()) {
			maoyanAnimation.stop();
		}
		maoyanAnimation.start();
		// After 2000 ms, code 0 sends the screen to after().
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(2000L);
					messageListener.sendEmptyMessage(TASK_LOOP_COMPLETE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void after() {
		// No sound once the screen is gone and its players are released.
		if (mediaPlayer03 != null) {
			mediaPlayer03.start();
		}
		startimageView1.setVisibility(View.GONE);
		startimageView2.setVisibility(View.GONE);
		startimageView123.setVisibility(View.GONE);
		imagem24.setVisibility(View.GONE);

		// In the end state, the title, the arrow and startimageView3 replace the animation views.
		startbirthdaytitle.setVisibility(View.VISIBLE);
		startjiantouimg.setVisibility(View.VISIBLE);
		startimageView3.setVisibility(View.VISIBLE);

		// 分享
		huisefenxiang.setVisibility(View.GONE);
		fenxiang.setVisibility(View.VISIBLE);

		// The last one-shot animation is stopped here in case its frames outlast the 2 s timer.
		if (maoyanAnimation.isRunning()) {
			maoyanAnimation.stop();
		}
	}

	private void showjiantou() {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		startjiantouimg.startAnimation(shake);
	}

	private void showShare() {

		// ShareSDK is initialized on each tap, before the OnekeyShare panel is filled and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.shop.example");
		// text是分享文本
		oks.setText("今天是我生日，赶快给我送个祝福吧！");
		oks.setImageUrl("http://old.shop.example/Templates/srww/images/hsh.png");
		oks.setUrl("http://old.shop.example/Templates/srww/index.html");
		// comment是我对这条分享的评论
		oks.setComment("乐享生日慰问");
		// site是分享此内容的网站名称

		oks.setSite(getString(R.string.app_name));

		// 显示分享列表
		oks.show(this);
	}

	// 麦克风音量处理
	public Handler mhandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj carries the volume as a String. A value that Float.parseFloat cannot
				// read throws NumberFormatException here.
				String vmsg = (String) msg.obj;
				Float fs = Float.parseFloat(vmsg);
				// With basesound 3000 and baselevel 290, the bands are: above 3870, above 3580 up
				// to 3870, and above 3290 up to 3580. Readings at or below 3290 do nothing. Only
				// the lowest band starts the blow-out. For example, 3400 fails the first two
				// tests, passes the third and calls showchuilazu, but only while chuiguo is still
				// false.
				if (fs > basesound + baselevel * 3) {
					Log.e("spl", "音量大小：-----------------------> 大");
					System.out
							.println("\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927\u5927");
					System.out.println(fs);

				} else {
					if (fs > basesound + baselevel * 2
							&& fs <= basesound + baselevel * 3) {
						Log.e("spl", "音量大小：-----------------------> 中");
						System.out
								.println("\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d\u4e2d");
						System.out.println(fs);
					} else {
						if (fs > basesound + baselevel * 1
								&& fs <= basesound + baselevel * 2) {
							Log.e("spl", "音量大小：-----------------------> 小");
							System.out
									.println("\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f\u5c0f");
							System.out.println(fs);

							if (chuiguo == false) {
								chuiguo = true;
								showchuilazu();
							}
						}
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		// A fresh RecordThread is created on each onStart, with mhandle as the handler it reports
		// to, and started if it is not already alive.
		rThread = new RecordThread(mhandle);
		imgisrun = false;
		if (rThread.isAlive() == false) {
			rThread.start();
		}
		super.onStart();
	}

	@Override
	protected void onPause() {
		rThread.pause();
		if (rThread.isAlive() == true) {
			rThread.pause();
		}
		super.onPause();
	}

	/**
	 * Runs on the UI thread and only moves the animation chain along: code 1 goes to showmaoyan,
	 * code 0 goes to after.
	 */
	private Handler messageListener = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case TASK_LOOP_COMPLETE:
				after();
				break;
			case TASK_LOOPC_COMPLETE:
				showmaoyan();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This removes queued runs; a fetch already in progress is not interrupted, and the
		// HandlerThread ends once it is done.
		mHandler.removeCallbacks(mBackgroundRunnable);
		theThread.quit();
		mediaPlayer02.release();
		mediaPlayer03.release();
		mediaPlayer04.release();
		mediaPlayer03 = null;
	}

	Runnable mBackgroundRunnable = new Runnable() {
		public void run() {

			// 弹幕数据获取
			tanmuURL = "/mobile/mall/getMutualList.do?args={ToUserID:\""
					+ userid + "\"}";

			HttpGetWebService hg = new HttpGetWebService(tanmuURL);
			thetanmuList = hg.getResult();

			// An empty list stands in for a null result, so once the fetch is done the gifts image
			// sends a size rather than reading null.
			if (thetanmuList == null) {
				thetanmuList = new ArrayList<Map<String, Object>>();
			}

			try {
				// The runnable is posted once, in onCreate, so this sleep holds the HandlerThread
				// for 20 s but does not repeat the fetch.
				Thread.sleep(20000);
			} catch (InterruptedException e) {
				// On interrupt, any queued copy of this runnable is dropped.
				mHandler.removeCallbacks(this);
			}
		}
	};

}
