/*
 * Lets a user who forgot their password request an SMS verification code for the phone number
 * handed over by the login screen, then passes that phone and the typed code on to
 * ChangePwdActivity. Tapping the get-code label signs the action, phone and a seconds timestamp
 * with MD5, sends them through getCode and starts a 60-second TimeCount that disables the label
 * while it counts down. When the send succeeds, getCode stores the phone number the server returns
 * in Uphone. The confirm button goes on only when Uphone matches the displayed phone, so a code
 * must be requested successfully first.
 */
package com.dalberex.accountant.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.util.JsonUtil;
import com.dalberex.accountant.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.json.JSONObject;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView tv_getcode;
    private EditText et_code;
    /**
     * Holds the trimmed code read on confirm; it is only forwarded when it is not empty.
     */
    String code = "";
    private TextView tv_phone;
    private TimeCount timeCount;
    /**
     * Stays empty until a code send succeeds, so the confirm check fails before that point.
     */
    String Uphone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initView();
    }

    /*
     * 控件初始化
     */
    public void initView() {
        context = this;
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("忘记密码");

        findViewById(R.id.rl_back).setOnClickListener(this);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);
        findViewById(R.id.bt_sure).setOnClickListener(this);
        findViewById(R.id.tv_service).setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        // LoginActivity.initPhone supplies this extra after the server reports the number as
        // registered.
        tv_phone.setText(getIntent().getStringExtra("phone"));
        et_code = (EditText) findViewById(R.id.et_code);
        // 60000 ms total with 1000 ms ticks gives roughly one onTick per second, so the label
        // counts down from about 59.
        timeCount = new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_back:
            finish();
            break;
        case R.id.bt_sure:
            // Uses the server-echoed phone rather than the text alone; with no successful send,
            // Uphone is empty and the error toast shows instead.
            if (Uphone.equals(tv_phone.getText().toString().trim())) {
                code = et_code.getText().toString().trim();
                if (!code.isEmpty()) {
                    Intent intent = new Intent(ForgetActivity.this, ChangePwdActivity.class);
                    intent.putExtra("Uphone", Uphone);
                    intent.putExtra("Ucode", code);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.shortNormal(context, "请输入验证码");
                }
            } else {
                ToastUtil.shortNormal(context, "手机号异常，请返回之前界面重新操作");
            }
            break;
        case R.id.tv_getcode:
            MobclickAgent.onEvent(ForgetActivity.this, "forgetPassResentCode");

            String phone = tv_phone.getText().toString().trim();
            // Integer division drops the milliseconds, e.g. 12345678 ms becomes 12345 seconds.
            long timestamp = (new Date()).getTime() / 1000;

            // Key names and values are joined in a fixed order with no separators, e.g. phone 123
            // and timestamp 456 give "actionforgetphone123timestamp456"; the same timestamp is
            // passed to getCode so the sent value matches the signed one.
            String sig = "action" + "forget" + "phone" + phone + "timestamp" + timestamp;

            String signature = null;
            try {
                MessageDigest messageDigest;

                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(sig.getBytes());
                // The MD5 digest is 16 bytes, which byteArrayToHex turns into 32 uppercase hex
                // characters.
                signature = byteArrayToHex(messageDigest.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            getCode(phone, timestamp + "", signature);
            // The request is asynchronous, so the countdown starts at once, whatever the response
            // turns out to be.
            timeCount.start();
            break;
        case R.id.tv_service:
            MobclickAgent.onEvent(ForgetActivity.this, "forgetPassServiceCall");
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "01000000000"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            break;
        }
    }

    /**
     * 获取验证码
     */
    public void getCode(String phone, String timestamp, String signature) {
        LogUtils.e("timestamp=" + timestamp);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("action", "forget");
        params.addBodyParameter("timestamp", timestamp + "");
        params.addBodyParameter("sign", signature);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.backend.example/Sms/send", params,
                new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.shortNormal(context, "请检查网络设置");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject object = JsonUtil.getJsonObject(responseInfo.result);
                if (JsonUtil.getBoolean(object, "success")) {
                    ToastUtil.shortNormal(context, "已经发送验证码");
                    JSONObject dataObject = JsonUtil.getJsonObject(object, "data");
                    // Saving this value is what later lets the confirm button pass its phone
                    // check.
                    Uphone = JsonUtil.getString(dataObject, "phone");
                } else {
                    String msg = JsonUtil.getString(object, "msg");
                    ToastUtil.shortNormal(context, msg);
                }
            }
        });
    }

    /**
     * Masks each byte with 0xff to get 0 to 255 and prints it as two uppercase hex digits, e.g. -1
     * becomes "FF" and 10 becomes "0A"; an empty array gives "".
     */
    public static String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder();
        for (byte b : a) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Inner (non-static) class so its callbacks can reach tv_getcode; it keeps the label disabled
     * while ticking and enables it again on finish.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_getcode.setText("重新获取");
            tv_getcode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_getcode.setEnabled(false);
            // Integer division truncates, so 59500 ms shows as "59秒".
            tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
