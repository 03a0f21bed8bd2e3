/*
 * Checks a server for a newer app version and, if the user agrees, downloads the package and hands
 * it to the system installer. checkUpdateInfo sends the current version through GetAsyncJsonTask.
 * Its callback stores the description in des and the download link in spec, then opens the notice
 * dialog. Accepting opens a progress dialog and starts a background thread that streams spec into
 * FILE_NAME and reports to the handler with progress, install or error messages. installApp runs
 * on the handler's thread and installs only a package whose name and signatures match the running
 * app.
 */
package com.jallevel.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jallevel.communication.GetAsyncJsonTask;
import com.jallevel.communication.IGetJsonTask;
import com.jallevel.communication.Utils;
import com.jallevel.hife.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppManager {	
	/**
	 * This app's own autoupdate folder, where no other app can write between the signer check and
	 * the install; the apk is always written to the same file and overwritten.
	 */
	private final String FILE_PATH; 
	/**
	 * Message codes for the handler: progress update, install and error toast. They only need to
	 * differ from each other.
	 */
	private final static int UPDATE_TOKEN = 0x29; 
	private final static int INSTALL_TOKEN = 0x31; 
	private final static int MSG_TOKEN = 0x33;
	private final static String FILE_SEPARATOR =  "/" ; 
	private final String FILE_NAME; 
	private ProgressBar progressBar; 
	private Dialog dialog; 
	/**
	 * Percentage written by the download thread before each UPDATE_TOKEN and read by the handler.
	 */
	private int curProgress; 
	/**
	 * Set by the Cancel button. The download loop checks it before each write, then stops without
	 * sending any message.
	 */
	private boolean isCancel; 
	private final Context context; 
	private String message="检测到本程序有新版本发布！\r\n 本次更新内容:";
	private String spec="";
	private String errorMsg="";
	/**
	 * When true, a reply saying no update is needed still produces an up-to-date toast; false
	 * keeps that case silent.
	 */
	boolean showMsg =false;
	public  UpdateAppManager(Context context) 
	{ 
		this.context = context; 
		FILE_PATH = context.getDir("autoupdate", Context.MODE_PRIVATE) + FILE_SEPARATOR;
		FILE_NAME = FILE_PATH + "autoupdate.apk";
	} 
	/*** 
	 * 检测软件更新
	 */ 
	public void checkUpdateInfo(boolean theShowMsg) 
	{ 
		showMsg =theShowMsg;
		
		try
		{
			GetAsyncJsonTask task = new GetAsyncJsonTask(
					new IGetJsonTask(){
		        		public void callback(JSONObject jsonobject)
		        		{
		        			try {
		        				// A null reply, or any status other than "1", ends the check with
		        				// no message, even when showMsg is true.
		        				if(jsonobject==null)
		        				{
		        					return;
		        				}
	        					if(jsonobject.has("status") && jsonobject.getString("status").equals("1"))
	        					{
	        						if(jsonobject.has("needUpdate") && jsonobject.getString("needUpdate").equals("true"))
	        						{
	        							// Each escaped newline sequence in the description becomes
	        							// a line break.
	        							String info = jsonobject.getString("desc").replace("\\n", "\r\n");
	        							des =info;
	        							spec=jsonobject.getString("url"); 
	        							showNoticeDialog();
	        						}else
	        						{
	        							if(showMsg)
	        								showMessage.showToast(context, "您的版本是最新版本，无需更新！",Toast.LENGTH_SHORT);
	        							
	        						}
	        					}
		        			} catch (JSONException e1) {
		        				e1.printStackTrace();
		        			} 
		        		}
		        	});
			// Falls back to "0.0" when the config lookup throws, giving a payload of
			// {version:0.0,type:"android"}.
			String currentVersion ="0.0";
			try
			{
				currentVersion =(String) Utils.getNetConfigProperties().get("CurrentVersion"); 
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			task.execute(new String[] {"mobile/getVersionInfo.do","{version:"+currentVersion+",type:\"android\"}"});
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	} 
	String android_2; 
	String des; 
	/*** 
	 * 显示提示对话框
	 */ 
	private void showNoticeDialog() 
	{ 
		// Download closes this dialog and moves on to the progress dialog; the other button only
		// closes it, so nothing is fetched.
		new AlertDialog.Builder(context)
		.setTitle("软件版本更新")
		.setMessage(message+"\n"+des)
		.setPositiveButton("下载", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss(); 
				showDownloadDialog(); 
			} 
		}) 
		.setNegativeButton("以后再说", new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss(); 
			} 
		}) 
		.create().show(); 
	} 
	/*** 
	 * 显示下载对话框
	 */ 
	private void showDownloadDialog() 
	{ 
		// progressBar must be set before downloadApp starts, because the first UPDATE_TOKEN writes
		// to it.
		View view = LayoutInflater.from(context).inflate(R.layout.progressbar, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setTitle("软件版本更新");
	    
	    builder.setView(view);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
	    { 
			public void onClick(DialogInterface dialog, int which)
			{ 
				
				dialog.dismiss(); 
				isCancel = true;
			} 
		});
		
	    // Kept in a field so the download thread and the handler can dismiss it when the download
	    // finishes or fails.
	    dialog = builder.create();
	    dialog.show(); 
	    
		downloadApp(); 
	} 
	/*** 
	 * 下载软件
	 */ 
	private void downloadApp() 
	{ 
		// Network and file work run on a separate thread; results come back only through handler
		// messages.
		new Thread(new Runnable() { 
			@Override
			public void run()
			{ 
				URL url = null; 
				HttpURLConnection conn = null; 
				InputStream in=null;
				FileOutputStream out = null;
				try 
				{ 
					try {
						url = new URL(spec); 
						conn = (HttpURLConnection) url.openConnection(); 
						conn.connect(); 
						// getContentLength returns -1 when unknown; the download then ends with the
						// stream.
						long fileLength = conn.getContentLength(); 
						in = conn.getInputStream(); 
						File fileDir = new File(FILE_PATH); 
						if(!fileDir.exists())
						{ 
							fileDir.mkdir(); 
						}
						// Opens FILE_NAME in overwrite mode, so any earlier download is replaced.
						out = new FileOutputStream( new File(FILE_NAME));

						byte[] buffer = new byte[1024];
						int len; 
						long total = 0; 
					 
						while((len =in.read(buffer))!=-1)
						{ 
							if(isCancel)
							{
								break;
							}
							out.write(buffer, 0, len); 
							total+= len; 
							if(fileLength > 0)
							{
								// Example: 512 of 2048 bytes gives 0.25 × 100 = 25. When the
								// length is unknown this is skipped and the bar is not updated.
								curProgress=(int)(((float)total/fileLength)*100);  
								handler.sendEmptyMessage(UPDATE_TOKEN); 
							}
							// With a declared length, finishing is detected from it.
							if(fileLength > 0 && total>= fileLength)
							{ 
								//下载完成 
								break; 
							} 
						} 
						out.flush();  
						// The download is complete at the declared length or, without one
						// (-1), at the end of the stream; a stream that ends short of the
						// declared length is a failed download.
						if(!isCancel && total >= fileLength)
						{
							dialog.dismiss();
							handler.sendEmptyMessage(INSTALL_TOKEN);
						}else if(!isCancel)
						{
							errorMsg="下载失败,请稍后再试";
							handler.sendEmptyMessage(MSG_TOKEN);
						}
					}catch(Exception ew)
					{
						ew.printStackTrace();
						errorMsg="下载失败,请稍后再试";
						handler.sendEmptyMessage(MSG_TOKEN);
						
					}
				} 
				finally 
				{   
					// Closes the file, then the stream, then drops the connection, on success,
					// failure and cancel alike.
					if(out!=null)
					{
						try
						{
							out.close();
						}catch(IOException ex)
						{
							ex.printStackTrace();
						}
					}
					if(in!=null) 
					{ 
						try { 
							in.close(); 
						} catch (IOException e) { 
							e.printStackTrace(); 
						} 
					} 
					
					if(conn!=null)
					{ 
						conn.disconnect(); 
					} 
				} 
			} 
		}).start(); 
	} 
	/*** 
	 * 安装软件
	 */ 
	private void installApp() 
	{ 
		// Runs on the handler's thread after INSTALL_TOKEN; a missing file ends silently.
		File apkFile = new File(FILE_NAME); 
		if(!apkFile.exists())
		{ 
			return; 
		} 
		// A package that fails the check is deleted, so it is never offered to the installer.
		if(!hasSameSigner(apkFile))
		{
			apkFile.delete();
			errorMsg="下载失败,请稍后再试";
			showMessage.showToast(context, errorMsg,Toast.LENGTH_SHORT);
			return;
		}
		// The installer runs as another app: it may read the file, which only this app can write.
		apkFile.setReadable(true, false);
		Intent i =new Intent(Intent.ACTION_VIEW); 
		i.setDataAndType( 

			    Uri.parse("file://" + apkFile.toString()), 

			    "application/vnd.android.package-archive"); 

		context.startActivity(i);
	} 
	/**
	 * Reads the downloaded archive's package name and signatures and compares them with the
	 * installed app's. Returns false if the archive can't be parsed, has no signatures, names
	 * another package, or the installed info is missing. Arrays.equals needs the same signatures
	 * in the same order.
	 */
	private boolean hasSameSigner(File apkFile)
	{
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if(archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName))
		{
			return false;
		}
		try
		{
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		}catch(PackageManager.NameNotFoundException ex)
		{
			return false;
		}
	}
	/**
	 * Handler() binds to the looper of the thread that builds this object. Construction must
	 * therefore happen on a thread with a looper, such as the main thread, so the dialogs, toasts
	 * and installer launch in handleMessage run there.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() 
	{ 
		@Override
		public void handleMessage(Message msg)
		{ 
			switch (msg.what)
			{ 
				case UPDATE_TOKEN: 
					progressBar.setProgress(curProgress); 
				break; 
				case INSTALL_TOKEN: 
					installApp(); 
				break;
				case MSG_TOKEN:
					try
					{
						// Closes the progress dialog before the toast; the try keeps a failure
						// here from escaping the handler.
						dialog.dismiss(); 
						showMessage.showToast(context, errorMsg,Toast.LENGTH_SHORT);
					}catch(Exception ex)
					{
						System.out.print(ex.getMessage());
					}
					break;
				default:
				break; 
			} 
		} 
	}; 
}
