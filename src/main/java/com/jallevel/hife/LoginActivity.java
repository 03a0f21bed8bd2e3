/*
 * Login screen. On start it checks for updates, wires the button, checks connectivity and works
 * out whether images should load. On the first launch it sends the user to XianshiOneActivity
 * instead. A click validates the fields and runs LoginAsyncTask with this activity as its
 * ILoginTask, and the reply comes back through callback. On success, callback saves the
 * credentials and opens MainActivity with the loadImage flag; otherwise it shows a toast picked
 * from the server's msg and resets the button label.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jallevel.communication.ILoginTask;
import com.jallevel.communication.LoginAsyncTask;
import com.jallevel.communication.Utils;
import com.jallevel.util.UpdateAppManager;
import com.jallevel.util.showMessage;
import com.jallevel.util.systemCommon;

import org.json.JSONObject;

public class LoginActivity extends Activity implements ILoginTask{

	/** 登陆 */
	private Button loginbutton;
	/** 用户名 */
	private EditText loginuser;
	/** 密码 */
	private EditText loginpassword;
	/** 用户名称 */
	private String userName;
	/** 密码 */
	private String password;
	
	/** 本地用户记录保存 */
	private SharedPreferences preferences;
	
	private UpdateAppManager updateManager;

	/** 异步Task */
	AsyncTask task;
	
	/**
	 * Static flag set by getLoadImageStatues and passed to MainActivity as the "loadImage" extra.
	 */
	static boolean loadImage = true;
	
	/**
	 * The listener that LoginAsyncTask reports to; since it is this activity, replies arrive in
	 * callback.
	 */
	ILoginTask loginTask = this;

	/**
	 * Assigned in init to the application context; null until then.
	 */
	Context context;
	

	@SuppressWarnings("unused") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateManager = new UpdateAppManager(this);
		// 更新检测
		updateManager.checkUpdateInfo(false);
		// 去掉标题栏
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title bar request above has to come before setContentView.
		setContentView(R.layout.activity_login);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		init();
		// 事件
		initListener();
		
		// Must come after init, because context is only assigned there.
		systemCommon.setContext(context);
		if(!systemCommon.isConn(getApplicationContext())){
			systemCommon.setNetworkMethod(this);
		}
		
		getLoadImageStatues(getApplicationContext());
		
		// The "count" preference counts launches. A count of 0 means first start, which redirects
		// to XianshiOneActivity and finishes this screen.
		preferences = getSharedPreferences("count", MODE_PRIVATE);
		int count = preferences.getInt("count", 0); 
		if(count == 0){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), XianshiOneActivity.class);
			startActivity(intent);
			this.finish();
		}
		// The counter is still written after finish is requested, so the first launch stores 1 and
		// the second launch, reading 1, stays here and stores 2.
		Editor editor = preferences.edit(); 
		editor.putInt("count", ++count);  
		editor.commit();
	}

	/**
	 * @Title: init 
	 * @Description: 初始化
	 * @return void
	 */
	private void init() {
		context = getApplicationContext();
		loginuser = (EditText) findViewById(R.id.loginuser);
		loginpassword = (EditText) findViewById(R.id.loginpassword);
		loginbutton	= (Button) findViewById(R.id.loginbutton);
	}

	/**
	 * @Title: initListener 
	 * @Description: 事件 
	 * @return void
	 */
	private void initListener()
	{
		// 登陆事件
		loginbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				userName = loginuser.getText().toString();
				password = loginpassword.getText().toString();
				try {
					{
							// Input is rejected when Utils.StringIsNullOrEmpty flags either field
							// or the raw name has 4 or fewer characters: "abcd" fails and "abcde"
							// passes. The check counts any surrounding spaces.
							if (Utils.StringIsNullOrEmpty(userName) || Utils.StringIsNullOrEmpty(password) || userName.length() <=4)
							{
								showMessage.showToast(
										LoginActivity.this,
										getResources().getString(
												R.string.login_Input_Error), Toast.LENGTH_SHORT);
							}
							else
							{
								// A new task is built on each click, because an AsyncTask instance
								// can be executed only once.
								task=new LoginAsyncTask(loginTask);
								// 登陆状态设为进行中
								loginbutton.setText(getResources().getString(
										R.string.login_Logining));
								// The name is trimmed and stripped of single quotes, so " o'neil "
								// is sent as "oneil". The password goes as typed, with
								// Utils.getSystemInfo() as the third argument.
								task.execute(userName.trim().replace("'", ""),password,Utils.getSystemInfo());
							}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
					// The keyboard is hidden after every click, whether the input was sent,
					// rejected or threw.
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
					   if (imm.isActive()) {  
					      if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {  
					         imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
					           InputMethodManager.HIDE_NOT_ALWAYS);  
					      }  
					   } 
			}
		});
			
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public void callback(JSONObject json) {
		// A missing "result" or "msg" key makes json.get or getString throw, which lands in the
		// catch and shows the Server_busy toast.
		try{
			if( json !=  null){
				// The value's text is parsed, so a boolean true or the string "true" in any case
				// counts as success; anything else is failure.
				if (Boolean.parseBoolean(json.get("result").toString())){
					// 成功
					// 保存到本地
					systemCommon.savePreferences(loginuser.getText().toString(), loginpassword.getText().toString());
					Intent intent = new Intent();
					intent.putExtra("loadImage", loadImage);
					intent.setClass(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					// 销毁页面
					this.finish();
				}else{
					// A msg outside the five known keys shows no toast, but the button label is
					// still reset.
					String theMsg = json.getString("msg");
					if("login_Args_Error".equals(theMsg)) {
						  showMessage.showToast(LoginActivity.this,getString(R.string.login_Args_Error),Toast.LENGTH_LONG);
					  }else if("login_Args_Empty".equals(theMsg)) {
						  showMessage.showToast(LoginActivity.this,getString(R.string.login_Args_Empty),Toast.LENGTH_LONG); 
					  }else if("login_Ok".equals(theMsg)) {
						  showMessage.showToast(LoginActivity.this,getString(R.string.login_Ok),Toast.LENGTH_LONG); 
					  }else if("login_Error".equals(theMsg)) {
						  showMessage.showToast(LoginActivity.this,getString(R.string.login_Error),Toast.LENGTH_LONG); 
					  }else if("Server_busy".equals(theMsg)) {
						  showMessage.showToast(LoginActivity.this,getString(R.string.Server_busy),Toast.LENGTH_LONG); 
					  }
					// 登陆状态设为初始
					loginbutton.setText(getString(R.string.login_loginname));
				}
			}else{
				showMessage.showToast(LoginActivity.this,getString(R.string.Server_busy),Toast.LENGTH_SHORT); 
			}
		}catch(Exception ex){
			ex.printStackTrace();
			showMessage.showToast(LoginActivity.this,getString(R.string.Server_busy),Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * With no active network, loadImage keeps its current value. Otherwise the saved "loadImage"
	 * preference (default true) is read and Wi-Fi forces it to true. The mobile, non-roaming
	 * branch only assigns false when the value is already false, so on other networks the saved
	 * preference stands.
	 */
	private void getLoadImageStatues(Context context) {
		
		ConnectivityManager conManager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			loadImage = context.getSharedPreferences("preferences",
					Context.MODE_PRIVATE).getBoolean("loadImage", true);
				TelephonyManager mTelephony = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				try {
					int netType = network.getType();
					if (netType == ConnectivityManager.TYPE_WIFI) {
						loadImage=true;
					} else if (loadImage == false && netType == ConnectivityManager.TYPE_MOBILE
							&& mTelephony.isNetworkRoaming() == false) {
						loadImage = false;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			
		}

	}
}
