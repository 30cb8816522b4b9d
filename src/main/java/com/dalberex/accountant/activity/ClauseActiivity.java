/*
 * Shows a screen with a title bar and a WebView that loads the page at APIUtils.XIEYI; tapping the
 * back area finishes it.
 */
package com.dalberex.accountant.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.util.APIUtils;

/*
协议（注册、购买课程时查看）
 */
public class ClauseActiivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById finds nothing earlier.
        setContentView(R.layout.activity_clause);
        initView();
    }

    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.clause_title);
        findViewById(R.id.rl_back).setOnClickListener(this);
        WebView wv_clause = (WebView) findViewById(R.id.wv_clause);
        // Without a WebViewClient, links and redirects would open in an outside app; a plain one
        // keeps them in this view.
        wv_clause.setWebViewClient(new WebViewClient());
        wv_clause.loadUrl(APIUtils.XIEYI);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
