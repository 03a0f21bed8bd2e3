/*
 * Downloads an image over HTTP on a background thread and hands it to a caller's Handler.
 * RunThread wraps the handler and URL in a ConnThread, starts it on a new Thread and returns true
 * at once. The thread fetches and decodes the bitmap, then posts a message whose what is 1 and
 * whose obj is the bitmap.
 */
package com.jallevel.hife;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImgServer {

	//创建线程：
	public 	ConnThread  CreateBmpThread(Handler handler,String url)
	{
		// The handler and URL must both be set before the runnable is started, since run reads
		// them directly.
		ConnThread ct=new ConnThread();
		ct.handler=handler;
		ct.url=url;
		
		System.out.println("创建线程成功");
		
		return ct;
	}
	//运行线程
	public boolean RunThread(Handler handler,String url)
	{
		System.out.println("开始");
		ConnThread conn= CreateBmpThread( handler, url);
		Thread thread = new Thread(conn);
		thread.start();
		System.out.println("线程运行");
		return true;
	}
	
	//加载图片
	private Bitmap HttpBitmap(String bmpurl) throws IOException{
		// Throws MalformedURLException, an IOException, for a bad URL string, so that case also
		// ends in the empty message below.
		URL url = new URL(bmpurl);
		System.out.println(url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.connect();
		InputStream is = conn.getInputStream();
		// decodeStream returns null rather than throwing when the bytes are not an image, so a
		// message can carry a null bitmap.
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		is.close();
		conn.disconnect();
		System.out.println(bitmap);
		System.out.println("图片加载");
		return bitmap;
	}

	
	class ConnThread implements Runnable {
		public String url;
		public Bitmap bmp;
		public Handler handler;

		@Override
		public void run() {
			try {
				System.out.println("线程执行中。。。");
				System.out.println(url);
				bmp = HttpBitmap(url);
				System.out.println(bmp);
				System.out.println("加载图片结束。。。");
				Message msg = new Message();
				msg.what = 1;
				msg.obj = bmp;
				System.out.println("消息发送中。。。");
				// The message is delivered on the handler's looper thread, so the receiver can
				// touch views there.
				handler.sendMessage(msg);
			} catch (IOException e) {
				e.printStackTrace();
				// The handler learns of the failure as a message without a picture.
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	

}
