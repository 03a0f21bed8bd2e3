/*
 * Shows the signed-in user's number and real name from the "preferences" store, plus a profile
 * photo read from a fixed file on external storage. Tapping the photo row opens a gallery pick.
 * The picked image is decoded, saved as JPEG over that same file and shown, and
 * setResult(RESULT_OK) tells the caller that a new photo was stored.
 */
package com.jallevel.hife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 个人信息: 姓名、手机号, 选择头像图片
 */
public class GerenActivity extends Activity {

	/**
	 * Request code that onActivityResult matches to recognise the gallery pick.
	 */
	private static final int PICK_PHOTO = 1;

	private ImageView gerenback;
	private ImageView touxiangi;
	private LinearLayout touxiang_m;
	private TextView loginname;
	private TextView loginnumber;
	private String theTouXiangPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_geren);
		// This one path is read at start-up and overwritten after a pick, so both uses always
		// refer to the same file.
		theTouXiangPath = Environment.getExternalStorageDirectory()
				+ "/hsh/hif/images/MrLv.jpg";
		gerenback = (ImageView) findViewById(R.id.gerenback);
		touxiangi = (ImageView) findViewById(R.id.touxiangi);
		touxiang_m = (LinearLayout) findViewById(R.id.touxiang_m);
		loginname = (TextView) findViewById(R.id.loginname);
		loginnumber = (TextView) findViewById(R.id.loginnumber);

		SharedPreferences preferences = getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		// The sign-in name saved at login by systemCommon.savePreferences is shown in the number
		// field.
		loginnumber.setText(preferences.getString("loginname", ""));
		try {
			// If no user JSON was saved, or it lacks realName, parsing throws and the catch leaves
			// the name field blank.
			loginname.setText(new JSONObject(preferences.getString("JSONObject", null))
					.getString("realName"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// decodeFile gives null when no photo has been saved yet, and the layout's default image
		// then stays.
		Bitmap bitmap = BitmapFactory.decodeFile(theTouXiangPath);
		if (bitmap != null) {
			touxiangi.setImageBitmap(bitmap);
		}

		gerenback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		touxiang_m.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_PHOTO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and results without a URI are ignored.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				return;
			}
			File file = new File(theTouXiangPath);
			// Creates the folder chain on the first save so the output stream can open.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// Quality 90 of 100 keeps the file fairly small with little visible loss.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			touxiangi.setImageBitmap(bitmap);
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
