package com.dalberex.accountant.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Each page is a view the caller supplies, shown in list order. The adapter never inflates or
 * creates pages.
 */
public class AnalysisAdapter extends PagerAdapter {

    private List<View> list;
    private Context context;
    private int mCachedSize = 0;


    public AnalysisAdapter(Context context, List<View> list) {
        super();
        this.context = context;
        this.list = list;
        mCachedSize = list.size();
    }

    /**
     * 重置 数据集
     *
     * @param list 每个view对应一页
     */
    public void setList(List<View> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("zrd", "instantiateItem---position=" + position);
        // The list holds the page views themselves. The pager must remove a view from its old
        // parent through destroyItem before it asks for the same position again.
        View view = list.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Log.d("zrd", "setPrimaryItem---position=" + position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns the view's index in the current list, so pages that moved after setList are
        // placed again. A view no longer in the list gives POSITION_NONE, so the pager destroys it.
        int index = list.indexOf(object);

        return index >= 0 ? index : POSITION_NONE;
    }

}
