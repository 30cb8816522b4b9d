/*
 * Wraps one list item view and tags that view with the holder, so AbsAdapter.getView can get the
 * holder back from a recycled view and bind new data to it.
 */
package com.dalberex.accountant.base.adapter;

import android.view.View;

public abstract class BaseViewHolder<T> {

    // Member Variables
    ////////////////////////////////////////////////////////////////////////////

    protected View mItemView;

    public BaseViewHolder (View view) {
        if (view == null) {
            return;
        }
        mItemView = view;
        mItemView.setTag(this);
    }

    protected View getView () {
        return mItemView;
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * 填充数据
     */
    public abstract void onBindData (T data);

}
