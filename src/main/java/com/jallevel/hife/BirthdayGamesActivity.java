/*
 * Runs the birthday game hub. It starts looping background music, reads the saved userid and
 * fetches, in the background, the wishes sent to that user. It also wires three image buttons. The
 * start button opens the shared-wishes screen once at least one wish has loaded and the start
 * screen otherwise. The cake opens a web page and the other image opens another game screen. The
 * lifecycle callbacks pause, resume and release the single MediaPlayer.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.jallevel.communication.Utils;
import com.jallevel.webservicehelp.HttpGetWebService;

import java.util.ArrayList;
import java.util.Map;

public class BirthdayGamesActivity extends Activity {
	private ImageView otherimg;
	private ImageView startBirthdayimg;
	private ImageView collarcake;	
	ArrayList<Map<String, Object>> thetanmuList;
	private String tanmuURL;
	String otherthetanmuList;
	MediaPlayer mediaPlayer01;
	private SharedPreferences sharedPreferen;
	String userid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_birthdaygames);
		// The music starts at once and loops while the screen is shown; Back stops it.
		mediaPlayer01 = MediaPlayer.create(this.getBaseContext(),
				R.raw.beijingyinyue);
		mediaPlayer01.setLooping(true);//单曲循环
		mediaPlayer01.start();
		init();
		showtanmu();
		showonclick();
	}
	private void init(){
		sharedPreferen = getSharedPreferences("preferences", MODE_PRIVATE);
		// Null when no userid was saved; string concatenation then puts the text null into the
		// wishes query.
		userid=sharedPreferen.getString("userid", null);
		otherimg=(ImageView)this.findViewById(R.id.otherimg);
		startBirthdayimg=(ImageView)this.findViewById(R.id.startBirthdayimg);
		collarcake=(ImageView)this.findViewById(R.id.collarcake);
		
	}
	/**
	 * Opens the web view screen, passing the URL as intent data and the title as an extra.
	 */
	private void doShowInfo(String url, String title) {
		Intent intentSet = new Intent();
		intentSet.setClass(BirthdayGamesActivity.this, ShowWebViewActivity.class);
		intentSet.putExtra("title", title);
		intentSet.setData(Uri.parse(url));
		startActivity(intentSet);
	}
	private void showonclick(){
		collarcake.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				// The page address is the BaseURL network property followed by a fixed path.
				String theURL = Utils.getNetConfigProperties().getProperty(
						"BaseURL")
						+ "/wap/birthdayIndex.do";
				doShowInfo(theURL, "生日慰问");
				
			}

			
		});
		
		startBirthdayimg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				// thetanmuList is set only when the background load completes; until then the
				// tap counts as no wishes.
				if (thetanmuList != null && thetanmuList.size() >= 1) {
					Intent intent=new Intent();
					intent.setClass(BirthdayGamesActivity.this, BirthdayGamesFenxiangAfterActivity.class);
					startActivity(intent);
				} else {
					Intent intent=new Intent();
					intent.setClass(BirthdayGamesActivity.this, BirthdayGamesStartActivity.class);
					startActivity(intent);
				}
				
			}});		
		otherimg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
						Intent intent=new Intent();
						intent.setClass(BirthdayGamesActivity.this, BirthdayGamesOtherActivity.class);
						startActivity(intent);	

				
			}});

	}
	
	private void showtanmu() {
		// The user id goes into the JSON args; for example, userid 42 gives args={ToUserID:"42"}.
		tanmuURL = "/mobile/mall/getMutualList.do?args={ToUserID:\"" + userid + "\"}";
		listshowtanmu();
	}

	private void listshowtanmu() {
		// The fetch runs off the main thread and posts no message when done, so the start button
		// sees whatever thetanmuList holds when it is tapped.
		Thread GetshowtanmuList1 = new Thread(new GetshowtanmuList());
		GetshowtanmuList1.start();
	}

	public void GetTheshowtanmuList() {
		HttpGetWebService hg = new HttpGetWebService(tanmuURL);
		// Written on the loader thread and read by the start button's click handler on the main
		// thread.
		thetanmuList = hg.getResult();
	}

	public class GetshowtanmuList extends Thread implements Runnable {

		@Override
		public void run() {
			GetTheshowtanmuList();

		}

	}
	/**
	 * Back stops the music before finishing; leaving any other way pauses it until the screen
	 * shows again, and the player is released with the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			mediaPlayer01.stop();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		// Pausing keeps the playback position, so onRestart resumes from there; this is skipped
		// when Back has already stopped the player.
		if (mediaPlayer01.isPlaying()) {
			mediaPlayer01.pause();
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mediaPlayer01.start();
	}

	@Override
	protected void onDestroy() {
		// Frees the player, which must not be used after this.
		mediaPlayer01.release();
		super.onDestroy();
	}
	
}
