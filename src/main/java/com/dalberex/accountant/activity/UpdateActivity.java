/*
 * Downloads an update package from the URL in the "NEWURL" extra to a fixed file, then hands it to
 * the system installer. onCreate must call getPath before initView, because initView starts the
 * download to filepath. MyRequestCallBack drives a notification through the download's start,
 * progress, cancel and finish. Each progress callback also starts a PositionThread, which posts a
 * UIRunnable that shows the downloaded byte count. Destroying the activity cancels the download,
 * and a failed download finishes the activity.
 */
package com.dalberex.accountant.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.view.Window;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

/**
 * xutils下载类
 * 
 */
public class UpdateActivity extends Activity {

	private TextView tv;
	private HttpUtils http;
	private HttpHandler<File> httpHandler;
	private PositionThread thread;
	private String url = null;
	String filepath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title request has to be made before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		getPath();
		initHttpUtil();
		initView();
	}

	/**
	 * 获取存储路径
	 */
	public void getPath() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Without mounted external storage the file goes into the app's private "mediaFiles"
			// directory, created world-readable; otherwise it is demo.apk at the root of external
			// storage.
			filepath = getDir("mediaFiles", Context.MODE_WORLD_READABLE)
					.getPath() + File.separator + "demo.apk";
		} else {
			filepath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "demo.apk";
		}
	}

	/**
	 * 初始化下载类
	 */
	public void initHttpUtil() {
		http = new HttpUtils();
	}

	/**
	 * 初始化控件，开启下载
	 */
	public void initView() {
		url = getIntent().getStringExtra("NEWURL");
		// The third argument false means the download does not resume a partial file; the returned
		// handler is kept so onDestroy can cancel it.
		httpHandler = http.download(url, filepath, false,
				new MyRequestCallBack());
		tv = (TextView) findViewById(R.id.tv_loadingDialog_progress);
	}

	/**
	 * 销毁下载
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running download when the screen goes away; the field is cleared so it is
		// cancelled at most once.
		if (httpHandler != null) {
			httpHandler.cancel();
			httpHandler = null;
		}
	}

	class MyRequestCallBack extends RequestCallBack<File> {
		/**
		 * One notification id for every notify and cancel call, so they all update the same
		 * notification.
		 */
		private final int idLoadApk = 1;
		private NotificationCompat.Builder builder;
		private NotificationManager manager;

		/**
		 * 什么时候开始
		 */
		@Override
		public void onStart() {
			super.onStart();
			// The builder and manager are created here, so onLoading, onCancelled and onSuccess
			// depend on onStart having run first.
			builder = new NotificationCompat.Builder(UpdateActivity.this);
			manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setTicker("会计邦客户端更新了。。");
			builder.setContentTitle("会计邦.apk");
			builder.setContentText("下载中");
			builder.setAutoCancel(true);
		}

		/**
		 * 回调
		 */
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
			// The notification is posted before setProgress, so each posted update shows the
			// progress set by the previous callback. Progress values are the byte counts cast to
			// int.
			manager.notify(idLoadApk, builder.build());
			builder.setProgress((int) total, (int) current, false);
			LogUtils.e("total=" + total + "current=" + current);
			// A new thread is started on each progress callback; its only work is posting the
			// count to the UI thread.
			thread = new PositionThread(total, current);
			thread.start();
		}

		/**
		 * 取消任务
		 */
		@Override
		public void onCancelled() {
			super.onCancelled();
			manager.notify(idLoadApk, builder.setContentText("暂停下载").build());
			// The text is changed and posted, then the notification is removed straight away.
			manager.cancel(idLoadApk);
		}

		/**
		 * 失败
		 */
		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtil.shortNormal(UpdateActivity.this, "请检查网络设置");
			// 失败则退出
			UpdateActivity.this.finish();
		}

		/**
		 * 成功
		 */
		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			manager.notify(idLoadApk, builder.setContentText("下载完毕").build());
			manager.cancel(idLoadApk);
			// Opens the downloaded file with the package-archive MIME type so the system installer
			// handles it, then closes this screen.
			Uri uri = Uri.fromFile(new File(filepath));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			UpdateActivity.this.startActivity(intent);
			UpdateActivity.this.finish();
		}
	}

	class PositionThread extends Thread {

		private long total;
		private long current;

		public PositionThread(long total, long current) {
			this.total = total;
			this.current = current;
		}

		@Override
		public void run() {
			super.run();
			runOnUiThread(new UIRunnable(total, current));
			SystemClock.sleep(1000);
		}

	}

	class UIRunnable implements Runnable {
		private double total;
		private double current;

		public UIRunnable(long total, long current) {
			this.total = total;
			this.current = current;
		}

		@Override
		public void run() {
			// Shows the raw downloaded byte count as an integer, for example 524288 after 512 KiB,
			// not a percentage.
			tv.setText("" + (int) current);
		}

	}

}
