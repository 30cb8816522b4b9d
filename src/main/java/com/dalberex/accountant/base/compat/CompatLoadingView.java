/*
 * Builds the content-plus-spinner layout for the loading base classes. onCreateContentView places
 * the content from DecorView2 in the root, below the title bar if there is one, then lays a white
 * layer holding a centred ProgressBar over it. onLoadingComplete hides that layer and shows the
 * content. Only these two methods do work; the other DecorView methods return null or do nothing,
 * because the host's own RootDecorView builds the outer layout.
 */
package com.dalberex.accountant.base.compat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class CompatLoadingView implements DecorView, LoadingComplete {

    private Context mContext;
    private DecorView mDecorView;
    private DecorView2 mDecorView2;
    private RelativeLayout mProgressBarLayout;
    private View mContentView;

    public CompatLoadingView(Context context, DecorView decorView, DecorView2 decorView2) {
        mContext = context;
        mDecorView = decorView;
        mDecorView2 = decorView2;
    }

    @Override
    public View createContentView(Activity activity, LayoutInflater inflater,
            Bundle savedInstanceState) {
        // do nothing
        return null;
    }

    @Override
    public View getTitleBar() {
        return mDecorView.getTitleBar();
    }

    @Override
    public View onCreateTitleBar() {
        return null;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootLayout = container;
        // With no container, a white RelativeLayout stands in as the root. Under RootDecorView the
        // container is its root layout, and returning that same layout here makes RootDecorView
        // skip adding the result again.
        if (rootLayout == null) {
            rootLayout = new RelativeLayout(mContext);
            rootLayout.setBackgroundColor(Color.WHITE);
        }

        // 内容
        View contentView = mDecorView2.onCreateContentViewCompat(inflater, rootLayout, savedInstanceState);
        // Content that is the root itself gets no new params. Content with some other parent is
        // left where it is but is still recorded for onLoadingComplete.
        if (contentView != null && contentView != rootLayout) {
            if (contentView.getParent() == null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                if(getTitleBar() != null) {
                    lp.addRule(RelativeLayout.BELOW, getTitleBar().getId());
                }
                rootLayout.addView(contentView, lp);
            }
            // 检测是否已经位于rootLayout中
            else if (contentView.getParent() == rootLayout) {
                // Removed and re-added so it gets full-size params below the title bar, which
                // RootDecorView adds to the root before this method runs.
                rootLayout.removeView(contentView);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                if(getTitleBar() != null) {
                    lp.addRule(RelativeLayout.BELOW, getTitleBar().getId());
                }
                rootLayout.addView(contentView, lp);
            }

            mContentView = contentView;
        }

        // The layer is built once and emptied on later calls, so a fresh ProgressBar never stacks
        // on an old one.
        if (mProgressBarLayout == null) {

            mProgressBarLayout = new RelativeLayout(mContext);
            mProgressBarLayout.setBackgroundColor(Color.WHITE);
        } else {
            mProgressBarLayout.removeAllViews();
        }
        ProgressBar progressBar = new ProgressBar(mContext);
        RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBarLayout.addView(progressBar, progressLp);
        // Added after the content, so it is drawn above it and its white background covers it. On
        // a later call, a layer that already has a parent stays where it is.
        if (mProgressBarLayout.getParent() == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            if (getTitleBar() != null) {
                lp.addRule(RelativeLayout.BELOW, getTitleBar().getId());
            }
            rootLayout.addView(mProgressBarLayout, lp);
        }

        return rootLayout;
    }

    @Override
    public void onLoadingComplete() {
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }

        if (mProgressBarLayout != null) {
            mProgressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onContentViewCreated(View view) {

    }
}
