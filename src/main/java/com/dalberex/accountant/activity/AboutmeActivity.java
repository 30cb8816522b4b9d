package com.dalberex.accountant.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.util.JsonUtil;
import com.dalberex.accountant.util.ToastUtil;
import com.dalberex.accountant.util.WaitDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AboutmeActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_phone;
	private Context context;
	private ImageView iv_logo;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_weibo;
	private TextView tv_weixin;
	private TextView tv_copyright;
	private BitmapUtils bp;
	private TextView tv_banben;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutme);
		initView();
		initMessage();
	}
	public void initView() {
		context=this;
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("关于");
		findViewById(R.id.rl_back).setOnClickListener(this);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		iv_logo=(ImageView)findViewById(R.id.iv_logo);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_time=(TextView)findViewById(R.id.tv_time);
		tv_weibo=(TextView)findViewById(R.id.tv_weibo);
		tv_weixin=(TextView)findViewById(R.id.tv_weixin);
		tv_copyright=(TextView)findViewById(R.id.tv_copyright);
		tv_banben = (TextView)findViewById(R.id.tv_banben);
		// Used once the response arrives to load the logo from its URL into iv_logo.
		bp = new BitmapUtils(context);
		
		// Looks up this app's own package; if the lookup throws, the version view keeps its layout
		// text.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName = packageInfo.versionName;
			tv_banben.setText(versionName);
		} catch (Exception e) {
		}
	}
	public void initMessage() {
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.configCurrentHttpCacheExpiry(0);
		// xutils使用
		WaitDialog.getInstance().showDiaolog(context);
		httpUtil.send(HttpRequest.HttpMethod.GET,"https://api.accounting.example/System/",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(
							HttpException error,
							String msg) {
						WaitDialog.getInstance().remoreDialog();
						ToastUtil.shortInThread(context, "请检查网络设置");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						WaitDialog.getInstance().remoreDialog();
						JSONObject jsonobject = JsonUtil.getJsonObject(responseInfo.result);
						LogUtils.e("arg0.result.aboutme="+ responseInfo.result);
						String code = JsonUtil.getString(jsonobject, "code");
						// Success is signalled by the string code "0"; any other code shows the
						// server's "msg" field as a toast and leaves the views unchanged.
						if (code.equals("0")) {
							JSONObject jso = JsonUtil.getJsonObject(jsonobject, "data");
							String site_webname = JsonUtil.getString(jso, "site_webname");
							String site_worktime = JsonUtil.getString(jso, "site_worktime");
							String site_weibo = JsonUtil.getString(jso, "site_weibo");
							String site_weixin = JsonUtil.getString(jso, "site_weixin");
							String site_copyright = JsonUtil.getString(jso, "site_copyright");
							String site_tel = JsonUtil.getString(jso, "site_tel");
							String site_logo = JsonUtil.getString(jso, "site_logo");
							
							tv_name.setText(site_webname);
							tv_time.setText(site_worktime);
							tv_weibo.setText(site_weibo);
							tv_weixin.setText(site_weixin);
							tv_copyright.setText(site_copyright);
							tv_phone.setText(site_tel);
							// BitmapUtils downloads and decodes the logo in the background, then
							// sets it on the view.
							bp.display(iv_logo, site_logo);
						}else {
							String msg = JsonUtil.getString(jsonobject, "msg");
							ToastUtil.shortNormal(context, msg);
						}
						
					}
		});
	}
	@Override
	public void onClick(View v) {
		// Back closes this screen; a tap on the phone number opens the dialer.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_phone:
			// The analytics event is recorded before the number is checked, so taps on an empty
			// number are counted too.
			MobclickAgent.onEvent(this, "settingAboutServiceCall");
			// The number is whatever the server response put in the view; if the request failed or
			// has not finished, it is the layout's text.
			String phone = tv_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.shortNormal(context, "读取电话失败");
			}else {
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call, so no call permission is needed.
				Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+phone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}

}
