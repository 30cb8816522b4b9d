/*
 * Lets the user set a new password after a verification step. It reads a phone number and code
 * passed in by the launching screen, checks the two typed passwords, and posts phone, password and
 * code to the forget endpoint. onCreate binds the views before reading the extras, so both fields
 * are filled before the submit button can be pressed. A wait dialog covers the request and is
 * removed in either callback. A reply with success true opens SurePwdActivity and closes this
 * screen; otherwise the server's msg is shown as a toast.
 */
package com.dalberex.accountant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.BaseActivity;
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

import org.json.JSONObject;

/*
忘记密码
 */
public class ChangePwdActivity extends BaseActivity implements OnClickListener{

    /**
     * Filled from the launching Intent's "Ucode" and "Uphone" extras and sent unchanged; they stay
     * null if the extras were not set.
     */
    private String code,phone;
    private EditText et_newpsd;
    private EditText et_newpsd_again;
    /**
     * Kept as this activity so the anonymous request callback can show toasts and the dialog.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change);
        initView();
        initGetIntent();
    }
    public void initView() {
        context=this;
        TextView tv_title=(TextView) findViewById(R.id.tv_title);
        tv_title.setText("忘记密码");
        findViewById(R.id.rl_back).setOnClickListener(this); 
        findViewById(R.id.bt_submit).setOnClickListener(this); 
        
        et_newpsd=(EditText) findViewById(R.id.et_newpsd);
        et_newpsd_again=(EditText) findViewById(R.id.et_newpsd_again);
    }
    public void initGetIntent(){
    	  code=getIntent().getStringExtra("Ucode");
    	  phone=getIntent().getStringExtra("Uphone");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.bt_submit:
            	 String newpsd=et_newpsd.getText().toString().trim();
            	 String newpsd_a=et_newpsd_again.getText().toString().trim();
            	 // Checks run in a fixed order on trimmed text: mismatch, then empty, then length.
            	 // For example, "abc" in both fields is equal and non-empty, but its length of 3
            	 // is below 6, so only the length toast appears. Two blank fields are equal, so
            	 // they reach the empty check.
            	 if(!newpsd.equals(newpsd_a)){
          			ToastUtil.shortNormal(context, "两次密码输入不一致");
	           	 }else if(TextUtils.isEmpty(newpsd)){
	           		 ToastUtil.shortNormal(context, "密码不能为空");
	           	 }else if(newpsd.length()<6||newpsd.length()>18){
	           		 ToastUtil.shortNormal(context, "密码长度在6~18位之间");
	           	 }else{
	           		changePsd(phone, newpsd, code);
			}
            default:
                break;
        }
    }
    public void changePsd(String phone,String password,String code){
    	HttpUtils http = new HttpUtils();
		// Cache expiry 0 keeps xUtils from answering from its HTTP cache.
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone",phone);
		params.addBodyParameter("password", password);
		params.addBodyParameter("code", code);
		LogUtils.e("phone="+phone);
		// Shown before send; both callbacks remove it, so any outcome closes it.
		WaitDialog.getInstance().showDiaolog(context);
		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/User/forget", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortNormal(context, "请检查网络设置");
			}
					
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				WaitDialog.getInstance().remoreDialog();
				LogUtils.e("changepsd="+responseInfo.result);
				JSONObject obj= JsonUtil.getJsonObject(responseInfo.result);
				// Only the "success" flag picks the branch; "msg" carries the text shown when it
				// is false.
				boolean success=JsonUtil.getBoolean(obj, "success");
				 if(success){  
					 Intent intent=new Intent(ChangePwdActivity.this,SurePwdActivity.class);
	            	 startActivity(intent);
	            	 // Finishing here means going back from SurePwdActivity does not return to
	            	 // this form.
	            	 finish();
                   }else{
                	   String message=JsonUtil.getString(obj, "msg");
                	   ToastUtil.shortNormal(context, message);
                   }
			}
		});
    }
}
