/*
 * Settings tab fragment with four controls: a switch that turns image loading off, an entry that
 * checks for an app update, an entry that opens a bundled about page, and a logout button. The
 * switch is stored inverted under "loadImage" in the "preferences" store and mirrored into
 * MainActivity.loadImage. Logout asks for confirmation, then closes the host activity and starts
 * LoginActivity.
 */
package com.jallevel.hife;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.jallevel.util.UpdateAppManager;

public class Setup extends Fragment {
	// 关于设置界面
	private View view6 = null;
	/**
	 * Taken from the static MainActivity.context rather than this fragment's host; the update
	 * manager is built with it.
	 */
	public Context context = null;
	private LinearLayout layout4shezhi, layout5shezhi;
	private Switch swith;
	private Button outbuttonshezhi;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private UpdateAppManager updateManager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view6 = inflater.inflate(R.layout.tabsix, container, false);
		init();
		initListener();
		return view6;

	}

	private void init() {
		swith = (Switch) view6.findViewById(R.id.switch1);
		context = MainActivity.context;
		layout4shezhi = (LinearLayout) view6.findViewById(R.id.layout4shezhi);
		layout5shezhi = (LinearLayout) view6.findViewById(R.id.layout5shezhi);
		outbuttonshezhi = (Button) view6.findViewById(R.id.outbuttonshezhi);

		sharedPreferences = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		//加载设置中图片是否加载的选项为开关按钮
		boolean loadImage = sharedPreferences.getBoolean("loadImage", true);//默认加载图片
		// The switch means "hide images": with the default loadImage of true it starts unchecked,
		// and a stored false starts it checked.
		swith.setChecked(!loadImage);//将是否隐藏设置值赋给switch
	}
	/** 界面元素监听*/
	private void initListener() {
		swith.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Stores the inverse of the switch, so checking it saves loadImage = false.
				editor.putBoolean("loadImage", !isChecked);
				//确定修改成功，将修改的数据的变量在这里修改
				if (editor.commit()) {
					// The in-memory flag changes only when the commit succeeded, keeping it equal
					// to the stored value.
					MainActivity.loadImage = !isChecked;

				}

			}
		});
		/** 版本更新 */
		layout4shezhi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new manager is built on every tap, using the static context.
				updateManager = new UpdateAppManager(context);
				updateManager.checkUpdateInfo(true);
				
			}
		});
		/** 关于好生活界面*/
		layout5shezhi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doShowInfo("file:///android_asset/html/about_app.html","关于好生活");
				
			}
		});
		/** 退出登录提示界面*/		
	outbuttonshezhi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitDialog();
				
			}
		});
	}
	/** 关于好生活界面 */
	private void doShowInfo(String url, String title) {
		Intent intentSet = new Intent();
		intentSet.setClass(getActivity(), ShowWebViewActivity.class);
		intentSet.putExtra("title", title);
		// The page URL travels as the intent's data and the title as the "title" extra for
		// ShowWebViewActivity.
		intentSet.setData(Uri.parse(url));
		startActivity(intentSet);

	}
	/** 退出登录提示界面*/
	public void exitDialog() {
		Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.page_str_exitTitle))
		.setMessage(getResources().getString(R.string.page_str_exitAskMsg))	
		.setPositiveButton(getResources().getString(R.string.page_DoOK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								// The host activity is finished and LoginActivity started, so
								// backing out of the login screen does not return here.
								getActivity().finish();
								Intent intent = new Intent();
								intent.setClass(getActivity(), LoginActivity.class);
								startActivity(intent);
							}
						})
				.setNegativeButton(getResources().getString(R.string.page_Docancel),
						new DialogInterface.OnClickListener() {
					// Cancel does nothing beyond the dialog closing.
					@Override
					public void onClick(DialogInterface dialog,int which) {
					}
						}).create();
		dialog.show();
	}


	
	
}
