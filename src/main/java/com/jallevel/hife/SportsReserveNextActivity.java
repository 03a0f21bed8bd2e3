/*
 * Shows a reservation summary for one or two hourly time slots and submits it as an order.
 * onCreate copies the booking details from intent extras into fields. init then binds the views,
 * fills the user's name and phone from the JSON stored in preferences, and formats the slot text.
 * The submit button calls submit, which posts the order asynchronously and opens a blocking
 * progress dialog. The task callback closes that dialog and opens one of three alert dialogs,
 * chosen by the response status.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevel.communication.IPostJsonTask;
import com.jallevel.communication.PostAsyncJsonTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SportsReserveNextActivity extends Activity {

	private TextView spnames;
	private TextView spaddrs;
	private ImageView sppback;
	private TextView sploginnames;
	private Button spbut;
	private EditText spmobles;
	private EditText spmobless;
	private TextView sptimename;
	private TextView spdate;
	private TextView spvenuenames;
	private ImageView delimg;
	Dialog dialog;
	String spname;
	String spadd;
	String rname;
	String spvenuename;
	private SharedPreferences sp;
	/**
	 * Read from the stored user JSON in init; this value, not the edited text fields, is the
	 * mobile sent with the order.
	 */
	String spmoble;
	String str;
	String stid;
	String st;
	String productid;
	String subdata;
	String failure;
	String str2;
	String stid2;
	String st2;
	/**
	 * Created in submit right after the task starts, and dismissed on every path of the task
	 * callback.
	 */
	public ProgressDialog pBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sports_reserve_next);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	
		// st and st2 are numeric start hours, each paired with stid or stid2 in the order body and
		// followed by str or str2 on screen; a null str2 means only one slot is booked.
		Intent intent = getIntent();
		spname = intent.getStringExtra("theproductname");
		spadd = intent.getStringExtra("theaddr");
		spvenuename = intent.getStringExtra("thevenuename");
		str = intent.getStringExtra("str");
		stid = intent.getStringExtra("stid");
		st = intent.getStringExtra("st");
		productid = intent.getStringExtra("theproductid");
		subdata = intent.getStringExtra("subdata");
		str2 = intent.getStringExtra("str2");
		stid2 = intent.getStringExtra("stid2");
		st2 = intent.getStringExtra("st2");
		init();

	}

	private void init() {
		spnames = (TextView) findViewById(R.id.spnames);
		spaddrs = (TextView) findViewById(R.id.spaddrs);
		sploginnames = (TextView) findViewById(R.id.sploginname);
		spvenuenames = (TextView) findViewById(R.id.sppvenuename);
		spdate = (TextView) findViewById(R.id.spdate);
		sptimename=(TextView)findViewById(R.id.sptimename);
		spmobles = (EditText) findViewById(R.id.sppmoble);
		spmobless = (EditText) findViewById(R.id.sppmobless);
        delimg = (ImageView) findViewById(R.id.imgdel);
		sppback = (ImageView) findViewById(R.id.sppback);
		spbut = (Button) findViewById(R.id.spbut);
		spbut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				// Logs the first slot's book token in its stid E st form before submitting.
				System.out.println("____________________"+stid+"E"+st);
				submit();
				
			}
		});
		
      //手机号输入框后面“X”按钮的监听
        delimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    // Clears only the second phone field; the first keeps its value.
			    spmobless.setText("");
			}
        });

		sppback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		sp = this.getSharedPreferences("preferences", MODE_PRIVATE);
		// The stored user JSON may be absent. An empty object then makes the lookups fail, so the
		// name and phone fields stay empty and spmoble stays null.
		String name = sp.getString("JSONObject", "{}");
		try {
			JSONObject json = new JSONObject(name);
			rname = json.getString("realName");
			spmoble = json.getString("mobile");

			sploginnames.setText(rname);
			spmobles.setText(spmoble);
			spmobless.setText(spmoble);
			spmobles.setSelection(spmobles.length());
			spmobless.setSelection(spmobles.length());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		spvenuenames.setText(spvenuename);
		spnames.setText(spname);
		spaddrs.setText(spadd);
		// st must be a base-10 integer string; a null or non-numeric value throws
		// NumberFormatException here, so onCreate fails.
		int inst =Integer.parseInt(st);
		spdate.setText(subdata);
		if(str2==null){
			// Each range ends one hour after its start: st "9" with str "X" gives "9:00-10:00X". A
			// second slot goes on a new line.
			sptimename.setText(st+":00-"+(inst+1)+":00"+str);
		}else{
			int inst2 =Integer.parseInt(st2);
			sptimename.setText(st+":00-"+(inst+1)+":00"+str+"\n"+st2+":00-"+(inst2+1)+":00"+str2);
		}
		System.out.println("__________________________-");

	}

	/**
	 * Builds the callback, starts the request, then shows the progress dialog. An exception while
	 * starting is only printed, and no dialog appears.
	 */
	private void submit() {
		try {
			PostAsyncJsonTask task = new PostAsyncJsonTask(new IPostJsonTask() {
				public void callback(JSONObject result) {
					// Status "1" (success) and "3" (failure with "msg") close the progress dialog
					// with their own message; a null result or any other status closes it with the
					// generic error.
					if (result != null && result.has("status")) {
						
						try {
							if (result.getString("status").equals(
									String.valueOf(1))){
							pBar.dismiss();
                                 show();
								;}
							else if(result.getString("status").equals(
									String.valueOf(3))){
								 // Kept in a field so that show1 can display it.
								 failure = result.getString("msg");
								 pBar.dismiss();
								show1();
								;}
							else {
								pBar.dismiss();
								show3();
							}
						} catch (JSONException e) {
					
								pBar.dismiss();
							show3();
							
						}

					} else {
						pBar.dismiss();
						show3();
					}
				}
			});
		
			// books starts with a comma and joins id and hour with E: stid "12" with st "9" gives
			// ",12E9", and a second slot with stid2 "15" and st2 "10" gives ",12E9,15E10". The
			// keys are unquoted, so the body is not strict JSON.
			if(str2==null){
			task.execute("mobile/mall/doOrder.htm",
					"{productId:" + productid + ",books:\","+stid+"E"+ st+"\",date:\""+subdata+"\",mobile:\""+ spmoble + "\"}");
			}	
			else{
				task.execute("mobile/mall/doOrder.htm",
						"{productId:" + productid + ",books:\","+stid+"E"+ st+","+stid2+"E"+ st2+"\",date:\""+subdata+"\",mobile:\""+ spmoble + "\"}");	
			}
			// Indeterminate and not cancelable, so the user stays blocked until the callback
			// dismisses it.
			pBar = ProgressDialog.show(SportsReserveNextActivity.this, getResources().getString(R.string.sp_Title),
					getResources().getString(R.string.sp_Msg), true, false); 

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show() {
		dialog = new AlertDialog.Builder(this).setTitle("友情提示")
				.setMessage("您预定成功!")
				.setPositiveButton("确定", null).show();
		
	}
	/**
	 * Shows the server message saved from a status 3 response.
	 */
	public void show1() {
		dialog = new AlertDialog.Builder(this).setTitle("友情提示")
				.setMessage(failure)
				.setPositiveButton("确定", null).show();
	}public void show3() {
		dialog = new AlertDialog.Builder(this).setTitle("友情提示")
				.setMessage("系统异常,请联系客服!")
				.setPositiveButton("确定", null).show();
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sports_reserve_next, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

}
