/*
 * Shows a title bar and one button, and closes itself when either the back area or that button is
 * tapped.
 */
package com.dalberex.accountant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.BaseActivity;

/*
密码修改成功，返回登录
 */
public class SurePwdActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView, which looks up views in this layout.
        setContentView(R.layout.activity_surepwd);
        initView();
    }

    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.surepwd_title);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.bt_surepwd_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids share one case, so back and the button act the same; other ids do nothing.
        switch (v.getId()) {
            case R.id.rl_back:
            case R.id.bt_surepwd_login:
                // 找回密码由登录页进入，关闭后回到登录页
                finish();
                break;
        }
    }
}
