/*
 * Keeps downloaded images as PNG files in one folder, placed on external storage when it is
 * mounted, and hands them to a caller through a callback. getDrawable turns the URL into a file
 * name and tries the stored file first. On a miss, downLoadImage fetches the URL on a new thread,
 * cacheImageBitmap compresses and writes the image, and the result is posted to handler, which
 * calls the callback on the thread that created the instance. The compression settings are static
 * and shared by every instance, while callBack belongs to one instance and is replaced by each
 * getDrawable call.
 */
package com.jallevel.imageCacheMgr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageCacheMgr {
	/**
	 * 下载图片成功
	 */
	private static final int DOWNLOAD_MSG_OK=200001;
	/**
	 * 下载图片失败
	 */
	private static final int DOWNLOAD_MSG_NG=200002;
	/**
	 * 图片缓存ISD卡目录
	 */
	public static final String IMAGE_CACHE_PATH="hsh/hif/images";
	/**
	 * Target size and quality for ImageCompressUtil, set only by the four-argument getDrawable;
	 * while both are 0, cacheImageBitmap uses the one-argument compression.
	 */
	private static int bitmapSize=0;
	private static int bitmapQuality=0;
	private ImageCacheCallBack callBack;
	/**
	 * A value of -1 means no fallback image, so a failed download then never reaches the callback.
	 */
	private int defaulImgRid=-1;
	/**
	 * 设置图片回调控件
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// This runs on the creating thread's looper, so the callback may touch views; msg.obj
			// holds either the stored file name or the Bitmap, as chosen in downLoadImage.
			switch (msg.what) {
			case DOWNLOAD_MSG_OK:
				// The image is decoded again from the file just written, so what the callback gets
				// is the stored, possibly compressed, version; a download that could not be stored
				// comes as the bitmap itself.
				if(msg.obj instanceof Bitmap){
					callBack.getDrawable(new BitmapDrawable(context.getResources(), (Bitmap)msg.obj));
					break;
				}
				String imgName=(String)msg.obj;
				callBack.getDrawable(getCacheImgDrawable(context, imgName));
				break;
			case DOWNLOAD_MSG_NG:
				if(defaulImgRid!=-1){
					callBack.getDrawable(getDrawableFromRes(context, defaulImgRid));
				}
				break;
			default:
				break;
			}
		}
	};
	private Context context;
	
	
	/**获取图片缓存路径*/
	public static String getCachePath(){
		// With storage mounted, the relative folder goes under the external storage root, so a
		// root of /sdcard gives /sdcard/hsh/hif/images; otherwise the result is /hsh/hif/images.
		String cacheP=IMAGE_CACHE_PATH;
		if(IsSdCard()){
	    	File sdCardDir=Environment.getExternalStorageDirectory();
	    	if(!cacheP.startsWith(sdCardDir.getAbsolutePath()))
	    	cacheP=sdCardDir.getAbsolutePath()+File.separator+IMAGE_CACHE_PATH;
	    }
	    else{
	    	cacheP=File.separator+cacheP;
	    }
		return cacheP;
	}
	
	/**获取缓存滴图片*/
	public static Bitmap getCacheImgBitmap(String imageName){
		Bitmap bitmap=null;
		try {
			// decodeFile gives null for a missing or undecodable file, and callers read null as a
			// cache miss.
			bitmap=BitmapFactory.decodeFile(getCachePath()+File.separator+imageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**获取缓存图片的drawable*/
	public static Drawable getCacheImgDrawable(Context context,String imageName){
		Drawable drawable=null;
		// Returns null on a miss, which getDrawable uses to decide to download.
		Bitmap bitmap=ImageCacheMgr.getCacheImgBitmap(imageName);
		if(bitmap!=null){
			try {
				drawable = new BitmapDrawable(context.getResources(), bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		return drawable;
	}
	
	/**获取资源文件中默认的drawable*/
	public static Drawable getDrawableFromRes(Context context,int defaultImgRid){
		Drawable drawable=null;
		try {
			// A missing resource id is logged and yields null rather than throwing.
			drawable=context.getResources().getDrawable(defaultImgRid);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		
		return drawable;
	}
	
	/**
	 * Same lookup as getCacheImgDrawable, but the BitmapDrawable is built without a Resources
	 * object, so no screen density is taken from a context.
	 */
	@Deprecated
	public static Drawable getCacheImageDrawable(String imageName){
		Drawable drawable=null;
		Bitmap bitmap=ImageCacheMgr.getCacheImgBitmap(imageName);
		if(bitmap!=null){
			try {
				drawable = new BitmapDrawable(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		return drawable;
	}
	/**
	 * 缓存图片
	 * @param image
	 * @param imgName
	 * @return whether the file was written
	 */
	public static boolean cacheImageBitmap(Bitmap image,String imgName){
		if(image==null){
			return false;
		}
		Bitmap imageTemp;
		// Quality 100 stores the bitmap as given, quality 1 to 99 with a positive size uses both
		// settings, and anything else falls back to the one-argument compression. For example,
		// size 200 and quality 80 call getCompimageWithBitmap(image, 200, 80).
		if(bitmapQuality==100){
			//不压缩
			imageTemp=image;
		}else{
			if(bitmapSize>0&&bitmapQuality>0&&bitmapQuality<100){
				imageTemp=ImageCompressUtil.getCompimageWithBitmap(image, bitmapSize, bitmapQuality);
			}else{
				imageTemp=ImageCompressUtil.getCompimageWithBitmap(image);
			}
		}

		String cachPath=getCachePath();
		File cPath=new File(cachPath);
		if(!cPath.exists()){
			// mkdirs creates every missing parent; if it fails, the error shows up when the file
			// is opened below.
			cPath.mkdirs();
		}
		FileOutputStream fOut = null;
		boolean written = false;
		try {
			File imgFile=new File(cachPath+File.separator+imgName);
			// createNewFile does nothing when the file exists, and the stream then truncates it,
			// so an earlier copy is replaced.
			imgFile.createNewFile();
			fOut = new FileOutputStream(imgFile);
			// PNG ignores the quality argument, so any size reduction happens in ImageCompressUtil
			// beforehand; written stays false if opening the file failed.
			written = imageTemp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		// The stream is flushed and closed whenever it was opened, whatever compress returned.
		if(fOut!=null){
			try {
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return written;
	}
	
	/**获取带图片url的bitmap*/
	public static Bitmap getHttpBitmap(String url){
		Bitmap bitmap = null;
		try{
			// This is a blocking network read, which downLoadImage runs on its own thread; any
			// failure, including a malformed URL, yields null.
			InputStream in = new URL(url).openStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**获取图片路径中的图片名*/
	public static String getUrlImgName(String imageUrl){
			String imgName=imageUrl;
			imgName=imgName.replaceAll("/", "_").replaceAll(":", "_");
			imgName=imgName+".png";
			return imgName;
	}
	
	/**判断内存卡是否存在*/
	public static boolean IsSdCard(){
        boolean nIsSaveSdCard;            
        // Only MEDIA_MOUNTED counts, so read-only or absent storage gives false.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	nIsSaveSdCard=true;                    
        }
        else{
        	nIsSaveSdCard=false;                   
        }
        return nIsSaveSdCard;
    }
	
	public ImageCacheMgr(Context context) {
		this.context=context;
	}
	
    /**
     * 图片缓存中初始化imageCacheMgr，设置图片未取到的默认图片。
     * @param defaultImgRid
     * @param context
     */
	public ImageCacheMgr(Context context,int defaultImgRid){
    	this.defaulImgRid=defaultImgRid;
    	this.context=context;
    }
	
    /**
     * 根据imageUrl下载图片并缓存到本地。
     * @param imageUrl  图片网络路径。
     */
    public void downLoadImage(final String imageUrl){
    	// Each call starts its own thread, and the result reaches the callback only through
    	// handler.
    	new Thread(new Runnable() {
			@Override
			public void run() {
				String imgName=getUrlImgName(imageUrl);
				String theDownUrl=imageUrl;
				Bitmap bitmap=getHttpBitmap(theDownUrl);
				if(bitmap!=null){
					Message msg=new Message();
					msg.what=DOWNLOAD_MSG_OK;
					msg.obj=cacheImageBitmap(bitmap,imgName)?imgName:bitmap;
					handler.sendMessage(msg);
				}else{
					handler.sendEmptyMessage(DOWNLOAD_MSG_NG);
				}
			}
		}).start();
    }

    /**
     * 本地获取图片，如果未取到则到网络上获取并保存至本地。
     * @param imageUrl 网络地址。
     * @param bitmapSize 压缩后的目标图片尺寸。
     * @param bitmapQuality 压缩后的图片质量。0-100.不压缩传递100.
     * @param callBack 回调函数。
     */
    public void getDrawable(String imageUrl,int bitmapSize,int bitmapQuality,ImageCacheCallBack callBack){
    	// This overwrites the shared static compression settings and this instance's callback, so
    	// with overlapping requests on one instance every download reports to the most recent
    	// callback.
    	this.callBack=callBack;
    	ImageCacheMgr.bitmapSize=bitmapSize;
    	ImageCacheMgr.bitmapQuality=bitmapQuality;
    	String imgName=getUrlImgName(imageUrl);
    	// A stored hit calls back synchronously before returning, while a miss calls back later
    	// from handler.
    	Drawable drawable=getCacheImgDrawable(context, imgName);
    	if(drawable!=null){
    		callBack.getDrawable(drawable);
    	}else{
    		downLoadImage(imageUrl);
    	}
    }

    /**
     * 本地获取图片，如果未取到则到网络上获取并保存至本地。
     * @param imageUrl 网络地址。
     * @param callBack 回调函数。
     */
    public void getDrawable(String imageUrl,ImageCacheCallBack callBack){
    	// The static compression settings stay as the last four-argument call left them.
    	this.callBack=callBack;
    	String imgName=getUrlImgName(imageUrl);
    	Drawable drawable=getCacheImgDrawable(context, imgName);
    	if(drawable!=null){
    		callBack.getDrawable(drawable);
    	}else{
    		downLoadImage(imageUrl);
    	}
    }
    
   
    /**
     * 获取图片回调函数。
     */
	public interface ImageCacheCallBack{
		/**
	     * 获取图片回调函数。如果未取到图片则返回默认图片。
	     * @param drawable
	     */
		void getDrawable(Drawable drawable);
	}
}
