/*
 * A list adapter that shows one image per row, taking each row's image address from its
 * "index_img" key. A row's image is looked up in imageCache, then in a stored file using the same
 * folder and naming as ImageCacheMgr. Only when both miss does it start an ImageCacheMgr download,
 * whose callback sets the row's view. When loadImage is false, rows are inflated but no image is
 * set. The path and name helpers mirror ImageCacheMgr's, so files written there are found here.
 */
package com.jallevel.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jallevel.hife.R;
import com.jallevel.imageCacheMgr.ImageCache;
import com.jallevel.imageCacheMgr.ImageCacheMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Advertisementlist extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Shared by all rows; each row that binds a bitmap replaces it with a new drawable.
	 */
	BitmapDrawable drawable;
	private List<Map<String, Object>> list;
	/**
	 * When false, getView skips all image loading.
	 */
	boolean loadImage = true;

	public Advertisementlist(Context context,
			ArrayList<Map<String, Object>> list, boolean loadImage) {
		this.context = context;

		layoutInflater = LayoutInflater.from(this.context);

		this.loadImage = loadImage;
		imageCache = new ImageCache();
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty adapter.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Row views are reused: the holder is made once per inflated view and read back from its
		// tag afterwards.
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.itemadvertisement, null);
			viewHolder = new ViewHolder();
			viewHolder.index_img = (ImageView) convertView
					.findViewById(R.id.advertisementimg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An item without an "index_img" entry has no picture. The image view is tagged with the
		// item's address, so a late download only lands on the item it was made for.
		final String theImgURL = list.get(position).get("index_img") == null ? "" : list.get(position).get("index_img").toString();// 得到其相对应的链接
		viewHolder.index_img.setTag(theImgURL);

		if (loadImage) { //loadImage为true
			if (!"".equals(theImgURL)) {

				Bitmap bitmap = imageCache.getBitmapFromCache(theImgURL); // 从缓存中得到bitmap
				if (bitmap == null) { // 缓存中没有图片
					bitmap = getCacheImgBitmap(getUrlImgName(theImgURL)); // 去存储中查找此图片
					imageCache.addBitmap2Cache(theImgURL, bitmap); // 将图片缓存起来
				}
				if (bitmap != null) { // 得到bitmap后，直接设置

					viewHolder.index_img.setImageDrawable(drawable);

					drawable = new BitmapDrawable(context.getResources(),
							bitmap);
					viewHolder.index_img.setImageDrawable(drawable);

				} else { // 如果不能从本地存储中得到bitmap则重新下载
					ViewHolder holder = viewHolder;
					// A new manager is made for each miss, without a default image, so a failed
					// download calls nothing and leaves the view as it was.
					ImageCacheMgr imageCacheMgr = new ImageCacheMgr(context);

					// Because the stored file was just found missing, this normally downloads, and
					// the callback runs later on the thread that made the manager.
					imageCacheMgr.getDrawable(theImgURL,
							new ImageCacheMgr.ImageCacheCallBack() {

								@Override
								public void getDrawable(Drawable drawable) {

									// The callback holds this row's holder; if the view is
									// recycled before the download ends, the tag no longer
									// matches and the image is not set.
									if (theImgURL.equals(holder.index_img.getTag())) {
										holder.index_img.setImageDrawable(drawable);
									}

								}
							});
				}
			}
		}
		return convertView;
	}

	/**
	 * Must match ImageCacheMgr.IMAGE_CACHE_PATH so that both classes read and write the same
	 * folder.
	 */
	private static final String IMAGE_CACHE_PATH = "hsh/hif/images";

	/** 获取缓存图片 */
	public static Bitmap getCacheImgBitmap(String imageName) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(getCachePath() + File.separator
					+ imageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/** 获取图片缓存路径 */
	public static String getCachePath() {
		String cacheP = IMAGE_CACHE_PATH;
		if (IsSdCard()) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			if (!cacheP.startsWith(sdCardDir.getAbsolutePath()))
				cacheP = sdCardDir.getAbsolutePath() + File.separator
						+ IMAGE_CACHE_PATH;
		} else {
			cacheP = File.separator + cacheP;
		}
		return cacheP;
	}

	/** 判断内存卡是否存在 */
	public static boolean IsSdCard() {
		boolean nIsSaveSdCard;
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			nIsSaveSdCard = true;
		} else {
			nIsSaveSdCard = false;
		}
		return nIsSaveSdCard;
	}

	/**
	 * Created in the constructor and kept for the adapter's lifetime.
	 */
	ImageCache imageCache;

	/** 获取图片路径中的图片名 */
	public static String getUrlImgName(String imageUrl) {
		String imgName = imageUrl;
		imgName = imgName.replaceAll("/", "_").replaceAll(":", "_");
		imgName = imgName + ".png";
		return imgName;
	}

}
