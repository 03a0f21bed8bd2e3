/*
 * Shows a three-level shop category picker as a two-column grid, going from eight fixed top-level
 * categories down to subcategories fetched from the server. Tapping a top-level cell stores its id
 * in theMarkFlag and starts a worker thread that loads the rows for it into fenleilist. The thread
 * then messages a main-thread Handler, which runs getTheClass to group those rows by id2 and
 * redraw the grid at level 2. A level-2 tap stores its id in theMarkFlag2 and groups the same rows
 * by id3 for level 3, and a level-3 tap opens ClassificationAfterActivity with the cell's name.
 * NowLevel records which list the cell ids index, and the back key walks back up the levels.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevel.util.showMessage;
import com.jallevel.webservicehelp.HttpGetWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class MallClassificationActivity extends Activity implements OnClickListener {	
	/**
	 * Code for a finished category load; the worker thread sends it and messageListener2 matches
	 * on it, so both must use this constant.
	 */
	private static final int TASK_ZFY_COMPLETE = 0;
	private LinearLayout allclassification;
	private ImageView mallback;
    /**
     * Fixed level-1 entries, each with "id" and "name"; at level 1 a cell's view id is an index
     * into this list.
     */
    private ArrayList<Map<String, Object>>      fenleiOnelist;//存放分类
    /**
     * Entries of the current level 2 or 3, rebuilt in place by getTheClass; at those levels a
     * cell's view id is an index into this list.
     */
    ArrayList<Map<String, Object>>      fenleiGetlist = new ArrayList<Map<String, Object>>();//存放分类
    /**
     * Server rows for the chosen top-level category, read by id2, name2, id3 and name3; written on
     * the worker thread and read after its completion message.
     */
    ArrayList<Map<String, Object>>      fenleilist; 
    String name3;
    private String fenleiurl;
    /**
     * Id of the tapped top-level category; it stays empty until the first tap, and getTheClass
     * treats empty as no choice.
     */
    String theMarkFlag="";
    /**
     * id2 of the tapped level-2 entry, used to filter the rows for level 3.
     */
    String theMarkFlag2="";
    /**
     * Ids already added during one getTheClass pass, so each subcategory appears only once.
     */
    HashSet<String> CheckMARKET = new HashSet<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_mall_classification);
		initOneList();
	    init();
	}
	/**
	 * Which list the grid shows: 1 for the fixed categories, 2 for subcategories, 3 for leaf
	 * categories. Only setLayout sets it, except onKeyDown, which sets it to 1 on back from level
	 * 3.
	 */
	int NowLevel=1;
    /**
     * The level-1 ids are the flags that showfenleilist sends to the server.
     */
    private void initOneList() {
	    fenleiOnelist = new ArrayList<Map<String, Object>>();  
	    Map<String, Object> MARKET101 = new HashMap<String, Object>();
	    MARKET101.put("id", "MARKET101");
	    MARKET101.put("name", "食品、特产、粮油调味");
	    fenleiOnelist.add(MARKET101);
	    
	    Map<String, Object> MARKET102 = new HashMap<String, Object>();
	    MARKET102.put("id", "MARKET102");
	    MARKET102.put("name", "生鲜、水果、糕点");
	    fenleiOnelist.add(MARKET102);
	    Map<String, Object> MARKET103 = new HashMap<String, Object>();
	    MARKET103.put("id", "MARKET103");
	    MARKET103.put("name", "茶冲乳品、咖啡、饮料");
	    fenleiOnelist.add(MARKET103);
	    Map<String, Object> MARKET104 = new HashMap<String, Object>();
	    MARKET104.put("id", "MARKET104");
	    MARKET104.put("name", "厨卫清洁、收纳洗晒");
	    fenleiOnelist.add(MARKET104);
	    Map<String, Object> MARKET105 = new HashMap<String, Object>();
	    MARKET105.put("id", "MARKET105");
	    MARKET105.put("name", "洗发、沐浴、美容护理");
	    fenleiOnelist.add(MARKET105);
	    Map<String, Object> MARKET106 = new HashMap<String, Object>();
	    MARKET106.put("id", "MARKET106");
	    MARKET106.put("name", "家居厨电、办公户外");
	    fenleiOnelist.add(MARKET106);
	    Map<String, Object> MARKET107 = new HashMap<String, Object>();
	    MARKET107.put("id", "MARKET107");
	    MARKET107.put("name", "母婴、玩具、孕妇装");
	    fenleiOnelist.add(MARKET107);
	    Map<String, Object> MARKET108 = new HashMap<String, Object>();
	    MARKET108.put("id", "MARKET108");
	    MARKET108.put("name", "健康滋补、器械、计生");
	    fenleiOnelist.add(MARKET108);
	    setLayout(fenleiOnelist,1);
    }
    /**
     * Rebuilds the grid from theDataList and records theLevel as NowLevel. A null list only shows
     * a toast and leaves both the grid and NowLevel as they were.
     */
    private void setLayout(ArrayList<Map<String, Object>> theDataList,int theLevel) {
    	if (theDataList == null){
    		showMessage.showToast(this, "没有获取到分类！请重试！",  Toast.LENGTH_LONG);
    	} else {
    	NowLevel = theLevel;
       TableLayout table = (TableLayout) findViewById(R.id.ClassGrid);
       table.removeAllViews();
       //设置TableLayout占满屏幕
       table.setStretchAllColumns(true);
       // The loop has no step because i advances once per cell inside it, and the inner loop stops
       // when i reaches the size. Eight entries give four rows, and five give rows of two, two and
       // one.
       for (int i = 0; i < theDataList.size(); ) {
          TableRow tablerow = new TableRow(MallClassificationActivity.this);
          for (int j = 0; j < 2; j++) {
	         if (!theDataList.get(i).get("name").equals(null)){
	         LinearLayout theLinearLayout = new LinearLayout(this);
	         LinearLayout.LayoutParams LLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	         LLP.gravity = Gravity.CENTER_VERTICAL;
	         LLP.setMargins(40, 50, 40, 50);
	         theLinearLayout.setBackground(getResources().getDrawable(R.drawable.table_frame_gray));
	         TextView theTxView =new TextView(MallClassificationActivity.this);
	         // The view id is the entry's index in theDataList, which onClick uses to find the
	         // entry again; ids restart at 0 on each redraw.
	         theTxView.setId(i);
	         theTxView.setText((CharSequence) theDataList.get(i).get("name"));
	         theTxView.setBackgroundColor(-1);
	         theTxView.setOnClickListener(this);
	         theLinearLayout.addView(theTxView, LLP);
	         tablerow.addView(theLinearLayout);
	         }
	         i++;
	         if (i >= theDataList.size()) {
	           break;
	         }
          }
          TableLayout.LayoutParams LP = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
          LP.gravity = Gravity.CENTER_VERTICAL;
          LP.height = 0;
          LP.setMargins(0, 0, 0, 0);
          table.addView(tablerow, LP);
          }
    	}
    }
     @Override
     public void onClick(View v) {
 	    // The id is read against whichever list NowLevel says is on screen.
 	    int vv = v.getId();
 	    if (NowLevel ==1) {
 	    	theMarkFlag = fenleiOnelist.get(vv).get("id").toString();
 	    	showfenleilist(theMarkFlag);
 	    } else if (NowLevel > 1 && NowLevel <3) {
 	    	// At level 2 the tapped id indexes fenleiGetlist; getTheClass builds the next level
 	    	// from the rows of fenleilist under that entry's id2.
 	    	theMarkFlag2 = fenleiGetlist.get(vv).get("id").toString();
 	    	getTheClass();
 	    } else	if (NowLevel ==3)
 	    {// 详情跳转
 	    	// Only the cell's name is passed on; the level-3 id is not sent.
 	    	String aftername = fenleiGetlist.get(vv).get("name").toString() + "";//获取文本内容
 			Intent intent = new Intent();
 			intent.setClass(MallClassificationActivity.this, ClassificationAfterActivity.class);
 			intent.putExtra("Aftername", aftername);
 			intent.putExtra("target", "allclassificationafter");
 			startActivity(intent);
 		    }
     }
