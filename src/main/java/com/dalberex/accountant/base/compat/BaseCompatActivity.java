/*
 * Builds the activity's screen through a RootDecorView, which calls back into the activity for the
 * title bar and the content, and then installs the result full-screen. The default title bar is a
 * TitlebarContainer whose left slot closes the activity, and setCustomTitle writes its title text.
 */
package com.dalberex.accountant.base.compat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalberex.accountant.base.BaseActivity;

public abstract class BaseCompatActivity extends BaseActivity implements DecorView {



    private RootDecorView mCustomDecorView;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before createContentView below, which delegates to it; it calls back this
        // activity's onCreateTitleBar and onCreateContentView to fill the root layout.
        mCustomDecorView = new RootDecorView(this);
        
        View contentView = createContentView(this, getLayoutInflater(), savedInstanceState);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs only after the built root has been set as the content view.
        onContentViewCreated(contentView);
    }

    @Override
    public View createContentView (Activity activity, LayoutInflater inflater, Bundle savedInstanceState) {
        return mCustomDecorView.createContentView(activity, inflater, savedInstanceState);
    }


    @Override
    public final View getTitleBar () {
        return mCustomDecorView.getTitleBar();
    }

    @Override
    public View onCreateTitleBar () {
        TitlebarContainer titlebar = new TitlebarContainer(this);
        titlebar.setDefaultBackViewListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                finish();
            }
        });
        return titlebar;
    }

    /**
     * 设置标题
     *
     */
    public void setCustomTitle (String title) {
        // Skipped when a subclass's onCreateTitleBar returns some other kind of view, or none.
        if (getTitleBar() != null && getTitleBar() instanceof TitlebarContainer) {
            TitlebarContainer titlebar = (TitlebarContainer) getTitleBar();
            titlebar.setTitle(title);
        }
    }

    /**
     * 设置主题，应该在子类继承后重写该方法修改主题
     */
    @Override
    public void setTheme() {

    }
}
