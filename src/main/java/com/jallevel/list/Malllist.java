/*
 * Binds a list of string-keyed maps to product rows, each showing NAME, price, mktprice and
 * order_num text plus a picture taken from "index_img". getView reuses recycled rows through a
 * ViewHoldermall kept in the view's tag. The picture is looked up in three steps: this adapter's
 * in-memory ImageCache, then a file under getCachePath() named by getUrlImgName, then a network
 * fetch by ImageCacheMgr. The static helpers only build and read that file path and don't touch
 * adapter state.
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
import android.widget.TextView;

import com.jallevel.hife.R;
import com.jallevel.imageCacheMgr.ImageCache;
import com.jallevel.imageCacheMgr.ImageCacheMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Malllist extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater; // 填充器
	/**
	 * Held by reference from the constructor and read by position in getView.
	 */
	private List<Map<String, Object>> list1;
	/**
	 * When false, every row gets the placeholder picture and no memory, file or network lookup is
	 * made.
	 */
	boolean loadImage = true;
	ImageCache imageCache;

	/**
	 * Scratch field that is replaced for each row whose picture is built from a bitmap, so it only
	 * ever holds the most recent one.
	 */
	BitmapDrawable drawable;

	public Malllist(Context context, ArrayList<Map<String, Object>> theTemp,
			boolean loadImage) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		this.loadImage = loadImage;
		// Each adapter instance creates its own ImageCache object, which getView uses as the first
		// lookup step.
		this.imageCache = new ImageCache();
		this.list1 = theTemp;
	}

	public int getCount() {
		// A null list gives zero rows instead of an exception.
		return list1 == null ? 0 : list1.size();
	}

	/**
	 * Returns the position boxed as an Integer rather than the row's map, so callers must read
	 * rows from their own list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHoldermall viewHoldermall;
		// A view is inflated only when there is none to recycle; its child views are found once
		// and stored in the tag, so later binds read the holder instead of searching the view
		// tree.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.itemmall, null);
			viewHoldermall = new ViewHoldermall();
			viewHoldermall.malltitilename = (TextView) convertView
					.findViewById(R.id.malltitilename);
			viewHoldermall.mallprice = (TextView) convertView
					.findViewById(R.id.mallprice);
			viewHoldermall.mallmktprice = (TextView) convertView
					.findViewById(R.id.mallmktprice);
			viewHoldermall.mall_cumulative_evaluation = (TextView) convertView
					.findViewById(R.id.mall_cumulative_evaluation);
			viewHoldermall.mallimg = (ImageView) convertView
					.findViewById(R.id.mallimg);
			convertView.setTag(viewHoldermall);
		} else {
			viewHoldermall = (ViewHoldermall) convertView.getTag();
		}
		if (viewHoldermall.malltitilename != null
				&& list1.get(position).get("NAME") != null) {
			viewHoldermall.malltitilename.setText(list1.get(position)
					.get("NAME").toString());
		}
		// A missing price is shown as "0", while the other text keys are simply skipped when
		// absent.
		if (viewHoldermall.mallprice != null) {
			if (list1.get(position).get("price") != null) {
				viewHoldermall.mallprice.setText(list1.get(position)
						.get("price").toString());
			} else {
				viewHoldermall.mallprice.setText("0");
			}
		}
		if (viewHoldermall.mallmktprice != null
				&& list1.get(position).get("mktprice") != null) {
			viewHoldermall.mallmktprice.setText(list1.get(position).get(
					"mktprice").toString());
		}

		if (viewHoldermall.mall_cumulative_evaluation != null
				&& list1.get(position).get("order_num") != null) {
			viewHoldermall.mall_cumulative_evaluation.setText(list1
					.get(position).get("order_num").toString());
		}

		// A row without "index_img" shows the placeholder. The image view is tagged with the
		// row's address, so a late download only lands on the row it was made for.
		final String theImgURL = list1.get(position).get("index_img") == null ? "" : list1.get(position).get("index_img")
				.toString();
		viewHoldermall.mallimg.setTag(theImgURL);
		if (loadImage) {
			// An empty address means the row has no picture, so the placeholder branch further
			// down is taken.
			if (!"".equals(theImgURL)) {
				/**
				 * 如果从缓存中加载图片的话，可以采用如下的代码
				 */
				Bitmap bitmap = imageCache
						.getBitmapFromCache(theImgURL);
				if (bitmap == null) { // 先从缓存中读数据，如果没有再从SDCard中取
					// The file name is derived from the address, for example "x/y:z" is looked up
					// as "x_y_z.png" inside getCachePath().
					bitmap = getCacheImgBitmap(this
							.getUrlImgName(theImgURL));
					// A bitmap read from storage is put into the memory cache, so the next bind of
					// the same address skips the file read.
					if (bitmap != null) {
						imageCache
								.addBitmap2Cache(theImgURL, bitmap);
					}
				}

				if (bitmap == null) { // 缓存中和SDCard中都没有数据，那么就从网络中获取图片数据
					// The placeholder shows until the download ends, and the callback sets the
					// image only if this holder still shows the same row's address.
					viewHoldermall.mallimg.setImageResource(R.drawable.xiangqing_pic);
					// A new ImageCacheMgr is made for each miss, and its drawable is not added to
					// this adapter's ImageCache here.
					new ImageCacheMgr(context).getDrawable(theImgURL,
							new ImageCacheMgr.ImageCacheCallBack() {
								public void getDrawable(Drawable drawable) {
									if (theImgURL.equals(viewHoldermall.mallimg.getTag())) {
										viewHoldermall.mallimg
												.setImageDrawable(drawable);
									}
								}
							});
				} else {
					// Wrapping the bitmap with the app's resources lets the drawable scale for the
					// screen density.
					drawable = new BitmapDrawable(context.getResources(),
							bitmap);
					viewHoldermall.mallimg.setImageDrawable(drawable);
				}
			} else {
				// The placeholder is decoded from resources again on every such bind instead of
				// being reused.
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.xiangqing_pic);
				drawable = new BitmapDrawable(context.getResources(), bitmap);
				viewHoldermall.mallimg.setImageDrawable(drawable);
			}
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.xiangqing_pic);
			drawable = new BitmapDrawable(context.getResources(), bitmap);
			viewHoldermall.mallimg.setImageDrawable(drawable);
		}

		return convertView;
	}

	/**
	 * Returns null when the file is absent or can't be decoded, which is what
	 * BitmapFactory.decodeFile gives for those cases; any thrown exception is printed and also
	 * yields null.
	 */
	public static Bitmap getCacheImgBitmap(String imageName) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory
					.decodeFile(getCachePath() + File.separator + imageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Relative folder that getCachePath places under the external storage root or under the
	 * filesystem root.
	 */
	private static final String IMAGE_CACHE_PATH = "hsh/hif/images";

	/**
	 * 得到图片全路径名
	 */
	public static String getCachePath() {
		String cacheP = IMAGE_CACHE_PATH;
		if (IsSdCard()) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			String newPath = IMAGE_CACHE_PATH;

			// The constant is relative, so it never starts with the absolute storage path and the
			// root is prefixed: a root of /storage/emulated/0 yields
			// /storage/emulated/0/hsh/hif/images.
			if (!newPath.startsWith(sdCardDir.getAbsolutePath())) {
				newPath = sdCardDir.getAbsolutePath() + File.separator
						+ IMAGE_CACHE_PATH;
			}
			cacheP = newPath;
		} else {
			// Without mounted storage the folder is anchored at the filesystem root instead.
			cacheP = File.separator + cacheP;
		}

		return cacheP;
	}

	/**
	 * 判断SDCard是否可用
	 */
	public static boolean IsSdCard() {
		boolean nIsSaveSdCard = false;

		// Only the MEDIA_MOUNTED state counts as usable; read-only or absent storage gives false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			nIsSaveSdCard = true;
		}

		return nIsSaveSdCard;
	}

	/**
	 * 把图片地址中的 / 和 : 替换为 _ 并加上 .png 后缀，作为缓存文件名
	 */
	public static String getUrlImgName(String imageUrl) {

		String imgName = imageUrl;

		// replaceAll takes regular expressions, but / and : have no special meaning in them, so
		// every occurrence is swapped for _ literally.
		imgName = imgName.replaceAll("/", "_").replaceAll(":", "_");
		return imgName + ".png";
	}

}
