/*
 * Adapts a list of maps into offer rows, copying text fields such as name, price, address and
 * seller into a reused ViewHolder1. Each row's image comes from index_img by a fixed lookup order.
 * It first checks the in-memory ImageCache, then a PNG file in the cache directory named by
 * getUrlImgName from the URL, and last downloads it through ImageCacheMgr while a placeholder
 * shows. When loadImage is false or the row has no URL, only the placeholder is shown. The static
 * helpers build that cache directory from the external storage state.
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

public class Fulilist  extends BaseAdapter  {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> list1;
    /**
     * Reused by every bind, so it holds only the drawable built most recently.
     */
    BitmapDrawable drawable;
	/**
	 * Memory cache owned by this adapter, keyed by image URL.
	 */
	ImageCache imageCache;
	/**
	 * A relative path; getCachePath places it under external storage or under the filesystem root.
	 */
	private static final String IMAGE_CACHE_PATH = "hsh/hif/images";
	/**
	 * When false, every row shows the placeholder and no image is looked up or downloaded.
	 */
	boolean loadImage = true; 
	public Fulilist(Context context,ArrayList<Map<String, Object>> list,boolean loadImage) {		
		this.context=context;
		layoutInflater = LayoutInflater.from(context);
		this.loadImage = loadImage;
		imageCache = new ImageCache();
		this.list1 = list;
	}


	@Override
	public int getCount() {	
		// A null list counts as no rows.
		return list1==null?0:list1.size();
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder1 viewHolder1 ;
		if (convertView == null){
        	convertView = this.layoutInflater.inflate(R.layout.itemfulitest, null);
        	viewHolder1 = new ViewHolder1();
        	viewHolder1.siteName = (TextView)convertView.findViewById(R.id.listinfo1);
        	viewHolder1.name=(TextView)convertView.findViewById(R.id.listtitle1);
        	viewHolder1.addr=(TextView)convertView.findViewById(R.id.add);
        	viewHolder1.img = (ImageView)convertView.findViewById(R.id.listimg1);
        	viewHolder1.mktprice=(TextView)convertView.findViewById(R.id.mktprice);
        	viewHolder1.price=(TextView)convertView.findViewById(R.id.price);
        	viewHolder1.mobile=(TextView)convertView.findViewById(R.id.fuliphone);
        	viewHolder1.seller_name=(TextView)convertView.findViewById(R.id.gong1);
        	viewHolder1.order_num=(TextView)convertView.findViewById(R.id.cumulativeorder);
        	viewHolder1.seller_id=(TextView)convertView.findViewById(R.id.seller_ida);
        	convertView.setTag(viewHolder1);
        }else {
        	viewHolder1 = (ViewHolder1)convertView.getTag();
        } 
		// Each field is set only when its key is present, so a missing key leaves the recycled
		// view's previous text.
		if(viewHolder1.siteName!=null&&list1.get(position).get("siteName")!=null){
			viewHolder1.siteName.setText(list1.get(position).get("siteName").toString());
		}
		if(viewHolder1.name!=null&&list1.get(position).get("name")!=null){
			viewHolder1.name.setText(list1.get(position).get("name").toString());
		}
		if(viewHolder1.addr!=null&&list1.get(position).get("addr")!=null){
			// The text "null" is treated as no address and clears the field.
			if(!"null".equals(list1.get(position).get("addr").toString())){
				viewHolder1.addr.setText(list1.get(position).get("addr").toString());
			}else{
				viewHolder1.addr.setText("");
			}	
		}
		if(viewHolder1.mktprice!=null&&list1.get(position).get("mktprice")!=null){
			viewHolder1.mktprice.setText(list1.get(position).get("mktprice").toString());
		}	
		if(viewHolder1.price!=null&&list1.get(position).get("price")!=null){
			viewHolder1.price.setText(list1.get(position).get("price").toString());
		}
		if(viewHolder1.mobile!=null&&list1.get(position).get("mobile")!=null){
		    viewHolder1.mobile.setText(list1.get(position).get("mobile").toString());
		}
		if(viewHolder1.seller_id!=null&&list1.get(position).get("seller_id")!=null){
		    viewHolder1.seller_id.setText(list1.get(position).get("seller_id").toString());
		 }  
		if(viewHolder1.order_num!=null&&list1.get(position).get("order_num")!=null){
			viewHolder1.order_num.setText(list1.get(position).get("order_num").toString());
		}	
		if(viewHolder1.seller_name!=null&&list1.get(position).get("seller_name")!=null){
			viewHolder1.seller_name.setText(list1.get(position).get("seller_name").toString());
		}
		
		/*---给显示图片赋值---*/
		// A row without "index_img" shows the placeholder. The image view is tagged with the
		// row's address, so a late download only lands on the row it was made for.
		final String theImgURL = list1.get(position).get("index_img") == null ? "" : list1.get(position).get("index_img").toString() ;
		viewHolder1.img.setTag(theImgURL);
		if (loadImage == true) {
			if (!"".equals(theImgURL)) {
				// The memory cache is checked first; on a miss the disk file is tried, and a hit
				// there is added to memory so later binds skip the file read.
				Bitmap thePic = imageCache.getBitmapFromCache(theImgURL);
				if (thePic == null) { 
					thePic = getCacheImgBitmap(getUrlImgName(theImgURL));
					if ( thePic != null) {
						imageCache.addBitmap2Cache(theImgURL, thePic);		
					}
				} 
				if (thePic == null) {
					// The placeholder shows until the download ends. The download callback may
					// arrive after this view has been recycled for another row, so it sets the
					// image only if the view still shows this row.
					viewHolder1.img.setImageResource(R.drawable.xiangqing_pic);
					final ViewHolder1 holder = viewHolder1;
					// A new manager is made for each bind that needs a download.
					ImageCacheMgr imgMgr = new ImageCacheMgr(context);
					imgMgr.getDrawable(theImgURL, new ImageCacheMgr.ImageCacheCallBack() {
						@Override
						public void getDrawable(Drawable drawable) {
							if (theImgURL.equals(holder.img.getTag())) {
								holder.img.setImageDrawable(drawable);
							}
						}
					});
				}else{
					// A cached bitmap is shown at once, with no download.
					drawable = new BitmapDrawable(context.getResources(),thePic);			
					viewHolder1.img.setImageDrawable(drawable);
				}
			} else {
				// Without a URL, the placeholder is decoded again on every bind.
				Bitmap thePic = BitmapFactory.decodeResource(context.getResources(), R.drawable.xiangqing_pic);
				drawable = new BitmapDrawable(context.getResources(),thePic);
				viewHolder1.img.setImageDrawable(drawable);
			}
		} else {
			Bitmap thePic = BitmapFactory.decodeResource(context.getResources(), R.drawable.xiangqing_pic);
			drawable = new BitmapDrawable(context.getResources(),thePic);
			viewHolder1.img.setImageDrawable(drawable);
		}
		return convertView;	
	}

	/**
	 * 从缓存目录读取图片文件
	 * @param imageName
	 * @return
	 */
	public static Bitmap getCacheImgBitmap(String imageName) {
		try {
			// decodeFile returns null for a missing or unreadable file, so a miss and an error
			// both give null.
			String thePath = getCachePath();
			String filePath = thePath + File.separator + imageName;
			Bitmap thePic = BitmapFactory.decodeFile(filePath);
			return thePic;
		} catch(Exception e) { 
			e.printStackTrace(); 
		} 
		return null;
	}

	/**
	 * 获得图片内容存储路径
	 * @return
	 */
	public static String getCachePath() {
		String filePath = IMAGE_CACHE_PATH;
		// Example: with mounted storage rooted at /sdcard the result is /sdcard/hsh/hif/images;
		// without it, /hsh/hif/images.
		if (IsSdCard()) { 
			File sdCardDir = Environment.getExternalStorageDirectory(); 
			// The storage root is added only to a path not already under it.
			if(!filePath.startsWith(sdCardDir.getAbsolutePath())) {
				filePath = sdCardDir.getAbsolutePath() + File.separator + filePath;
			}
		} else {
			filePath = File.separator + filePath;
		} 
		return filePath;
	}
	/**
	 * 把网络图片地址中的/ :都转换成_，再加上png后缀作为文件名
	 * @return String
	 */
	public static String getUrlImgName(String imageUrl)
	{
		String imgName = imageUrl;
		imgName = imgName.replaceAll("/", "_").replaceAll(":", "_");
		imgName = imgName + ".png";
		return imgName;
	}

	/**
	 * 判断是否有SdCard
	 * @return boolean
	 */
	public static boolean IsSdCard() {
		boolean nIsSaveSdCard = false;
		String nCheckSdStatus = Environment.getExternalStorageState();
		// Only the fully mounted state counts; read-only or absent storage gives false.
		if (nCheckSdStatus.equals(Environment.MEDIA_MOUNTED)) {
			nIsSaveSdCard = true;
		}
		return nIsSaveSdCard;
	}
}
