/*
 * Title bar view with left, centre and right slots plus a centre title text, all found in a layout
 * inflated into this FrameLayout. Setters put a view in a slot, optionally with a click listener,
 * or set the title text. The default back action is a click listener on the whole left slot.
 */
package com.dalberex.accountant.base.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalberex.accountant.R;

public class TitlebarContainer extends FrameLayout {
	private FrameLayout mLeftLayout;
	private FrameLayout mCenterLayout;
	private FrameLayout mRightLayout;
	private TextView mCenterTitileTv;

	public TitlebarContainer(Context context) {
		super(context);
		init(context);
	}

	public TitlebarContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflated without a parent and then added here; the findViewById calls only find the
		// slots after this addView.
		View topView = LayoutInflater.from(context).inflate(R.layout.include_container_titlebar, null);
		addView(topView);
		mLeftLayout = (FrameLayout)findViewById(R.id.tbLeftLayout);
		mCenterLayout = (FrameLayout)findViewById(R.id.tbCenterLayout);
		mRightLayout = (FrameLayout)findViewById(R.id.tbRightLayout);
		mCenterTitileTv = (TextView)findViewById(R.id.tbCenterTitleTv);
	}

	/**
	 * 设置titlebar标题
	 */
	public void setTitle (int titleId) {
		// Ids of zero or less are ignored and leave the current title in place.
		if (titleId <= 0) {
			return;
		}
		mCenterTitileTv.setText(titleId);
	}

	/**
	 * 设置titlebar标题
	 */
	public void setTitle (CharSequence title) {
		mCenterTitileTv.setText(title);
	}

    public void setDefaultBackViewListener (OnClickListener listener) {
        if(listener != null){
            mLeftLayout.setOnClickListener(listener);
        }
    }
	
	 /**
	 * 设置左边视图
	 */
	public void setLeftView(View contentView, OnClickListener listener) {
		if (contentView == null) {
			return;
		}
		// A null listener keeps whatever click listener the view already has.
		if (listener != null) {
			contentView.setOnClickListener(listener);
		}
		mLeftLayout.removeAllViews();
		mLeftLayout.addView(contentView);
	}

	/**
	 * 设置右边视图
	 */
	public void setRightView (View contentView, OnClickListener listener) {
		if (contentView == null) {
			return;
		}
		if (listener != null) {
			contentView.setOnClickListener(listener);
		}
		// Unlike the left and centre setters, this does not empty the slot first, so repeated
		// calls stack several views in it.
		mRightLayout.addView(contentView);
	}

	/**
	 * 设置中间视图
	 */
	public void setCenterView (View contentView) {
		if (contentView == null) {
			return;
		}
		mCenterLayout.removeAllViews();
		mCenterLayout.addView(contentView);
	}

	public void setCenterView(View contentView, OnClickListener listener) {
		if (contentView == null) {
			return;
		}
		if (listener != null) {
			contentView.setOnClickListener(listener);
		}
		mCenterLayout.removeAllViews();
		mCenterLayout.addView(contentView);
	}
}
