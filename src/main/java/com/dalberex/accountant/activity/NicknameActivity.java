/*
 * Lets a signed-in user change the nickname. The screen is prefilled from the nickname stored in
 * SharedPreferencesUtils. Submit posts the trimmed text together with the stored phone and token.
 * A reply with code "0" writes the new nickname back to that store and closes the screen, so the
 * stored value changes only after the server accepts it; any other code shows the server's msg,
 * except a token failure, which opens HomepageActivity instead.
 */
package com.dalberex.accountant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalberex.accountant.HomepageActivity;
import com.dalberex.accountant.R;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.util.JsonUtil;
import com.dalberex.accountant.util.SharedPreferencesUtils;
import com.dalberex.accountant.util.ToastUtil;
import com.dalberex.accountant.util.WaitDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONObject;

public class NicknameActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_nickname;
	/**
	 * Set in initView and reused by the toasts, the wait dialog and the request callbacks, so
	 * initView must run before any click is handled.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		initView();
	}

	public void initView() {
		context = NicknameActivity.this;
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("昵称");
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.bt_submit).setOnClickListener(this);
		// Prefill only when the stored nickname is non-empty; otherwise the field keeps its layout
		// text.
		String nickname = SharedPreferencesUtils.getInstance(context)
				.getNickName();
		if (!nickname.isEmpty() && !nickname.equals(null) && !nickname.equals("")) {
			et_nickname.setText(nickname);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.bt_submit:
			// Trimmed first, so input of only spaces counts as empty and sends no request.
			final String nickname = et_nickname.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				ToastUtil.shortInThread(context, "修改昵称不可为空");
			} else {
				initChangeNickname(nickname);
			}
			break;
		}

	}

	public void initChangeNickname(final String nickFinal) {
		HttpUtils hu = new HttpUtils();
		// An expiry of 0 keeps xUtils from answering this POST from its HTTP cache.
		hu.configCurrentHttpCacheExpiry(0);
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("phone", SharedPreferencesUtils.getInstance(
				context).getTel());
		rp.addBodyParameter("token", SharedPreferencesUtils.getInstance(
				context).getToken());
		rp.addBodyParameter("nickname", nickFinal);
		// The dialog shown here is removed first thing in both onSuccess and onFailure, so it
		// closes whatever the outcome.
		WaitDialog.getInstance().showDiaolog(context);
		hu.send(HttpRequest.HttpMethod.POST, "https://api.bookkeeping.example/User/nickname", rp,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						WaitDialog.getInstance().remoreDialog();
						JSONObject result = JsonUtil.getJsonObject(arg0.result);
						LogUtils.e("arg0.result.nickname="+arg0.result);
						if (JsonUtil.getString(result, "code").equals("0")) {
							ToastUtil.shortNormal(context, "修改成功");
							// Saves nickFinal, the value that was sent, not whatever the field
							// holds when the reply arrives.
							SharedPreferencesUtils.getInstance(context)
									.setNickName(nickFinal);
							finish();
						} else {
							String msg = JsonUtil.getString(result, "msg");
							// an expired token sends the user back to the home page
							if (msg.trim().equals("token校验失败")) {
								// This screen is not finished here, so it stays on the back stack
								// beneath the home page.
								Intent i = new Intent(NicknameActivity.this,
										HomepageActivity.class);
								startActivity(i);
							} else {
								ToastUtil.shortNormal(context, msg);
							}
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						WaitDialog.getInstance().remoreDialog();
						ToastUtil.shortInThread(context, "请检查网络设置");
					}
				});

	}
}
