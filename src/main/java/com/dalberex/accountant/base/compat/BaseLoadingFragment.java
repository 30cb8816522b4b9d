/*
 * Fragment base that shows a spinner over the subclass content until onLoadingComplete is called,
 * and has no title bar.
 */
package com.dalberex.accountant.base.compat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLoadingFragment extends BaseFragment implements DecorView2, LoadingComplete {

    private CompatLoadingView mCompatLoadingView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created in onAttach after super.onAttach, so it is ready when onCreateView builds the
        // content through onCreateContentView.
        mCompatLoadingView = new CompatLoadingView(activity, this, this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return mCompatLoadingView.onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onLoadingComplete() {
        mCompatLoadingView.onLoadingComplete();
    }

    @Override
    public View onCreateTitleBar() {
        // With no title bar, the content and the spinner fill the whole root.
        return null;
    }

}
