/*
 * Downloads the image at the given URL on a new thread and hands the Drawable to the callback on
 * the main thread through a Handler on the main looper. Failures and undecodable data produce no
 * callback at all.
 */
package com.jallevel.list;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/**
 * 在后台线程下载场馆图片, 在主线程回调
 */
public class DownSportImage {

	public interface SportImageCallBack {
		void getSportDrawable(Drawable drawable);
	}

	private final String imageUrl;

	public DownSportImage(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void loadImage(final SportImageCallBack callBack) {
		// Bound to the main looper rather than the caller's, so callbacks run on the UI thread
		// whichever thread calls loadImage.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(imageUrl).openStream();
					final Drawable drawable = Drawable.createFromStream(in, "src");
					in.close();
					if (drawable != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.getSportDrawable(drawable);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