//依据Case进行分类生成
	private void getTheClass() {
		// No top-level category has been picked yet, so nothing is built.
		if (theMarkFlag.equals("")) {
     	   showMessage.showToast(this, "请选择分类！",  Toast.LENGTH_LONG);
     	   return;
        }
		// Both are cleared so each pass starts empty. For rows {id2 A, id3 x}, {id2 A, id3 y} and
		// {id2 B, id3 z}, level 1 gives entries A and B; with theMarkFlag2 set to B, level 2 gives
		// only z.
		fenleiGetlist.clear();
		CheckMARKET.clear();
   	for (int i = 0; i < fenleilist.size(); i++) {
   		// The duplicate check reads the id of the level being built: id2 at level 1, id3 at
   		// level 2.
   		if (!CheckMARKET.contains(fenleilist.get(i).get(NowLevel == 2 ? "id3" : "id2").toString())
   				&& (NowLevel != 2 || fenleilist.get(i).get("id2").toString().equals(theMarkFlag2))){
   	    Map<String, Object> MARKET = new HashMap<String, Object>();
   		if (NowLevel ==1 ){
   		MARKET.put("id", fenleilist.get(i).get("id2"));
   		CheckMARKET.add(fenleilist.get(i).get("id2").toString());
   		MARKET.put("name", fenleilist.get(i).get("name2"));
   		} else if(NowLevel == 2) {
   		MARKET.put("id", fenleilist.get(i).get("id3"));
   		CheckMARKET.add(fenleilist.get(i).get("id3").toString());
   		MARKET.put("name", fenleilist.get(i).get("name3"));
   		} else {
   			// Any other level leaves the loop, and no redraw follows.
   			break;
   		  }
   		fenleiGetlist.add(MARKET);
   		}
   	}
   	// setLayout moves NowLevel one step down, to 2 or 3.
   	if (NowLevel == 1){
		setLayout(fenleiGetlist,2);
	} else if (NowLevel == 2)
	{
		setLayout(fenleiGetlist,3);
	}
	}
	 //侦听back键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so back at levels 2 and 3 redraws the grid instead of
		// leaving; at level 1 the default handling runs.
		boolean handled = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			  switch (NowLevel) {
		        case 0:
		        case 1:handled = super.onKeyDown(keyCode, event);break;
		        // Redraws the fixed list without a new request.
		        case 2:setLayout(fenleiOnelist,1);break;
		        // From level 3 the level-2 entries are built again from fenleilist.
		        case 3:NowLevel = 1;getTheClass();break;
		        }
		    }
		return handled;
		}
	private void init() {
		// The all-categories view opens ClassificationAfterActivity with target All, and the back
		// image finishes the activity.
		allclassification =(LinearLayout) findViewById(R.id.all_classification_onclick);
		allclassification.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {{
				Intent intent1 = new Intent();
	    		intent1.setClass(MallClassificationActivity.this, ClassificationAfterActivity.class);
				intent1.putExtra("target", "All");
					startActivity(intent1);
				}
			}
		});
		mallback = (ImageView) findViewById(R.id.mallback);
		mallback.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
			    finish();	
			}
		});
				
	}
    /*点击相应的地方出来相应的分类   是mallclassification跳转之前的数据*/
	private void showfenleilist(String theFlag)
    {
    	// Builds the relative request path with the flag inside the quoted args value;
    	// loadDatafenlei reads this shared field on the worker thread.
    	fenleiurl="/mobile/mall/findMarketType.do?args={flag:\""+theFlag+"\"}";
    	listshowfenlei();
    }
	private void listshowfenlei() {
 	   // The request runs off the main thread, and the result arrives later through
 	   // messageListener2.
 	   Thread Getdatashowfenlei1=new Thread(new Getdatashowfenlei());
 	   Getdatashowfenlei1.start();
    }
 	 
   public class Getdatashowfenlei extends Thread implements Runnable {
    	@Override
    	public void run()
    	{	
    		loadDatafenlei();
    		// Sent after fenleilist has been assigned, so the handler sees the loaded rows.
    		messageListener2.sendEmptyMessage(TASK_ZFY_COMPLETE);
    	}
    	
    }
    
    public void loadDatafenlei()
    {
		HttpGetWebService  hg=new HttpGetWebService(fenleiurl);
		// Runs on the worker thread.
		fenleilist = hg.getResult();

    }
    /**
     * Created with the activity on the main thread, so getTheClass and the grid updates it
     * triggers run there.
     */
    private Handler messageListener2 = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
    		case TASK_ZFY_COMPLETE:
    		   getTheClass();
    			  break;
    		 default:
    			  break;
    		}
    	};
    };    
}
