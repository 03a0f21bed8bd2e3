/*
 * Main screen: six fragments in a ViewPager, with a row of six tab buttons kept in step with the
 * page. onCreate starts HeartbeatService and reads the loadImage extra. It then finds views and
 * creates fragments, builds the pager adapter, wires tab clicks, loads the template data from
 * preferences and opens page 0. The order matters because the template loading uses the static
 * context set during view setup. Both exit paths, a double back press and Exit, stop the service
 * before finishing.
 */
package com.jallevel.hife;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jallevel.communication.HeartbeatService;
import com.jallevel.util.showMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Static reference to this activity, assigned in init; initTemplet uses it, so init must run
	 * first.
	 */
	public static Context context;
	/**
	 * Time of the last back press that showed the exit toast; 0 before any press.
	 */
	private long exitTime = 0;
	
	private LinearLayout id_tab_shouye;
	private LinearLayout id_tab_fuli;
	private LinearLayout id_tab_wode;
	private LinearLayout id_tab_shezhi;
	private ImageButton id_tab_shouye_img;
	private ImageButton id_tab_fuli_img;
	private ImageButton id_tab_wode_img;
	private ImageButton id_tab_shezhi_img;
	private LinearLayout id_tab_shangcheng;
	private ImageButton id_tab_shangcheng_img;
	private LinearLayout id_tab_gouwuche;
	private ImageButton id_tab_gouwuche_img;
	/**
	 * Pages in pager order 0 to 5: PageFragment, WelfareFragment, MyFragment, Setup, MallFragment,
	 * ShoppingCartFragment; onClick and setTab use the same indices.
	 */
	Fragment mTab01;
	Fragment mTab02;
	Fragment mTab03;
	Fragment mTab04;
	Fragment mTab05;
	Fragment mTab06;
	FragmentManager fm; 
	FragmentTransaction transaction; 
	/**
	 * Copied from the launching intent in onCreate.
	 */
	static boolean loadImage = true;
	Intent startIntent;
	/**
	 * Filled in parallel by initTemplet, so index i here matches index i in theTempletsNameList.
	 */
	static List<String> theTempletsValueList;
	
	static List<String> theTempletsNameList;

	/**
	 * Value and name of the current template from "currentTemplet"; empty until initTemplet reads
	 * them.
	 */
	static String templet = "";
	
	static String name = "";
	
	//存放Fragment的集合,并非队列
	private List<Fragment> mFragments;
	//Fragment适配器
	private FragmentPagerAdapter mAdapter;
	//ViewPager
	private ViewPager mViewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Disk and network access on the main thread is only logged under this policy, not fatal.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads()
				.detectDiskWrites()
				.detectNetwork()
				.penaltyLog()
				.build());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Kept in a field so both exit paths stop the same service.
		startIntent = new Intent(this, HeartbeatService.class);
		startService(startIntent);
		Intent intent = getIntent();
		// getBoolean yields false when the extras lack the "loadImage" key.
		loadImage = intent.getExtras().getBoolean("loadImage");
		setContentView(R.layout.activity_main);
		init();
		initFragments();
		initEvent();
		// Runs after init, because it reads the static context assigned there.
		initTemplet();
		// Opens on the first page with its tab highlighted.
		setSelect(0);
		
	}
	
	/**
	 * @Title: initTemplet 
	 * @Description: 读取模板列表和当前模板
	 * @return void
	 */
	private void initTemplet() {
		// The preference holds a JSON document with a "templets" array of objects, each carrying
		// "templet" and "name", plus a "currentTemplet" object of the same shape.
		String tempstr = context.getSharedPreferences("preferences",
				Context.MODE_PRIVATE).getString(
		"JSONObject", null);
		try {
			JSONObject json = new JSONObject(
					tempstr);
			JSONArray theTemplets =  json.getJSONArray("templets");
			theTempletsValueList = new ArrayList<String>();
			theTempletsNameList = new ArrayList<String>();
			// A missing key throws JSONException and ends the loop early, leaving both lists
			// holding only the entries read so far.
			for (int i=0;i< theTemplets.length(); i++){
				theTempletsValueList.add(theTemplets.getJSONObject(i).getString("templet"));
				theTempletsNameList.add(theTemplets.getJSONObject(i).getString("name"));
			}
			JSONObject TheCurrentTemplet =  json.getJSONObject("currentTemplet");
			templet = TheCurrentTemplet.getString("templet");
			// An empty current template shows a toast and calls Exit. Execution still continues
			// and reads the name.
			if("".equals(templet)){
				showMessage.showToast(context, getResources().getString(R.string.login_no_Temple), Toast.LENGTH_SHORT);
				Exit();
			}
			name =  TheCurrentTemplet.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Index 3 is the Setup page. Its view must already exist, because t1i is looked up through
		// getView(), and this runs for every request and result code.
		Fragment theF = mFragments.get(3);
		String fileName = "MrLv.jpg";
		String theTouXiangPath = Environment.getExternalStorageDirectory()
				+ "/hsh/hif/images/" + fileName;
		ImageView t1i = (ImageView) theF.getView().findViewById(
				R.id.t1i);
		Bitmap bitmap;
		try {
			// decodeFile returns null when the file is missing or unreadable, and in that case the
			// image is left unchanged.
			bitmap = BitmapFactory.decodeFile(theTouXiangPath);
			if (bitmap != null) {
				t1i.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initEvent()
	{
		//设置按钮的监听
			id_tab_shouye.setOnClickListener(this);
			id_tab_fuli.setOnClickListener(this);
			id_tab_wode.setOnClickListener(this);
			id_tab_shezhi.setOnClickListener(this);
			id_tab_shangcheng.setOnClickListener(this);
			id_tab_gouwuche.setOnClickListener(this);
			
	}
	private void init()
	{
		context = this;
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		id_tab_shouye = (LinearLayout) findViewById(R.id.id_tab_shouye);
		id_tab_fuli = (LinearLayout) findViewById(R.id.id_tab_fuli);
		id_tab_wode = (LinearLayout) findViewById(R.id.id_tab_wode);
		id_tab_shezhi = (LinearLayout) findViewById(R.id.id_tab_shezhi);
		id_tab_shouye_img = (ImageButton) findViewById(R.id.id_tab_shouye_img);
		id_tab_fuli_img = (ImageButton) findViewById(R.id.id_tab_fuli_img);
		id_tab_wode_img = (ImageButton) findViewById(R.id.id_tab_wode_img);
		id_tab_shezhi_img = (ImageButton) findViewById(R.id.id_tab_shezhi_img);
		id_tab_shangcheng = (LinearLayout) findViewById(R.id.id_tab_shangcheng);
		id_tab_gouwuche = (LinearLayout) findViewById(R.id.id_tab_gouwuche);
		id_tab_shangcheng_img = (ImageButton) findViewById(R.id.id_tab_shangcheng_img);
		id_tab_gouwuche_img = (ImageButton) findViewById(R.id.id_tab_gouwuche_img);
		mFragments = new ArrayList<Fragment>();
		mTab01 = new PageFragment();
		mTab02 = new WelfareFragment();
		mTab03 = new MyFragment();
		mTab04 = new Setup();
		mTab05 = new MallFragment();
		mTab06 = new ShoppingCartFragment();
		fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
	}
	private void initFragments()
	{
		mFragments.add(mTab01);
		mFragments.add(mTab02);
		mFragments.add(mTab03);
		mFragments.add(mTab04);
		mFragments.add(mTab05);
		mFragments.add(mTab06);
		
		// The adapter serves fragments straight from mFragments, so list order is page order.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};
		mViewPager.setAdapter(mAdapter);
		
		// Both selection and scroll callbacks re-highlight the tab for the pager's current item,
		// so dragging keeps the tab row in step.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0)
			{
				int currentItem = mViewPager.getCurrentItem();
				setTab(currentItem);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				// Called repeatedly while scrolling; the pager's current item, not arg0, decides
				// the tab.
				int currentItem = mViewPager.getCurrentItem();
				setTab(currentItem);
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/** 
	 * 
	 * 再点一次退出程序 
	 */  
	@Override 
	   public boolean onKeyDown(int keyCode, KeyEvent event) { 
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 

	           // A press more than 2000 ms after the last toast shows the toast again and records
	           // the time; a press within 2000 ms exits. Presses at 10000 and 11500 exit, while
	           // 10000 and 12500 only re-toast.
	           if ((System.currentTimeMillis() - exitTime) > 2000) { 
	               Toast.makeText(getApplicationContext(), getResources().getString(R.string.page_str_exitMsg), Toast.LENGTH_SHORT) 
	                       .show(); 
	               exitTime = System.currentTimeMillis(); 
	            }else { 
	            	stopService(startIntent);
	                finish();
	            } 
	            // Back key-down events are consumed here, so the default back handling never runs
	            // for them.
	            return true; 
	     } 
	    // Other keys and actions get the default handling.
	    return super.onKeyDown(keyCode, event); 
	} 
	
	/**
	 * Stops the HeartbeatService started in onCreate, then finishes; initTemplet calls it when no
	 * template is set.
	 */
	public void Exit(){
		stopService(startIntent);
        finish();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v)
	{
		// Each tab layout maps to its page index; any other id is ignored.
		switch (v.getId())
		{
		case R.id.id_tab_shouye:
			setSelect(0);
			break;
		case R.id.id_tab_fuli:
			setSelect(1);
			break;
		case R.id.id_tab_wode:
			setSelect(2);
			break;
		case R.id.id_tab_shezhi:
			setSelect(3);
			break;
		case R.id.id_tab_shangcheng:
			setSelect(4);
			break;
		case R.id.id_tab_gouwuche:
			setSelect(5);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Highlights the tab before moving the pager; the page listener may then call setTab again for
	 * the same page.
	 */
	private void setSelect(int i)
	{
		setTab(i);
		mViewPager.setCurrentItem(i);
	}
	
	
	/**
	 * 改变Tab按钮颜色
	 */
	private void setTab(int i)
	{
		// Every icon is reset first, so only the chosen tab shows its pressed image; an index
		// outside 0 to 5 leaves them all dark.
		resetImgs();
		switch (i)
		{
		case 0:
			id_tab_shouye_img.setImageResource(R.drawable.tab_shouye_pressed);
			break;
		case 1:
			id_tab_fuli_img.setImageResource(R.drawable.tab_fuli_pressed);
			break;
		case 2:
			id_tab_wode_img.setImageResource(R.drawable.tab_wode_pressed);
			break;
		case 3:
			// The Setup tab uses the set and set_1 drawables rather than a tab_*_normal/pressed
			// pair.
			id_tab_shezhi_img.setImageResource(R.drawable.set_1);
			break;
		case 4:
			id_tab_shangcheng_img.setImageResource(R.drawable.tab_shangcheng_pressed);
			break;
		case 5:
			id_tab_gouwuche_img.setImageResource(R.drawable.tab_gouwuche_pressed);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 将所有的图片换为暗色
	 */
	private void resetImgs()
	{
		id_tab_shouye_img.setImageResource(R.drawable.tab_shouye_normal);
		id_tab_fuli_img.setImageResource(R.drawable.tab_fuli_normal);
		id_tab_wode_img.setImageResource(R.drawable.tab_wode_normal);
		id_tab_shezhi_img.setImageResource(R.drawable.set);
		id_tab_shangcheng_img.setImageResource(R.drawable.tab_shangcheng_normal);
		id_tab_gouwuche_img.setImageResource(R.drawable.tab_gouwuche_normal);
	}
	
}
