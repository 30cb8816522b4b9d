/*
 * Activity base that shows a spinner over the content until onLoadingComplete is called;
 * subclasses supply the content through onCreateContentViewCompat.
 */
package com.dalberex.accountant.base.compat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLoadingActivity extends BaseCompatActivity implements DecorView2, LoadingComplete {

    private CompatLoadingView mCompatLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate already builds the content view, which reaches onCreateContentView below
        // and creates the loading view there. This guard keeps that instance, whose views
        // onLoadingComplete must reach.
        if (mCompatLoadingView == null) {
            mCompatLoadingView = new CompatLoadingView(this, this, this);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if(mCompatLoadingView == null) {
            mCompatLoadingView = new CompatLoadingView(this, this, this);
        }
        return mCompatLoadingView.onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onLoadingComplete() {
        if(mCompatLoadingView == null) {
            mCompatLoadingView = new CompatLoadingView(this, this, this);
        }
        mCompatLoadingView.onLoadingComplete();
    }
}
