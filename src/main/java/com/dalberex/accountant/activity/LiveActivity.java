/*
 * Opens a live class page in a WebView by POSTing the string from the LIVE_POST extra, and lets
 * the page's video switch to fullscreen. initWebView configures the settings and installs a
 * WebChromeClient whose show and hide callbacks go to showCustomView and hideCustomView. Those two
 * methods share customView, fullscreenContainer and customViewCallback, which are set together
 * while a fullscreen view is shown and cleared together when it is hidden. Both back paths leave
 * fullscreen first, then step back through web history. The keep-screen-on flag is added in
 * onCreate and onResume and cleared in onStop.
 */
package com.dalberex.accountant.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.BaseOrientationFreeActivity;

public class LiveActivity extends BaseOrientationFreeActivity {
    /**
     * Intent extra key whose string value becomes the POST body.
     */
    public static final String LIVE_POST = "live_post";
    /**
     * Fill-parent params shared by the fullscreen holder and the video view placed inside it.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private WebView webView;

    /**
     * Non-null only while a page video is shown fullscreen; showCustomView and hideCustomView use
     * it as the in-fullscreen marker.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    /**
     * Must be told when fullscreen ends so the page can restore its inline video.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("直播课");
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customView != null) {
                    hideCustomView();
                }
                // Unlike the back key, this button finishes the activity in every case, even after
                // leaving fullscreen or stepping back.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                finish();
            }
        });
        String post = getIntent().getStringExtra(LIVE_POST);
        webView = (WebView) findViewById(R.id.wv);

        initWebView();

        // The body bytes use the platform default charset.
        webView.postUrl("https://m.backend.example/app.php", post.getBytes());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added again here because onStop clears it, so returning to the screen keeps it awake.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void initWebView() {
        WebChromeClient wvcc = new WebChromeClient();
        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);

        wSet.setUseWideViewPort(true);
        wSet.setAllowFileAccess(true);
        wSet.setSupportZoom(true);
        wSet.setLoadWithOverviewMode(true);
        // 支持插件
        wSet.setPluginState(WebSettings.PluginState.ON);
        // The cache mode is assigned several times below; only the last assignment takes effect:
        // LOAD_CACHE_ELSE_NETWORK on API 19 and above, LOAD_DEFAULT otherwise.
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wSet.setDomStorageEnabled(true);// 大量数据的localStorage，推荐使用此方法
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setDatabaseEnabled(true);
        wSet.setGeolocationEnabled(true);

        // The web database and the geolocation database share one app-private directory named
        // "database".
        String dir = this.getApplicationContext().getDir("database", android.content.Context.MODE_PRIVATE).getPath();
        wSet.setDatabasePath(dir);
        wSet.setGeolocationDatabasePath(dir);

        // 开启应用缓存功能
        wSet.setAppCacheEnabled(true);
        String appCacheDir = this.getApplicationContext().getDir("cache", android.content.Context.MODE_PRIVATE)
                .getPath();
        wSet.setAppCachePath(appCacheDir);
        wSet.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 1024 * 1024 * 10 = 10,485,760 bytes, i.e. a 10 MB application cache limit.
        wSet.setAppCacheMaxSize(1024 * 1024 * 10);

        wSet.setAllowFileAccess(true);
        wSet.setRenderPriority(WebSettings.RenderPriority.HIGH);

        wSet.setJavaScriptCanOpenWindowsAutomatically(true);

        // 支持缩放
        wSet.setBuiltInZoomControls(true);
        wSet.setDisplayZoomControls(false);// 隐藏原生的缩放控件

        webView.setWebChromeClient(wvcc);

        // Loads every link navigation inside this WebView instead of handing it to another app;
        // returning true marks the URL as handled here.
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                webView.loadUrl(url);
                return true;
            }
        };

        webView.setWebViewClient(wvc);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public View getVideoLoadingProgressView() {

                FrameLayout frameLayout = new FrameLayout(LiveActivity.this);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback viewCallback) {

                showCustomView(view, viewCallback);
            }

            @Override
            public void onHideCustomView() {

                hideCustomView();
            }
        });
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The decor view is the root of the whole window, so the holder covers all content,
        // including the toolbar.
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        // Hides the status bar for true fullscreen; hideCustomView restores it.
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * Black backdrop for fullscreen video; onTouchEvent returns true so touches the video leaves
     * unhandled do not reach the views underneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Returns early when nothing is fullscreen, so repeated calls from the back button and the
     * chrome client do nothing.
     */
    private void hideCustomView() {
        if (customView == null)
            return;

        setStatusBarVisibility(true);
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The callback is notified only after the holder is removed and the state is cleared.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // FLAG_FULLSCREEN is the mask, so a value of 0 clears only that flag and a value of
        // FLAG_FULLSCREEN sets it; other window flags stay as they are.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes every back key-up: it leaves fullscreen, otherwise goes back in web history,
        // otherwise finishes; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customView != null) {
                hideCustomView();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
}
