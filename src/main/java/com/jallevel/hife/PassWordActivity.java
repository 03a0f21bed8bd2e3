/*
 * Lets the user change the login password. The submit handler checks the new password's length. It
 * then compares the typed current password with the one saved under "loginpassword" in the
 * "preferences" store, and requires the confirmation to match. Only then does updatepassword post
 * all three fields to the server. On "success" the reply callback saves the new password locally
 * so later checks compare against it, on "failure" it shows the server's reason, and any reply
 * carrying a "msg" key closes the screen.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jallevel.communication.IPostJsonTask;
import com.jallevel.communication.PostAsyncJsonTask;
import com.jallevel.util.showMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PassWordActivity extends Activity {
	
	private EditText current_password;
	private EditText newpassword;
	private EditText Confirm_new_password;
	private Button outbutton;
	private ImageView mimaback;
	/**
	 * Assigned on each submit click before updatepassword runs; the reply callback writes through
	 * it, so it must already be set when the reply arrives.
	 */
	private SharedPreferences sharedPreferen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题 
		setContentView(R.layout.activity_pass_word);
		// 隐藏软键盘
		getWindow().setSoftInputMode(	WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		init();
	}
	
	private void init(){
		
		current_password=(EditText) findViewById(R.id.current_password);
		newpassword=(EditText) findViewById(R.id.newpassword);
		Confirm_new_password=(EditText) findViewById(R.id.Confirm_new_password);
		outbutton=(Button) findViewById(R.id.outbutton);
		outbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String theNewPassword = newpassword.getText().toString();
				String theConfirm_new_password = Confirm_new_password.getText().toString();
				String thecurrent_password = current_password.getText().toString();
				sharedPreferen = getSharedPreferences("preferences", MODE_PRIVATE); 	
				String loginpaw = sharedPreferen.getString("loginpassword", null);			
				// Length is checked first, 6 to 14 characters inclusive: a 5-character entry like
				// "abc12" gets the length hint even if the other fields are also wrong, while
				// lengths 6 and 14 pass.
				if (theNewPassword.length()<=14 && theNewPassword.length()>=6) {
					// If nothing is stored under "loginpassword", loginpaw is null and equals
					// returns false, so the wrong-password message shows.
					if (!thecurrent_password.equals(loginpaw)) {
						showMessage.showToast(PassWordActivity.this, getResources().getString(R.string.my_newPassword_MsgError), Toast.LENGTH_SHORT);
					} else if (!theNewPassword.equals(theConfirm_new_password)) {
						showMessage.showToast(PassWordActivity.this, getResources().getString(R.string.my_newPassword_MsgNoMatch), Toast.LENGTH_SHORT);
					} else {
						updatepassword();
					}
				} else {
					showMessage.showToast(PassWordActivity.this, getResources().getString(R.string.my_newPassword_MsgHit), Toast.LENGTH_SHORT);
				}
				
			}
		});
		mimaback=(ImageView) findViewById(R.id.mimaback);
		mimaback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
	}

	private void updatepassword() {
		// Reads the fields again; the server receives the current, new and confirmation text under
		// "pwd", "password" and "repassword".
		String pwd = current_password.getText().toString();
		String password = newpassword.getText().toString();
		String repassword = Confirm_new_password.getText().toString();		
		JSONObject json = new JSONObject();
		try {
			json.put("pwd", pwd);
			json.put("password", password);
			json.put("repassword", repassword);
		} catch (JSONException e) {
			// A failed put is only logged; the request still goes out with whatever keys were
			// added.
			e.printStackTrace();
		}
		PostAsyncJsonTask task=new PostAsyncJsonTask(new IPostJsonTask() {
			
			@Override
			public void callback(JSONObject json) {
				// A null reply returns without finishing, leaving the screen open for another try.
				if(json==null) return;
				if(json.has("msg")){
					try {
						if (json.getString("msg").equals("success")) {
							// The stored password is the one the next change is checked against.
							sharedPreferen.edit().putString("loginpassword", password).commit();
							showMessage.showToast(PassWordActivity.this, getResources().getString(R.string.my_newPassword_MsgOK), Toast.LENGTH_LONG);					
						} else if(json.getString("msg").equals("failure")){
							showMessage.showToast(PassWordActivity.this, json.getString("reason"), Toast.LENGTH_SHORT);	
						}
					} catch (JSONException e) {
						showMessage.showToast(PassWordActivity.this, getResources().getString(R.string.page_Error), Toast.LENGTH_SHORT);	
					}finally{
						// Runs after either branch or a parse error, so any reply that has "msg"
						// closes the screen, including a "msg" that is neither value.
						finish();
					}
				}
				
			}
		});
		// The endpoint path and the JSON text are the task's two arguments; the reply arrives in
		// callback above.
		task.execute(new String[]{"mobile/changePassword.do",json.toString()});
	}
}
