/*
 * Backs a list adapter with a lazily created list and leaves view creation and binding to
 * subclasses through a holder. getView asks onCreateViewHolder for a holder only when no recycled
 * view is passed in. It then reads the holder back from the view's tag, which BaseViewHolder sets
 * to itself, and hands it to onBindViewHolder with the position. The list is replaced, appended to
 * or cleared through the helper methods, and each of them notifies the adapter's observers.
 */
package com.dalberex.accountant.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsAdapter<T> extends BaseAdapter {
	
    // Member Variables ////////////////////////////////////////////////////////

    public Context mContext;
    public LayoutInflater mInflater;
    // data list
    private List<T> mData;

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     *
     * @param context context used to create the inflater
     */
    public AbsAdapter (Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replace the data list.
     */
    public void setDatas (List<T> list) {
        // The list passed in must be non-null, since addAll throws on null; the old items are
        // dropped before the new ones are copied into the adapter's own list.
        if (mData == null) {
            mData = new ArrayList<T>();
        }
        mData.clear();
        mData.addAll(list);
        notifyDataSetInvalidated();
    }

    /**
     * 获取数据集
     */
    public List<T> getDatas () {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    /**
     * Append data to the current list.
     */
    public void appentDatas (List<T> list) {
        if (mData == null) {
            mData = new ArrayList<T>();
        }
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clear data items.
     */
    public void clear () {
        if (mData != null) {
            mData.clear();
        }
        notifyDataSetInvalidated();
    }

    // BaseAdapter

    @Override public int getCount () {
        return mData == null ? 0 : mData.size();
    }

    @Override public Object getItem (int position) {
        if (position < mData.size()) {
            return mData.get(position);
        }
        return position;
    }

    @Override public long getItemId (int position) {
        return position;
    }

    @Override public View getView (int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            BaseViewHolder baseHolder = onCreateViewHolder(mInflater, parent);
            // 可能返回null
            if (baseHolder == null) {
                return null;
            }
            convertView = baseHolder.getView();
        }
        // The cast depends on BaseViewHolder tagging its item view with itself, so a recycled view
        // must still carry the holder it was created with; a view not built through
        // onCreateViewHolder would fail here.
        onBindViewHolder((BaseViewHolder) convertView.getTag(), position);

        return convertView;
    }

    protected abstract BaseViewHolder onCreateViewHolder (LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindViewHolder (BaseViewHolder holder, int position);
	
}
