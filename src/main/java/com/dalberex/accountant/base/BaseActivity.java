package com.dalberex.accountant.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * Base of the app's screens. Before any content is set it applies the theme hook, sets up the
 * window (no title, the layouts bring their own title bar) and keeps the screen in portrait.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme();
        // Window features must be requested before the content view is set.
        initSystemBar();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置主题，子类重写该方法调用 setTheme(int)；默认使用清单中的主题
     */
    public void setTheme() {

    }

    /**
     * 设置窗口，默认去掉标题栏
     */
    public void initSystemBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
