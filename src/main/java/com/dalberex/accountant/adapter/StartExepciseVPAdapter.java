/*
 * Pages through a list of pre-built Views in a ViewPager. instantiateItem adds the view at the
 * requested index to the container and returns it as the page key, and destroyItem removes it
 * again. isViewFromObject matches a page by that same view. The list is held by reference, so
 * views added or removed through it need notifyDataSetChanged, after which getItemPosition reads
 * their indexes again.
 */
package com.dalberex.accountant.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * <p>文件介绍:题目界面的ViewPager的适配器</p>
 */
public class StartExepciseVPAdapter extends PagerAdapter {
    private Context context;
    private List<View> list;
    private int mCachedSize = 0;

    public StartExepciseVPAdapter(Context context, List<View> list) {
        this.context = context;
        this.list = list;
        mCachedSize = list.size();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so a page matches only its own
        // view.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("zrd", "instantiateItem---position=" + position);
        View view = list.get(position);
        // A View can have only one parent, so destroyItem must remove it before it can be added
        // here again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Only logs; no state changes when a page becomes current.
        Log.d("zrd", "setPrimaryItem---position=" + position);
    }

    @Override
    public int getItemPosition(Object object) {
        // The view's current index in the list is reported as its position; a view no longer in it as gone.
        return list.contains(object) ? list.indexOf(object) : POSITION_NONE;
    }
}
