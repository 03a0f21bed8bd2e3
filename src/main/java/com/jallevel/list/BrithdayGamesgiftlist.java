/*
 * Shows a list of gifts, each row having a title, a button that toggles an exchange form, and a
 * button that submits the form. thiscount decides which rows may be exchanged: rows at position 4
 * - thiscount and later. Rows, click listeners and the exchange code share the viewHolder1 field,
 * which each getView call and each click replaces with the holder in use. One toggle flag serves
 * all rows. A permitted exchange checks the three fields, URL-encodes them and posts a JSON object
 * through PostAsyncJsonTask, reporting the server's msg in a toast.
 */
package com.jallevel.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevel.communication.IPostJsonTask;
import com.jallevel.communication.PostAsyncJsonTask;
import com.jallevel.hife.BirthdayGmaesGiftsActivity;
import com.jallevel.hife.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrithdayGamesgiftlist extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list1;
	/**
	 * Holder of the row most recently bound or clicked; submitExchange reads the form fields from
	 * it.
	 */
	Holder viewHolder1 = new Holder();
	private LayoutInflater layoutInflater;
	/**
	 * One toggle state for the whole list, flipped by a click on any row's lpdh button.
	 */
	private boolean flag = true;
	int thiscount;
	String encodedLoginName;
	private String loginname = "";

	public BrithdayGamesgiftlist(Context context,
			List<Map<String, Object>> list, String LoginName, String UserName,
			int count) {
		this.context = context;
		this.loginname = LoginName;
		this.username = UserName;
		this.list1 = list;
		this.thiscount = count;

		layoutInflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {
		return list1 == null ? 0 : list1.size();
	}

	@Override
	public Object getItem(int position) {
		return list1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.itembirthdaygiftlist, null);
			viewHolder1 = new Holder();
			viewHolder1.lpdh = (ImageView) convertView.findViewById(R.id.lpdh);
			viewHolder1.dhbotton = (ImageView) convertView
					.findViewById(R.id.dhbotton);
			viewHolder1.listname = (EditText) convertView
					.findViewById(R.id.listname);
			viewHolder1.listphone = (EditText) convertView
					.findViewById(R.id.listphone);
			viewHolder1.listadd = (EditText) convertView
					.findViewById(R.id.listadd);
			viewHolder1.text1 = (TextView) convertView.findViewById(R.id.text1);

			viewHolder1.dhlayout = (LinearLayout) convertView
					.findViewById(R.id.dhlayout);
			// The exchange form starts hidden and is hidden again each time a view is reused.
			viewHolder1.dhlayout.setVisibility(View.GONE);
			// Buttons and fields carry the holder in their tag, so a click handler finds the row's
			// views from the clicked view.
			viewHolder1.lpdh.setTag(viewHolder1);

			viewHolder1.dhbotton.setTag(viewHolder1);

			viewHolder1.nowPos = position;
			viewHolder1.listname.setTag(viewHolder1);
			viewHolder1.listphone.setTag(viewHolder1);
			viewHolder1.listadd.setTag(viewHolder1);
			convertView.setTag(viewHolder1);
		} else {
			viewHolder1 = (Holder) convertView.getTag();
			convertView.setTag(viewHolder1);
			viewHolder1.dhlayout.setVisibility(View.GONE);
		}
		// The tag and nowPos follow the row the view shows now, so exchanges and toggling use
		// this row's position.
		viewHolder1.dhlayout.setTag(position);
		viewHolder1.nowPos = position;

		// Each item needs a non-null "title", or toString throws.
		viewHolder1.text1.setText(list1.get(position).get("title").toString());
		viewHolder1.lpdh.setOnClickListener(listener);
		viewHolder1.dhbotton.setOnClickListener(listener1);

		return convertView;
	}

	android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {

			viewHolder1 = (Holder) v.getTag();
			// getView sets dhlayout's tag and nowPos to the same position, so the comparison
			// matches and the outcome follows the shared flag: a click shows the form when flag is
			// true and hides it when false.
			if (flag) {
				if (String.valueOf(viewHolder1.nowPos).equals(
						viewHolder1.dhlayout.getTag().toString())) {
					viewHolder1.dhlayout.setVisibility(View.VISIBLE);
				} else {
					viewHolder1.dhlayout.setVisibility(View.GONE);
				}
			} else {
				if (String.valueOf(viewHolder1.nowPos).equals(
						viewHolder1.dhlayout.getTag().toString())) {
					viewHolder1.dhlayout.setVisibility(View.GONE);
				} else {
					viewHolder1.dhlayout.setVisibility(View.VISIBLE);
				}
			}
			flag = !flag;
		}

	};

	android.view.View.OnClickListener listener1 = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {

			viewHolder1 = (Holder) v.getTag();
			new BirthdayGmaesGiftsActivity();
			// submitExchange reads the form from viewHolder1, not from its argument, so
			// viewHolder1 must first be set to the clicked row's holder.
			showsrww(viewHolder1);
		}
	};

	String listname1,listadd1;
	String listphone1;
	public void showsrww(Holder holder) {
		final int nowPos = holder.nowPos;

		boolean canduihuan = false;
		// For example, thiscount 2 with nowPos 1 meets no branch, so nothing is sent and the toast
		// appears. The thiscount conditions exclude each other, so at most one exchange is sent
		// per click.
		if (thiscount == 1 && nowPos > 2) {
			submitExchange(nowPos);
			canduihuan = true;
		}

		if (thiscount == 2 && nowPos > 1) {
			submitExchange(nowPos);
			canduihuan = true;
		}
		if (thiscount == 3 && nowPos > 0) {
			submitExchange(nowPos);
			canduihuan = true;
		}
		if (thiscount >= 4) {
			submitExchange(nowPos);
			canduihuan = true;
		}

		if (!canduihuan) {
			Toast.makeText(context, "您的祝福不够，请兑换对应档次的奖品，或再次分享拉祝福吧！",
					2).show();
		}
	}

	String encodedName;
	String encodedPhone;
	String encodedAddress;
	private String username = "";
	private void submitExchange(int nowPos) {

		listname1 = viewHolder1.listname.getText().toString();
		listphone1 = viewHolder1.listphone.getText().toString();
		listadd1 = viewHolder1.listadd.getText().toString();
		// Checks run in the order name, phone, address, and the first empty field stops the
		// request with its toast; whitespace counts as filled.
		if (listname1.equals("")) {
			Toast.makeText(context, "请填写姓名", 2).show();
		} else if (listphone1.equals("")) {
			Toast.makeText(context, "请填写手机号码", 2).show();
		} else if (listadd1.equals("")) {
			Toast.makeText(context, "请填写地址", 2).show();
		} else {
			try {
				encodedName = URLEncoder.encode(listname1, "utf-8");
				encodedPhone = URLEncoder.encode(listphone1, "utf-8");
				// The row position is appended to the address, so abc at position 3 becomes abc||3
				// before encoding.
				encodedAddress = URLEncoder.encode(listadd1 + "||"
						+ String.valueOf(nowPos), "utf-8");
				encodedLoginName = URLEncoder.encode(loginname,"utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			JSONObject json = new JSONObject();

			try {
				// UserID takes the username field unencoded, the text fields go in URL-encoded,
				// and Status is always 1.
				json.put("UserID", username);
				json.put("UserName", encodedLoginName);
				json.put("Phone", encodedPhone);
				json.put("Address", encodedAddress);
				json.put("ToName", encodedName);
				json.put("Status", 1);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			PostAsyncJsonTask task = new PostAsyncJsonTask(
					new IPostJsonTask() {
						@Override
						public void callback(JSONObject json) {
							// A null reply, a reply without msg, or a msg other than success or
							// failure shows nothing.
							if (json != null && json.has("msg")) {
								try {
									if (json.getString("msg").equals("success")) {
										Toast.makeText(context, "兑换成功", 2).show();
									} else if (json.getString("msg").equals("failure")) {
										Toast.makeText(context, "兑换失败", 2).show();
									}
								} catch (JSONException e) {
									Toast.makeText(context, "服务器错误", 2).show();
								}
							}
						}
					});
			
			// The first string is the request path and the second is the JSON body.
			task.execute(new String[] { "mobile/mall/addMboConvert.do",
					json.toString() });

		}
	}

	class Holder {
		ImageView lpdh;
		ImageView dhbotton;
		TextView text1;
		EditText listphone;
		EditText listname;
		EditText listadd;
		LinearLayout dhlayout;
		/**
		 * Position of the row this holder currently shows, set by getView.
		 */
		int nowPos;
	}
}
