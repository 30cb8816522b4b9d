/*
 * Contract between a screen host and the builder of its root view. createContentView builds the
 * whole root, asking onCreateTitleBar and onCreateContentView for the parts. getTitleBar returns
 * the title bar made there, and onContentViewCreated runs once the root is in place.
 */
package com.dalberex.accountant.base.compat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface DecorView {
    /**
     * 创建内容视图
     */
    public View createContentView(Activity activity, LayoutInflater inflater, Bundle savedInstanceState);

    /**
     * 内容视图创建完毕后响应
     */
    public void onContentViewCreated(View rootView);

    /**
     * 创建TitleBar视图
     * 
     * @return titlebar view
     */
    public View onCreateTitleBar();

    /**
     * 创建内容视图对象，交给子类实现
     * 
     */
    public View onCreateContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState);

    /**
     * 获取titlebar
     * 
     * @return titlebar
     */
    public View getTitleBar();
}
