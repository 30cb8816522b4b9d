/*
 * Collects a nickname, a phone number and a password typed twice, checks them locally, and posts
 * them to the register endpoint; a separate button asks the server whether the phone number can be
 * used. Validation runs in a fixed order (nickname, phone format via CheckPhone, password length,
 * password match, clause checkbox) and stops at the first failure with a toast, so a register
 * request is sent only when every check passes. A register reply with code "0" opens LoginActivity
 * and closes this screen; other codes show the server's msg. Both requests show the same wait
 * dialog and the same network-failure toast.
 */
package com.dalberex.accountant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.util.CheckPhone;
import com.dalberex.accountant.util.JsonUtil;
import com.dalberex.accountant.util.ToastUtil;
import com.dalberex.accountant.util.WaitDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_nickname;
	private EditText et_phone;
	private EditText et_pwd;
	private EditText et_pwdagain;
	/**
	 * Clause agreement box; registration is refused unless it is checked.
	 */
	private CheckBox cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	public void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("注册");
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.bt_register).setOnClickListener(this);
		findViewById(R.id.tv_clause).setOnClickListener(this);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwdagain = (EditText) findViewById(R.id.et_pwdagain);
		cb = (CheckBox) findViewById(R.id.cb);
		findViewById(R.id.tv_verify).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.bt_register:
			// Logged on every tap, before any validation, so the event counts attempts rather than
			// accepted submissions.
			MobclickAgent.onEvent(this, "newUserSubmit");
			final String tel = et_phone.getText().toString().trim();
			String nickname = et_nickname.getText().toString().trim();
			// Both passwords are trimmed, so leading or trailing spaces are neither counted in the
			// length nor compared.
			String pwd = et_pwd.getText().toString().trim();
			String pwdagain = et_pwdagain.getText().toString().trim();
			if (nickname.isEmpty() || TextUtils.isEmpty(nickname)) {
				ToastUtil.shortNormal(RegisterActivity.this, "请输入昵称");
				return;
			} else if (!CheckPhone.check(tel)) {
				ToastUtil.shortNormal(RegisterActivity.this, "请输入正确的手机号");
				return;
			} else if (pwd.length() >= 6 && pwd.length() <= 18) {
				// Exact string comparison of the trimmed entries, so "abc123" and "ABC123" count
				// as different.
				if (pwd.equals(pwdagain)) {
					if (cb.isChecked()) {
						initRegister(tel, pwd, nickname);
					} else {
						ToastUtil.shortNormal(RegisterActivity.this, "请同意条款");
						return;
					}
				} else {
					ToastUtil.shortNormal(RegisterActivity.this, "两次密码输入不一致");
					return;
				}
			} else {
				ToastUtil.shortNormal(RegisterActivity.this, "密码长度在6-18位");
				return;
			}
			// Reached only after initRegister has been called, because every failing branch above
			// returns early.
			break;
		case R.id.tv_verify:
			// Only the phone format is checked here; the nickname and passwords may still be empty
			// when the number is queried.
			String tel2 = et_phone.getText().toString();
			if (!CheckPhone.check(tel2)) {
				ToastUtil.shortNormal(RegisterActivity.this, "请输入正确的手机号");
				return;
			} else {
				initVerify(tel2);
			}
			break;
		case R.id.tv_clause:
			MobclickAgent.onEvent(this, "newUserLicense");
			// Opens the clause screen on top without finishing this one.
			startActivity(new Intent(this, ClauseActiivity.class));
			break;
		}

	}

	public void initRegister(String tel, String pwd, String nickname) {
		HttpUtils hu = new HttpUtils();
		// An expiry of 0 keeps xUtils from answering this POST from its HTTP cache.
		hu.configCurrentHttpCacheExpiry(0);
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("phone", tel);
		rp.addBodyParameter("password", pwd);
		rp.addBodyParameter("nickname", nickname);
		// Removed at the start of both callbacks, before any toast or navigation.
		WaitDialog.getInstance().showDiaolog(this);
		hu.send(HttpRequest.HttpMethod.POST, "https://api.bookkeeping.example/User/register",
				rp, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						WaitDialog.getInstance().remoreDialog();
						JSONObject result = JsonUtil.getJsonObject(arg0.result);
						LogUtils.e("arg0.result="+arg0.result);
						if (JsonUtil.getString(result, "code").equals("0")) {
							ToastUtil.shortNormal(RegisterActivity.this, "注册成功");
							Intent intent = new Intent(RegisterActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						} else {
							String msg = JsonUtil.getString(result, "msg");
							ToastUtil.shortNormal(RegisterActivity.this, msg);
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						WaitDialog.getInstance().remoreDialog();
						ToastUtil.shortInThread(RegisterActivity.this,
								"请检查网络设置");
					}
				});

	}

	/**
	 * Only asks whether tel2 is available; code "0" means it is, and nothing is stored and no
	 * screen is opened in either case.
	 */
	public void initVerify(String tel2) {
		HttpUtils hu = new HttpUtils();
		hu.configCurrentHttpCacheExpiry(0);
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("phone", tel2);
		WaitDialog.getInstance().showDiaolog(this);
		hu.send(HttpRequest.HttpMethod.POST,
				"https://api.bookkeeping.example/User/check",
				rp, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JSONObject result =  JsonUtil.getJsonObject(arg0.result);
						LogUtils.e("arg0.result="+arg0.result);
						String code = JsonUtil.getString(result, "code");
						// Here the reply is parsed before the dialog is removed, and in onFailure
						// the toast is shown before removal.
						WaitDialog.getInstance().remoreDialog();
						if (code.equals("0")) {
							ToastUtil.shortNormal(RegisterActivity.this,
									"此手机号可以使用");
						} else {
							String msg = JsonUtil.getString(result, "msg");
							ToastUtil.shortNormal(RegisterActivity.this,msg);
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtil.shortInThread(RegisterActivity.this,
								"请检查网络设置");
						WaitDialog.getInstance().remoreDialog();
					}
				});

	}
}
