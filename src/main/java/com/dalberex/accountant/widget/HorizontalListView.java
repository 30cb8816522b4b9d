/*
 * Lays an adapter's item views side by side in one horizontal LinearLayout inside a scroll view
 * whose scroll bar is hidden. setAdapter moves the data observer from the old adapter to the new
 * one and fills the row at once. After that, every onChanged or onInvalidated refills it. Filling
 * walks the positions in order, hands the view already at each index to getView, and swaps it only
 * when a different view comes back. Any children past the new count are then trimmed.
 */
package com.dalberex.accountant.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling row of an adapter's views. The row is rebuilt whenever the adapter's
 * data change, reusing the views already shown as convert views.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout mContainer;
    private ListAdapter mAdapter;

    /**
     * Both callbacks refill in the same way. If the adapter then reports a count of 0, the row is
     * emptied.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        fillViews();
    }

    private void fillViews() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < mContainer.getChildCount() ? mContainer.getChildAt(i) : null;
            // Passing the child already at the same index lets the adapter rebind it in place. A
            // null old asks the adapter for a new view.
            View child = mAdapter.getView(i, old, mContainer);
            if (child != old) {
                if (old != null) {
                    mContainer.removeViewAt(i);
                }
                mContainer.addView(child, i);
            }
        }
        // Drops surplus children from the end. For example, with 5 shown and a count of 3, index 3
        // is removed twice, which leaves 3 children.
        while (mContainer.getChildCount() > count) {
            mContainer.removeViewAt(count);
        }
    }
}
