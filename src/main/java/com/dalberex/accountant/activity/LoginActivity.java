/*
 * Phone-and-password login screen that also routes forgot-password and new-user taps. Login checks
 * the phone format with CheckPhone and posts through initLogin. On response code "0", initLogin
 * saves the profile fields and a logged-in marker in SharedPreferencesUtils, initialises the app
 * database, opens HomepageActivity and finishes, and also fires getSubjectName to save the exam
 * type name separately. Forgot-password first asks the server through initPhone whether the number
 * is registered, then opens RegisterActivity or ForgetActivity. Each POST shows the shared
 * WaitDialog before sending, and both callbacks remove it.
 */
package com.dalberex.accountant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalberex.accountant.HomepageActivity;
import com.dalberex.accountant.KJBApplication;
import com.dalberex.accountant.R;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.util.CheckPhone;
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
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    /*
     * 控件初始化
     */
    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("登录");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);

        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.tv_new).setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.bt_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_login:
            String phone = et_phone.getText().toString().trim();
            // The password is not checked locally; an empty one is still sent to the server.
            String pwd = et_pwd.getText().toString().trim();
            // An invalid phone returns before any request is made.
            if (!CheckPhone.check(phone)) {
                ToastUtil.shortNormal(LoginActivity.this, "请输入正确的手机号");
                return;
            }
            initLogin(phone, pwd);
            break;
        case R.id.tv_forget:
            MobclickAgent.onEvent(LoginActivity.this, "loginForgetPass");
            // Reuses the phone variable declared in the bt_login case, since all switch cases
            // share one scope.
            phone = et_phone.getText().toString().trim();
            // The empty check comes first so an empty field gets its own prompt before the format
            // check runs.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.shortInThread(LoginActivity.this, "请在电话框中输入您的号码");
                return;
            }
            if (!CheckPhone.check(phone)) {
                ToastUtil.shortNormal(LoginActivity.this, "请输入正确的手机号");
                return;
            }
            initPhone(phone);
            break;
        case R.id.tv_new:
            MobclickAgent.onEvent(LoginActivity.this, "loginNewUser");
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);
            break;
        case R.id.rl_back:
            finish();
            break;
        }
    }

    /**
     * 登录
     */
    public void initLogin(final String phone, final String pwd) {
        HttpUtils httpUtils = new HttpUtils();
        // Sets the cache expiry to 0 so the login response is not served from the HTTP cache.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", pwd);
        // The dialog is a shared instance; both onFailure and onSuccess remove it, so it never
        // stays open after a reply.
        WaitDialog.getInstance().showDiaolog(this);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.backend.example/User/login", params,
                new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                WaitDialog.getInstance().remoreDialog();
                ToastUtil.shortInThread(LoginActivity.this, "请检查网络设置");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                WaitDialog.getInstance().remoreDialog();
                JSONObject object = JsonUtil.getJsonObject(responseInfo.result);
                // Success here is the string code "0"; any other code shows the server's msg and
                // keeps the user on this screen.
                if (JsonUtil.getString(object, "code").equals("0")) {
                    ToastUtil.shortNormal(LoginActivity.this, "登录成功");
                    JSONObject dataObject = JsonUtil.getJsonObject(object, "data");
                    String nickname = JsonUtil.getString(dataObject, "nickname");
                    String token = JsonUtil.getString(dataObject, "token");
                    String consingnees = JsonUtil.getString(dataObject, "consignee");
                    String consigneemobile = JsonUtil.getString(dataObject, "consignee_mobile");
                    String address = JsonUtil.getString(dataObject, "address");
                    String provinceid = JsonUtil.getString(dataObject, "province_id");
                    String cityid = JsonUtil.getString(dataObject, "city_id");
                    String areaid = JsonUtil.getString(dataObject, "area_id");
                    String uid = JsonUtil.getString(dataObject, "id");
                    String tt_id = JsonUtil.getString(dataObject, "tt_id");

                    // Runs asynchronously in parallel with the saves below; its result is written
                    // to preferences on its own, even after this activity has finished.
                    getSubjectName(tt_id);
                    // The phone number is stored through settelpwd.
                    SharedPreferencesUtils.getInstance(LoginActivity.this).settelpwd(phone);
                    SharedPreferencesUtils.getInstance(LoginActivity.this).setToken(token);
                    SharedPreferencesUtils.getInstance(LoginActivity.this).setNickName(nickname);
                    SharedPreferencesUtils.getInstance(LoginActivity.this).setConsignee(consingnees);
                    SharedPreferencesUtils.getInstance(LoginActivity.this).setConsigneemobile(consigneemobile);
                    SharedPreferencesUtils.getInstance(LoginActivity.this).setProvinceid(provinceid);
                    SharedPreferencesUtils.getInstance(LoginActivity.this).setCityid(cityid);
                    SharedPreferencesUtils.getInstance(LoginActivity.this).setAreaid(areaid);
                    SharedPreferencesUtils.getInstance(LoginActivity.this).setAddress(address);
                    SharedPreferencesUtils.getInstance(LoginActivity.this).setUid(uid);
                    // Stores the LOGIN marker once all the profile values are written.
                    SharedPreferencesUtils.getInstance(LoginActivity.this).setAfterLogin(SharedPreferencesUtils.LOGIN);
                    KJBApplication.getInstance().initDB();

                    Intent intent = new Intent(LoginActivity.this, HomepageActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen, so back from the homepage does not
                    // return here.
                    finish();
                } else {
                    String msg = JsonUtil.getString(object, "msg");
                    ToastUtil.shortNormal(LoginActivity.this, msg);
                }
            }
        });
    }

    /**
     * 获取类型
     */
    public void getSubjectName(String tt_id) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        // tt_id is added as the last path segment, e.g. "3" gives a URL ending in "/type_id/3".
        String url = "https://api.backend.example/User/type/type_id/" + tt_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("getType=====" + responseInfo.result);
                JSONObject object = JsonUtil.getJsonObject(responseInfo.result);
                if (JsonUtil.getBoolean(object, "success")) {
                    JSONObject dataObject = JsonUtil.getJsonObject(object, "data");
                    String name = JsonUtil.getString(dataObject, "name");
                    // The same type name is saved both as the subject name and as the pre-exam
                    // type.
                    SharedPreferencesUtils.getInstance(LoginActivity.this).setSubName(name);
                    SharedPreferencesUtils.getInstance(LoginActivity.this).setPreExamType(name);
                }
            }
        });
    }

    /**
     * 查询注册信息
     */
    public void initPhone(final String phone) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        WaitDialog.getInstance().showDiaolog(LoginActivity.this);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.backend.example/User/check", params,
                new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.shortInThread(LoginActivity.this, "请检查网络设置");
                WaitDialog.getInstance().remoreDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject object = JsonUtil.getJsonObject(responseInfo.result);
                LogUtils.e("arg0.result=" + responseInfo.result);
                String code = JsonUtil.getString(object, "code");
                // The dialog is removed before branching, so it closes whichever way the check
                // goes.
                WaitDialog.getInstance().remoreDialog();
                // 未注册
                if (code.equals("0")) {
                    ToastUtil.shortNormal(LoginActivity.this, "此手机未注册，请进行注册");
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    // This screen is not finished in either branch, so back returns to login.
                    startActivity(intent);
                } else {// 已注册
                    ToastUtil.shortNormal(LoginActivity.this, "此手机已经注册，请找回密码");
                    Intent intent = new Intent(LoginActivity.this, ForgetActivity.class);
                    // ForgetActivity shows this number and later compares it with the phone the
                    // server returns when a code is sent.
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                }
            }
        });
    }
}
