/*
 * Shows a full-screen splash that opens HomepageActivity and finishes after about one second. If a
 * banner image saved on an earlier launch exists in external storage, it is shown. At the same
 * time the banner list is fetched from the server. Its picture URL is stored in preferences, and
 * the image is downloaded on a background thread so a later launch can show it. The file field
 * links these steps: it first points at the cached image, then at the most recent download target.
 */
package com.dalberex.accountant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalberex.accountant.util.JsonUtil;
import com.dalberex.accountant.util.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {

	private Handler handler;
	static ImageView iv_welcome;
	private Context context;
	private File file;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		
		setContentView(R.layout.activity_welcome);
		iv_welcome=(ImageView)findViewById(R.id.iv_welcome);
		context=this;
		file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), getFileName(SharedPreferencesUtils.getInstance(context).getPicUrl()));
		if (file.exists()) {
			
			System.out.println("从缓存读取的");
			// decodeFile returns null when the file cannot be decoded as an image, so the view
			// keeps its layout image in that case.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());   //设置文件路径的位图
			if (bitmap!=null) {
				iv_welcome.setImageBitmap(bitmap);
			}
			
		}
		// The banner request is asynchronous, so the image shown on this launch is always the one
		// saved earlier; a new download only affects later launches.
		initBanner();
		new mThread().start();
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Only arg1 == 1, sent by mThread, triggers navigation; finishing here keeps Back
				// from returning to the splash.
				if(msg.arg1==1){
			          startActivity(new Intent(WelcomeActivity.this,HomepageActivity.class));
			    	  finish();
			      }
			}
			
		};
		
	}
	public void initBanner() {
		HttpUtils httpUtil = new HttpUtils();
		// An expiry of 0 makes every call go to the network instead of reusing a cached response.
		httpUtil.configCurrentHttpCacheExpiry(0);
		// xutils使用
		httpUtil.send(HttpRequest.HttpMethod.GET,"https://api.accounting.example/System/banner/type/1",new RequestCallBack<String>() {
					@Override
					public void onFailure(
							HttpException error,
							String msg) {
						LogUtils.e("请求失败");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("banner=welcome="+ responseInfo.result);
						JSONObject jsonobject = JsonUtil.getJsonObject(responseInfo.result);
						boolean success = JsonUtil.getBoolean(jsonobject, "success");
						if (success) {
							JSONArray jsonarray = JsonUtil.getJsonArray(jsonobject, "data");
							if (jsonarray!=null) {
								// Every element overwrites the stored URL and starts its own
								// download, so with several banners the last element's URL is the
								// one kept in preferences.
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject banner = JsonUtil.getJsonObject(jsonarray, i);
									String pic_url = JsonUtil.getString(banner, "pic_url");
									
									SharedPreferencesUtils.getInstance(context).setPicUrl(pic_url);
									LogUtils.e("pic_url="+pic_url);
								
									saveImage(SharedPreferencesUtils.getInstance(context).getPicUrl());
								}
							}
							
						}else {
							// The deleted file is whichever one the field points to now: the path
							// chosen in onCreate, or the target of the latest saveImage call.
							file.delete();
							SharedPreferencesUtils.getInstance(context).setPicUrl("");
						}
					}
		});
	}
	
	
	//下载图片并保存到本地文件
		public void saveImage(final String path) {
			System.out.println("从网上下载的");
			// The field is updated so that a later server failure deletes this newest file, while
			// the thread writes to the captured target even if the field changes again.
			file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), getFileName(path));
			final File target = file;
			new Thread() {
				public void run() {
				try {
					URL url = new URL(path);
					HttpURLConnection httpUrlConnection = (HttpURLConnection)url.openConnection();
					httpUrlConnection.setRequestMethod("GET");
					httpUrlConnection.setConnectTimeout(5000);
					httpUrlConnection.setReadTimeout(5000);
					httpUrlConnection.connect();
					// Only a 200 response writes the file; any other status leaves the existing
					// file untouched.
					if(httpUrlConnection.getResponseCode()==200){
						InputStream inputStream = httpUrlConnection.getInputStream();
						FileOutputStream fileOutputStream = new FileOutputStream(target);
						try {
							//获取每一次循环读取到内存的数据
							int len = 0;
							//创建缓冲区
							byte[] buffer = new byte[1024];
							// Each read fills up to 1024 bytes and returns -1 at end of stream, so
							// exactly the bytes received are written.
							while ((len=inputStream.read(buffer))!=-1) {
								fileOutputStream.write(buffer,0,len);
							}
						} finally {
							fileOutputStream.close();
							inputStream.close();
						}
					}
					
				} catch (Exception e) {
					// Any network or file error is only printed, and the splash navigation
					// continues regardless.
					e.printStackTrace();
					
				}
				};
				
			}.start();
			
			
		}
		//把图片的url按照字符截取成最后一串字符
		public String getFileName(String url) {
			int lastSlash = url.lastIndexOf("/");
			return url.substring(lastSlash+1);
		}
	/**
	 * Waits one second off the main thread, then posts arg1 = 1 to the handler. If the sleep is
	 * interrupted, no message is sent and the splash stays open.
	 */
	class mThread extends Thread{

		@Override
		public void run() {
			super.run();
			
			try {
				sleep(1000);
				Message msg=new Message();
				msg.arg1=1;
				handler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
}
