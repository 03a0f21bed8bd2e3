/*
 * Binds a list of string-keyed maps to rows that show name, opening begin and end, seller name,
 * intro, address and mobile text, plus a picture from "index_img". getView reuses rows through a
 * ViewHoldersport kept in the view's tag and resets the picture to a placeholder before any
 * lookup. The picture is looked up in this adapter's memory ImageCache, then in a file on storage
 * named by getUrlImgName, and last fetched over the network by ImageCacheMgr. The static helpers
 * build the storage path with the same rules as Malllist's.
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

public class Outdoorsportlist extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference from the constructor; a null list gives an empty adapter.
	 */
	private List<Map<String, Object>> list;
	/**
	 * When false, rows keep the placeholder set in getView and no cache, file or network lookup is
	 * made.
	 */
	boolean loadImage=true;
	ImageCache imageCache;
	/**
	 * Scratch field that is replaced with a new drawable each time a bitmap from memory or storage
	 * is shown.
	 */
	BitmapDrawable drawable;

	

	public Outdoorsportlist(Context context,ArrayList<Map<String, Object>> theTemp1,boolean loadImage) {
		this.context = context;
        layoutInflater=LayoutInflater.from(this.context) ;
        this.loadImage=loadImage;
        this.imageCache = new ImageCache();
        this.list=theTemp1;
	}

	public int getCount() {
		return list==null ? 0 :list.size();
	}

	public Object getItem(int position) {
		// Returns the row's map itself, and List.get throws when the position is out of range.
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHoldersport viewHolder;
		// Child views are found once per inflated view and stored in its tag, so recycled views
		// skip the lookups.
		if (convertView == null) {
			 convertView = layoutInflater.inflate(R.layout.itemoutdoorstest, null);
             viewHolder = new ViewHoldersport();
             viewHolder.name = (TextView)convertView.findViewById(R.id.huwaititle);
             viewHolder.open_begin= (TextView)convertView.findViewById(R.id.open_begin);
             viewHolder.open_end=(TextView)convertView.findViewById(R.id.open_end);
             viewHolder.img=(ImageView)convertView.findViewById(R.id.huwaiiimage);
             viewHolder.seller_name=(TextView)convertView.findViewById(R.id.sportsellername);
             viewHolder.intro=(TextView)convertView.findViewById(R.id.sportintro);
             viewHolder.addr=(TextView)convertView.findViewById(R.id.sportaddr);
             viewHolder.mobile=(TextView)convertView.findViewById(R.id.sportmobile);
             convertView.setTag(viewHolder);
        } else {
             viewHolder = ( ViewHoldersport) convertView.getTag();
        }
		// Each text key is optional: when the key is absent or the view is missing from the
		// layout, that field isn't set.
		if( viewHolder.name != null&& list.get(position).get("name") != null)
		{   
			viewHolder. name.setText((list.get(position).get("name")).toString());
        }
		if( viewHolder.open_begin != null&& list.get(position).get("open_begin") != null)
		{   
			viewHolder. open_begin.setText((list.get(position).get("open_begin")).toString());
        }
		
		if( viewHolder.open_end != null&& list.get(position).get("open_end") != null)
		{   
			viewHolder.open_end.setText((list.get(position).get("open_end")).toString());
        }
	     if( viewHolder.seller_name != null&& list.get(position).get("seller_name") != null)
	     {   
	             viewHolder.seller_name.setText((list.get(position).get("seller_name")).toString());
	     }
	     
	     if( viewHolder.intro != null&& list.get(position).get("intro") != null)
	     {   
	             viewHolder.intro.setText((list.get(position).get("intro")).toString());
	     }
	     
	     if( viewHolder.addr != null&& list.get(position).get("addr") != null)
	     {   
	             viewHolder.addr.setText((list.get(position).get("addr")).toString());
	     }
	     
	     if( viewHolder.mobile != null&& list.get(position).get("mobile") != null)
	     {   
	             viewHolder.mobile.setText((list.get(position).get("mobile")).toString());
	     }
	     
          // A missing "index_img" counts as no picture. The picture is reset first, so a recycled
          // row shows the placeholder until this row's own picture is set.
          final String theImgURL = list.get(position).get("index_img") == null ? "" : list.get(position).get("index_img").toString();
          viewHolder.img.setImageResource(R.drawable.xiangqing_pic);
          viewHolder.img.setTag(theImgURL);
          // The placeholder set above stays when loading is off or the address is empty.
          if(loadImage)
          {
        	  if( !"".equals(theImgURL) )
          	  {
                  /** 
                   * 如果从缓存中加载图片的话，可以采用如下的代码     
                   */     		 
        		  Bitmap bitmap = imageCache.getBitmapFromCache(theImgURL); //先从缓存中读数据，如果没有再从SDCard中取
        		  if(bitmap==null)
        		  {
        				// The address is turned into a file name, for example "x/y:z" becomes
        				// "x_y_z.png" inside getCachePath().
        				bitmap = getCacheImgBitmap(getUrlImgName(theImgURL));
        				imageCache.addBitmap2Cache(theImgURL, bitmap);
        		   }
        		  // A bitmap from memory or storage is wrapped with the app's resources so it
        		  // scales for the screen density.
        		  if( bitmap != null )
        		  {
				      viewHolder.img.setImageDrawable(drawable);
				      drawable = new BitmapDrawable(context.getResources(), bitmap);
				      viewHolder.img.setImageDrawable(drawable);
				  }
			      else//缓存中和SDCard中都没有数据，那么就从网络中获取图片数据
        		  {
				     // The network result is set only if the holder still shows this row's picture.
				     new ImageCacheMgr(context).getDrawable(theImgURL, new ImageCacheMgr.ImageCacheCallBack() {
					       // The drawable from the network isn't added to this adapter's
					       // ImageCache here, so a later bind of the same address goes through the
					       // memory and file lookups again.
					       public void getDrawable(Drawable drawable) {
                           if (theImgURL.equals(viewHolder.img.getTag()))
                           viewHolder.img.setImageDrawable(drawable);
					       }
				     });
				   }
        	    }
          }     
          return convertView;
	}
	
	/**
	 * Returns null if the file is missing or can't be decoded, and also when decoding throws,
	 * after printing the stack trace.
	 */
	public static Bitmap getCacheImgBitmap(String imageName)
	{
		Bitmap bitmap = null;	
		try{
			bitmap = BitmapFactory.decodeFile(getCachePath() + File.separator	+ imageName);
		}catch(Exception e){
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
	 * */
	public static String getCachePath()
	{
		String cacheP = IMAGE_CACHE_PATH; 
		if(IsSdCard())
		{
			File sdCardDir = Environment.getExternalStorageDirectory();
			String newPath = IMAGE_CACHE_PATH;
			
			// A relative constant never begins with the absolute root, so the root is prefixed: a
			// root of /storage/emulated/0 gives /storage/emulated/0/hsh/hif/images.
			if(!newPath.startsWith(sdCardDir.getAbsolutePath()))
			{
				newPath = sdCardDir.getAbsolutePath() + File.separator + IMAGE_CACHE_PATH;				
			}	
			cacheP = newPath;			
		}
		else
		{
			// Without mounted storage the folder is placed directly under the filesystem root.
			cacheP = File.separator + cacheP;
		}
	
		return cacheP;
	}
	
	/**
	 * 判断SDCard是否可用
	 * */
	public static boolean IsSdCard()
	{
		boolean nIsSaveSdCard = false;
		
		// Only a fully mounted state counts as usable, so read-only media returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			nIsSaveSdCard = true;
		}
		
		return nIsSaveSdCard;
	}
	
	
	/**
	 * 把图片地址中的 / 和 : 替换为 _ 并加上 .png 后缀，作为缓存文件名
	 * */
	public static String getUrlImgName(String imageUrl)
	{
		
		String imgName = imageUrl;
		
		// Both patterns are literal in regex terms, so every / and : becomes _; for example
		// "a/b:c" yields "a_b_c.png".
		imgName = imgName.replaceAll("/", "_").replaceAll(":", "_");
		return imgName+".png";
	}

}
