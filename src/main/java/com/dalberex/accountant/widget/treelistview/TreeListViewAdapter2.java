/*
 * Adds nothing to TreeListViewAdapter. It passes the same four arguments up, so header offsets and
 * expansion behave exactly as they do there.
 */
package com.dalberex.accountant.widget.treelistview;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

/**
 * 首页章节树的适配器基类，行为同 TreeListViewAdapter（首页的 ListView 带头部，点击位置已按头部数修正）
 */
public abstract class TreeListViewAdapter2<T> extends TreeListViewAdapter<T> {

    public TreeListViewAdapter2(ListView mTree, Context context, List<T> datas,
                                int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }
}
