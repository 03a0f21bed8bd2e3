/*
 * Shows a birthday screen where wishes sent to the saved user scroll across a danmaku view and
 * fill an energy bar that unlocks a gift. onCreate sets the shared danmaku settings and prepares
 * the view. A background thread then fetches the wishes and posts message 0 to a main-thread
 * Handler. That handler starts a Timer that adds one random wish as a scrolling comment every 10
 * s, and it scales the energy bar to the wish count, capped at four. A second thread sleeps 5.5 s
 * and posts the matching gift number, and the handler then fades that gift in with a sound.
 * onDestroy marks the screen closed and cancels the timer.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jallevel.webservicehelp.HttpGetWebService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

public class BirthdayGamesFenxiangAfterActivity extends Activity {
	private ImageView shuizhuafter;
	private ImageView nengliangimgafter;
	private ImageView libao1after;
	private ImageView libao2after;
	private ImageView libao3after;
	private ImageView libao4after;
	private IDanmakuView mDanmakuView;
	private BaseDanmakuParser mParser;// 弹幕
	private Animation myAnimation_Scale;
	private Animation myAnimation_Alpha;
	/**
	 * Each Random has a fixed seed, so every opening of the screen draws the same sequence of
	 * picks.
	 */
	private Random random1=new Random(100); 
	private Random random2=new Random(600);	
	private Random random3=new Random(300);	
	/**
	 * Message codes: 0 means the wish list has loaded, and 1 to 4 name the gift image to reveal.
	 */
	private static final int TASK_LOOP_COMPLETElibao1 = 1;
	private static final int TASK_LOOP_COMPLETElibao2 = 2;
	private static final int TASK_LOOP_COMPLETElibao3 = 3;
	private static final int TASK_LOOP_COMPLETElibao4 = 4;
	private static final int TASK_TANMUGETLIST_COMPLETE = 0;
	/**
	 * The Timer runs on a daemon thread, and its task calls addDanmaku on that thread, not on the
	 * main thread.
	 */
	Timer timer = new Timer(true);
	TimerTask task = new TimerTask() {
		public void run() {
			addDanmaku(true);
		}
	};
	
	private SharedPreferences sharedPreferen;
	ArrayList<Map<String, Object>> thetanmuList;
	private String tanmuURL;
	String userid;
	MediaPlayer mediaPlayer04;
	/**
	 * isFirstRun chooses the first delay in startTanmu, and isClosed blocks any scheduling after
	 * onDestroy.
	 */
	boolean isFirstRun = false;
	boolean isClosed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_birthday_games_fenxiang_after);
		init();
		showtanmu();
	}
	
	private void init() {
		sharedPreferen = getSharedPreferences("preferences", MODE_PRIVATE);
		userid=sharedPreferen.getString("userid", null);
		nengliangimgafter = (ImageView) this
				.findViewById(R.id.nengliangimgafter);
		shuizhuafter = (ImageView) this.findViewById(R.id.shuizhuafter);
		libao1after = (ImageView) this.findViewById(R.id.libao1after);
		libao2after = (ImageView) this.findViewById(R.id.libao2after);
		libao3after = (ImageView) this.findViewById(R.id.libao3after);
		libao4after = (ImageView) this.findViewById(R.id.libao4after);
		// This player plays the gift sound each time a gift appears.
		mediaPlayer04 = MediaPlayer.create(this.getBaseContext(),
				R.raw.lipinchuxian);				
		//获取弹幕以及弹幕参数
		mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmakuafter);
		// DEFAULT is a static configuration, so these settings reach every danmaku view using it:
		// stroked style with value 3, no merging of duplicates, scroll speed factor 8, full
		// opacity 255 and at most 4 comments on screen.
		DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN,3)
		.setDuplicateMergingEnabled(false);	
		DanmakuGlobalConfig.DEFAULT.setScrollSpeedFactor(8f);
		DanmakuGlobalConfig.DEFAULT.transparency=255;
		DanmakuGlobalConfig.DEFAULT.maximumNumsInScreen=4;
		// Without the view in the layout, no parser is built and nothing is started.
		if(mDanmakuView!=null){
			// The raw comments resource supplies the initial track; wishes are added on top of it
			// later.
			mParser=createParser(this.getResources().openRawResource(R.raw.comments));
			// The view starts only once preparing with mParser calls back prepared().
			mDanmakuView.setCallback(new DrawHandler.Callback(){
				@Override
				public void updateTimer(DanmakuTimer timer) {				
				}
				@Override
				public void prepared() {
					mDanmakuView.start();
				}				
			});
			mDanmakuView.prepare(mParser);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
		}

	}
	private void startTanmu(){
		// The first schedule starts after 1 s, then repeats every 10 s; a screen already gone
		// starts none.
		if (isClosed) {
			return;
		}
		if (!isFirstRun) {
			timer.schedule(task, 1000, 10000);
			isFirstRun = true;
		} else {
			timer.schedule(task, 10000, 10000);
		}
	}
	//弹幕开始
	private BaseDanmakuParser createParser(InputStream stream){
		// A null stream yields a parser with no comments, so the view can still prepare and start.
		if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            // Bad data is only printed, and the parser is still built from whatever the loader
            // holds.
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

	}
	private void addDanmaku(boolean islive){
		// 没有祝福时不发弹幕
		if (thetanmuList == null || thetanmuList.isEmpty()) {
			return;
		}
		BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		int theRandom1;
		int theRandom2;	
		int theRandom3;	
		// Picks a wish index; for example, with 3 wishes, a draw of 7 gives 7 % 3 = 1, the second
		// wish.
		theRandom3=Math.abs(random3.nextInt())%thetanmuList.size();
		if (theRandom3>=thetanmuList.size()) {
			theRandom3=0;
		}
		// Each wish entry must carry FromUserName and Comment; the text is the sender, a fixed
		// greeting phrase, then the comment.
		danmaku.text=thetanmuList.get(theRandom3).get("FromUserName").toString()+"送给你祝福："+thetanmuList.get(theRandom3).get("Comment").toString();
		danmaku.padding = 20;
        danmaku.priority = 1;  // 一定会显示, 一般用于本机发送的弹幕
        danmaku.isLive = islive;
        // Timed 2 s ahead of the view's current clock, so the comment enters shortly after being
        // added.
        danmaku.time = mDanmakuView.getCurrentTime() + 2000;
        // theRandom1 (0 to 4) picks the colour below. theRandom2 (0 to 49) is the size base, and
        // values under 10 are raised by 25, so 3 becomes 28 and the base stays between 10 and 49.
        theRandom1=Math.abs(random1.nextInt())%5;
        theRandom2=Math.abs(random2.nextInt())%50;
        if (theRandom2<10) {
        	theRandom2=theRandom2+25;
		}
        int theColor = Color.YELLOW;
        switch(theRandom1){
        case 0:theColor = Color.BLUE;break;
        case 1:theColor = Color.RED;break;
        case 2:theColor = Color.DKGRAY;break;
        case 3:theColor = Color.CYAN;break;
        case 4:theColor = Color.WHITE;break;
        }
        // Size scales with screen density minus 0.6; for example, a base of 30 at density 2.0
        // gives 30 × 1.4 = 42.
        danmaku.textSize = theRandom2 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = theColor;
        mDanmakuView.addDanmaku(danmaku);

	}
	//能量调播放
	private Handler messageListener = new Handler() {
		// Runs on the main thread because the Handler is created there, so the animations and
		// layout changes below happen on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_TANMUGETLIST_COMPLETE:
				// Only message 0 starts the timer and the energy bar, so both wait until
				// thetanmuList has been filled.
				startTanmu();
				shownengtiao();
				break;
			case TASK_LOOP_COMPLETElibao1:
				libao1();
				break;
			case TASK_LOOP_COMPLETElibao2:
				libao2();
				break;
			case TASK_LOOP_COMPLETElibao3:
				libao3();
				break;
			case TASK_LOOP_COMPLETElibao4:
				libao4();
				break;
			default:
				break;
			} // end switch
		} // end handleMessage
	};
	
	/**
	 * Each gift method makes its image visible, fades it in with my_alpha_action and plays the
	 * gift sound; one call of shownengtiao triggers at most one of them.
	 */
	private void libao4(){
		libao4after.setVisibility(View.VISIBLE);
		myAnimation_Alpha = AnimationUtils.loadAnimation(this,R.anim.my_alpha_action);		
		libao4after.startAnimation(myAnimation_Alpha);
		mediaPlayer04.start();
	}
	private void libao3(){
		libao3after.setVisibility(View.VISIBLE);
		myAnimation_Alpha = AnimationUtils.loadAnimation(this,R.anim.my_alpha_action);		
		libao3after.startAnimation(myAnimation_Alpha);
		mediaPlayer04.start();
	}
	private void libao2(){
		libao2after.setVisibility(View.VISIBLE);
		myAnimation_Alpha = AnimationUtils.loadAnimation(this,R.anim.my_alpha_action);		
		libao2after.startAnimation(myAnimation_Alpha);
		mediaPlayer04.start();
	}
	private void libao1(){
		libao1after.setVisibility(View.VISIBLE);
		myAnimation_Alpha = AnimationUtils.loadAnimation(this,R.anim.my_alpha_action);		
		libao1after.startAnimation(myAnimation_Alpha);
		mediaPlayer04.start();
	}
	/**
	 * Sizes the energy bar from the water-drop image's height. Four or more wishes fill it fully,
	 * and 3, 2 and 1 fill three, two and one quarter. Each of these cases posts its gift number
	 * after 5.5 s.
	 */
	private void shownengtiao() {
				

				ViewGroup.LayoutParams pa = shuizhuafter.getLayoutParams();
				ViewGroup.LayoutParams params;
				params=nengliangimgafter.getLayoutParams();
				int shui=pa.height;
				if (thetanmuList.size() >= 4) {
					myAnimation_Scale = AnimationUtils.loadAnimation(this,R.anim.my_scale_action);
					nengliangimgafter.startAnimation(myAnimation_Scale);
					new Thread() {
						public void run() {
							try {
								sleep(5500);									
								messageListener.sendEmptyMessage(TASK_LOOP_COMPLETElibao4);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();	
					params.height=shui;
					nengliangimgafter.setLayoutParams(params);
				} else if (thetanmuList.size() >= 3) {
					myAnimation_Scale = AnimationUtils.loadAnimation(this,R.anim.my_scale_action1);
					nengliangimgafter.startAnimation(myAnimation_Scale);
					new Thread() {
						public void run() {
							try {
								sleep(5500);									
								messageListener.sendEmptyMessage(TASK_LOOP_COMPLETElibao3);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();	
					// The division runs first in integers; for example, a height of 400 gives
					// 400/4*3 = 300, while 10 gives 10/4*3 = 6.
					params.height=shui/4*3;
					nengliangimgafter.setLayoutParams(params);
				}else if (thetanmuList.size() >= 2) {
					myAnimation_Scale = AnimationUtils.loadAnimation(this,R.anim.my_scale_action2);
					nengliangimgafter.startAnimation(myAnimation_Scale);
					new Thread() {
						public void run() {
							try {
								sleep(5500);									
								messageListener.sendEmptyMessage(TASK_LOOP_COMPLETElibao2);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();	
					params.height=shui/4*2;
					nengliangimgafter.setLayoutParams(params);
				}else if (thetanmuList.size() >= 1) {
					myAnimation_Scale = AnimationUtils.loadAnimation(this,R.anim.my_scale_action3);
					nengliangimgafter.startAnimation(myAnimation_Scale);
					new Thread() {
						public void run() {
							try {
								sleep(5500);									
								messageListener.sendEmptyMessage(TASK_LOOP_COMPLETElibao1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();	
					params.height=shui/4*1;
					nengliangimgafter.setLayoutParams(params);
				}else{
					// With no wishes, only the my_scale_action4 animation plays, no gift thread
					// starts and the bar's height is left as it was.
					myAnimation_Scale = AnimationUtils.loadAnimation(this,R.anim.my_scale_action4);
					nengliangimgafter.startAnimation(myAnimation_Scale);
				}
			}	
	//逐个出现弹幕
	private void showtanmu() {
		tanmuURL = "/mobile/mall/getMutualList.do?args={ToUserID:\"" + userid + "\"}";
		listshowtanmu();
	}

	private void listshowtanmu() {
		Thread GetshowtanmuList1 = new Thread(new GetshowtanmuList());
		GetshowtanmuList1.start();
	}

	public void GetTheshowtanmuList() {
		HttpGetWebService hg = new HttpGetWebService(tanmuURL);
		thetanmuList = hg.getResult();
	}

	public class GetshowtanmuList extends Thread implements Runnable {

		@Override
		public void run() {
			GetTheshowtanmuList();
			// Sent after the fetch returns, so the handler sees thetanmuList as set by getResult.
			messageListener.sendEmptyMessage(TASK_TANMUGETLIST_COMPLETE);
		}

	}
	@Override
	protected void onDestroy() {
		// The wishes stop coming with the screen.
		isClosed = true;
		timer.cancel();
		super.onDestroy();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.birthday_games_fenxiang_after, menu);
		return true;
	}

}
