/*
 * Builds the personal tab: it shows the saved login name and the real name parsed from stored
 * JSON, loads a local avatar image, and wires rows that open the profile editor, the password
 * screen or ShowWebViewActivity pages. The web rows take the user name, session id and member id
 * from the shared AHttpClient and pass them as query parameters on a bundled HTML asset URL, with
 * the page title as an extra. The avatar is reloaded whenever an activity started for a result
 * returns, and exitDialog offers a way back to LoginActivity.
 */
package com.jallevel.hife;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevel.communication.AHttpClient;
import com.jallevel.communication.Utils;
import com.jallevel.imageCacheMgr.ImageCompressUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment implements View.OnClickListener {

	/**
	 * 用来获取保存在preference里面的数据
	 */
	private SharedPreferences sharedPreferences;
	/***
	 * 我的姓名和手机号
	 */
	private TextView myname, mynumber;

	private LinearLayout layout, layout1, layout2, layout3, layoutdingdans,
			layoutfulis, linoutaddresss, layoutgerenxinxis;
	private ImageView t1i;

	/***
	 * 头像路径地址
	 */
	private String theTouXiangPath = "";

	/**
	 * Root view inflated in onCreateView; every findViewById here goes through it, so init and
	 * showsharedpreferences must run after inflation.
	 */
	private View g_view = null;

	/**
	 * Copied from the static MainActivity.context in both init and showsharedpreferences;
	 * doShowInfo builds its Intent with it.
	 */
	public Context context = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		g_view = inflater.inflate(R.layout.tabfive, container, false);
		// Fixed avatar file under external storage, read by setPhoto.
		theTouXiangPath = Environment.getExternalStorageDirectory()
				+ "/hsh/hif/images/MrLv.jpg";
		init();
		showsharedpreferences();
		return g_view;
	}

	/**
	 * 初始化文本，将preference里面的数据取出来显示
	 */
	private void showsharedpreferences() {
		myname = (TextView) g_view.findViewById(R.id.myname);
		mynumber = (TextView) g_view.findViewById(R.id.mynumber);
		// 取MainActivity的静态变量context
		context = MainActivity.context;
		// 读取preference中的数据
		sharedPreferences = getActivity().getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		// 手机号为loginname里面的值
		String loginname = sharedPreferences.getString("loginname", null);
		// A missing loginname gives null, which leaves the number view empty.
		mynumber.setText(loginname);
		// 定义姓名保存的地方为“JSONObject”中的变量，所以要进行解析
		String obj = sharedPreferences.getString("JSONObject", null);
		// The stored text must be a JSON object with a realName key. A JSONException from
		// malformed text or a missing key is only logged, and the name view keeps its layout text.
		try {
			JSONObject json = new JSONObject(obj);
			// 登陆成功后显示登陆的姓名
			String name = json.getString("realName");
			myname.setText(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void init() {
		// 创建context
		context = MainActivity.context;

		// 个人信息的头像
		t1i = (ImageView) g_view.findViewById(R.id.t1i);
		setPhoto();
		layoutdingdans = (LinearLayout) g_view.findViewById(R.id.layoutdingdan);
		layoutfulis = (LinearLayout) g_view.findViewById(R.id.layoutfuli);
		linoutaddresss = (LinearLayout) g_view.findViewById(R.id.linoutaddress);
		layoutgerenxinxis = (LinearLayout) g_view
				.findViewById(R.id.layoutgerenxinxi);

		layoutgerenxinxis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent in = new Intent();
				in.setClass(getActivity(), GerenActivity.class);
				// Request code 1. onActivityResult ignores the code and the result, so any return
				// from GerenActivity reloads the avatar.
				startActivityForResult(in, 1);

			}

		});

		// 保存着我的姓名和电话号码
		layout = (LinearLayout) g_view.findViewById(R.id.InfoLayout);
		// 监听姓名和电话号码的改变
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 如果点击了这个监听就跳转到个人信息编辑页面进行修改
				Intent in = new Intent();
				in.setClass(getActivity(), GerenActivity.class);
				// Same target and request code as the profile row above.
				startActivityForResult(in, 1);
			}
		});

		// layout1是消息中心
		layout1 = (LinearLayout) g_view.findViewById(R.id.layout1);
		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击跳转
				String userid = AHttpClient.getAndroidHttpClient()
						.getUserName();
				String jsessionid = AHttpClient.getAndroidHttpClient()
						.getjSessionId();
				String memberid = AHttpClient.getAndroidHttpClient()
						.getMemberId();
				// The three values are read on each click. Only extMsg goes through URLEncoder,
				// and the others are appended as they are. For example, userid a, jsessionid b and
				// memberid c give info_list.html?userid=a&jsessionid=b&memberid=c&extMsg= followed
				// by the encoded system info.
				doShowInfo("file:///android_asset/html/info_list.html?"
						+ "userid=" + userid + "&jsessionid=" + jsessionid

						+ "&memberid=" + memberid
						+ "&extMsg="
						+ URLEncoder.encode(Utils.getSystemInfo().toString()),

						getResources().getString(R.string.my_new_Msg));

			}
		});

		// layout2是密码管理
		layout2 = (LinearLayout) g_view.findViewById(R.id.layout2);
		layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击跳转密码管理
				Intent in = new Intent();
				in.setClass(getActivity(), PassWordActivity.class);
				startActivity(in);
			}
		});

		// layout3是意见反馈
		layout3 = (LinearLayout) g_view.findViewById(R.id.layout3);
		layout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击即可进入页面进行意见反馈
				String userid = AHttpClient.getAndroidHttpClient()
						.getUserName();
				String jsessionid = AHttpClient.getAndroidHttpClient()
						.getjSessionId();
				String memberid = AHttpClient.getAndroidHttpClient()
						.getMemberId();
				doShowInfo("file:///android_asset/html/yjfk.html?" + "userid="
						+ userid + "&jsessionid=" + jsessionid

						+ "&memberid=" + memberid
						+ "&extMsg="
						+ URLEncoder.encode(Utils.getSystemInfo().toString()),

						getResources().getString(R.string.my_Feedback));

			}
		});

		layoutdingdans.setOnClickListener(OKocl);
		layoutfulis.setOnClickListener(OKocl);
		linoutaddresss.setOnClickListener(OKocl);

	}

	/***
	 * 初始化我的订单、福利、和收货地址的点击
	 */
	View.OnClickListener OKocl = new View.OnClickListener() {

		// These three values are read once, when the fragment object is constructed, not on each
		// click as in the message-centre and feedback listeners. A fragment built earlier keeps
		// whatever the client held at that moment.
		String userid = AHttpClient.getAndroidHttpClient().getUserName();
		String jsessionid = AHttpClient.getAndroidHttpClient()
				.getjSessionId();
		String memberid = AHttpClient.getAndroidHttpClient().getMemberId();

		@Override
		public void onClick(View v) {

			// One listener serves the order, welfare and address rows registered in init, and it
			// tells them apart by view id.
			switch (v.getId()) {
			// 我的订单额点击
			case R.id.layoutdingdan:

				doShowInfo("file:///android_asset/html/fenlei.html?"
						+ "userid=" + userid + "&jsessionid=" + jsessionid

						+ "&memberid=" + memberid
						+ "&extMsg="
						+ URLEncoder.encode(Utils.getSystemInfo().toString()),

						getResources().getString(R.string.my_My_order));

				break;
			// 我的福利的点击
			case R.id.layoutfuli:

				doShowInfo("file:///android_asset/html/my_fl.html?" + "userid="
						+ userid + "&jsessionid=" + jsessionid

						+ "&memberid=" + memberid
						+ "&extMsg="
						+ URLEncoder.encode(Utils.getSystemInfo().toString()),

						getResources().getString(R.string.my_Welfare_bill));

				break;
			// 我的收货地址点击
			case R.id.linoutaddress:

				// The address row only shows a notice and opens no page.
				Toast.makeText(getActivity(), "敬请期待 !", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}

		}
	};

	/***
	 * 设置头像
	 */
	public void setPhoto() {

		try {

			// A null result keeps whatever image t1i already shows, and any exception is only
			// logged.
			Bitmap bmp = ImageCompressUtil.loadImage(theTouXiangPath, 200,
					30000, 0);
			if (bmp != null) {
				t1i.setImageBitmap(bmp);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 我的订单、福利、收货地址的web显示跳转
	 * 
	 * @param url
	 * @param titleString
	 */

	private void doShowInfo(String url, String titleString) {
		// 定义URL跳转意像，调用Activity
		Intent intentSet = new Intent();
		// Uses the stored context rather than getActivity(). The URL goes in as the Intent data
		// and the title as the "title" extra.
		intentSet.setClass(context, ShowWebViewActivity.class);
		intentSet.putExtra("title", titleString);
		intentSet.setData(Uri.parse(url));
		startActivity(intentSet);
	}

	/**
	 * 退出
	 */
	public void exitDialog() {

		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.page_str_exitTitle))
				.setMessage(
						getResources().getString(R.string.page_str_exitAskMsg))
				.setPositiveButton(
						getResources().getString(R.string.page_DoOK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Finishes the host activity first, then starts the login screen
								// from this fragment.
								getActivity().finish();
								// 跳转到登陆页面
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										LoginActivity.class);
								startActivity(intent);
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.page_Docancel),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel only dismisses the dialog.
								return;
							}
						}).create();
		alertDialog.show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request code and result, including cancellation, so the avatar is reread
		// from disk each time.
		setPhoto();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Required by View.OnClickListener, but every row has its own listener, so this does nothing.
	 */
	@Override
	public void onClick(View v) {

	}
}
