/*
 * Builds a host's root layout: a white RelativeLayout with the host's title bar at the top and its
 * content filling the rest below it. It delegates onCreateTitleBar, onCreateContentView and
 * onContentViewCreated back to the wrapped host, and keeps the title bar so getTitleBar can return
 * it.
 */
package com.dalberex.accountant.base.compat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RootDecorView implements DecorView {

	private DecorView mDecorView;

	private View mTitleBarView;

	public RootDecorView(DecorView decorView) {
		mDecorView = decorView;
	}

	@Override
	public View createContentView(Activity activity, LayoutInflater inflater,
			Bundle savedInstanceState) {
		RelativeLayout rootLayout = new RelativeLayout(activity);
		rootLayout.setBackgroundColor(Color.WHITE);

		// titlebar
		mTitleBarView = onCreateTitleBar();
		// A title bar that already has a parent is still returned by getTitleBar but is not added
		// here.
		if (mTitleBarView != null && mTitleBarView.getParent() == null) {
			TypedValue tv = new TypedValue();
			int abHeight = 0;
			if (activity.getTheme().resolveAttribute(
					android.R.attr.actionBarSize, tv, true)) {
				abHeight = TypedValue.complexToDimensionPixelSize(tv.data,
						activity.getResources().getDisplayMetrics());
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			mTitleBarView.setLayoutParams(lp);
			// A fresh id lets the content be placed with a BELOW rule against the title bar.
			mTitleBarView.setId(ViewCompat.generateViewId());
			rootLayout.addView(mTitleBarView);
		}

		// 内容
		View contentView = onCreateContentView(inflater, rootLayout,
				savedInstanceState);
		// Content that already has a parent, or that is the root itself as CompatLoadingView
		// returns, is not added again.
		if (contentView != null && contentView.getParent() == null
				&& contentView != rootLayout) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// The rule applies only when the title bar sits in this root, since RelativeLayout
			// rules refer to siblings.
			if (mTitleBarView != null && mTitleBarView.getParent() == rootLayout) {
				lp.addRule(RelativeLayout.BELOW, mTitleBarView.getId());
			}
			contentView.setLayoutParams(lp);
			rootLayout.addView(contentView);
		}

		return rootLayout;
	}

	@Override
	public View onCreateTitleBar() {
		return mDecorView.onCreateTitleBar();
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return mDecorView.onCreateContentView(inflater, container,
				savedInstanceState);
	}

	@Override
	public void onContentViewCreated(View rootView) {
		mDecorView.onContentViewCreated(rootView);
	}

	@Override
	public View getTitleBar() {
		return mTitleBarView;
	}

}
