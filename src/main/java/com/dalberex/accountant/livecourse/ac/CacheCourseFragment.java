/*
 * Shows one tab of the course cache, either finished or in-progress downloads, chosen by the
 * "course_type" argument that newInstance stores. Once the view exists, refreshData loads the
 * matching list from the shared DownloadHelper. For the downloading tab it also turns on position
 * updates, and onDestroyView turns them off again. The host calls appendData to add a newly
 * finished item to the finished tab. An item whose room_id is already listed updates the existing
 * row instead of adding a second one.
 */
package com.dalberex.accountant.livecourse.ac;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.compat.BaseLoadingFragment;
import com.dalberex.accountant.base.util.ObservableHelper;
import com.dalberex.accountant.livecourse.adapter.PeriodListAdapter;
import com.dalberex.accountant.livecourse.data.PeriodItem;
import com.dalberex.accountant.livecourse.util.DownloadHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 已下载\正在下载页UI
 */
public class CacheCourseFragment extends BaseLoadingFragment {

    /**
     * These values serve both as ViewPager page indexes in the host activity and as the stored
     * "course_type" argument.
     */
    public static final int PAGE_FINISH = 0;
    public static final int PAGE_DOWNLOADING = 1;

    private int mType;// 类型
    private ListView mListView;
    private PeriodListAdapter mAdapter;

    public CacheCourseFragment() {
    }

    /**
     * The type is passed in the arguments bundle rather than a constructor, so it is still there
     * when the system recreates the fragment through the empty constructor.
     */
    public static CacheCourseFragment newInstance(int type) {
        CacheCourseFragment fragment = new CacheCourseFragment();
        Bundle args = new Bundle();
        args.putInt("course_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater,
                                          ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_common_listview, null);
    }

    @Override
    public void onContentViewCreated(View rootView) {
        // This is read before the adapter is built because PeriodListAdapter takes the type.
        mType = getArguments().getInt("course_type");
        mListView = (ListView) rootView.findViewById(R.id.listview);
        mAdapter = new PeriodListAdapter(getActivity(), mType);
        mListView.setAdapter(mAdapter);
        refreshData();
    }

    @Override
    public void onDestroyView() {
        // This undoes the setUpdatePosition(true) from refreshData; it runs for both tabs, so the
        // finished tab also switches updates off.
        DownloadHelper.getDownloadHelper(getActivity()).setUpdatePosition(false);
        ObservableHelper.getDefaultInstance().unregisterAll();
        super.onDestroyView();
    }

    @Override
    public View onCreateTitleBar() {
        // Returning null gives this fragment no title bar of its own; the host activity's title is
        // used.
        return null;
    }

    private void refreshData() {
        mType = getArguments().getInt("course_type");
        List<PeriodItem> itemList = null;
        // Any other type leaves itemList null, so the adapter keeps what it had, but the loading
        // state still ends.
        if (mType == PAGE_FINISH) {
            itemList = DownloadHelper.getDownloadHelper(getActivity()).getFinishList();
        } else if (mType == PAGE_DOWNLOADING) {
            itemList = DownloadHelper.getDownloadHelper(getActivity()).getDownloadingList();
            DownloadHelper.getDownloadHelper(getActivity()).setUpdatePosition(true);
        }
        if (itemList != null) {
            mAdapter.setDatas(itemList);
        }
        onLoadingComplete();
    }

    public void appendData(PeriodItem item) {
        if (item == null) {
            return;
        }
        // Only the finished tab accepts items; on the downloading tab, or before the adapter
        // exists, the item is dropped.
        if (mType == PAGE_FINISH) {
            if (mAdapter != null) {
                Iterator<PeriodItem> iterator = mAdapter.getDatas().iterator();
                while (iterator.hasNext()) {
                    PeriodItem existing = iterator.next();
                    // Rows are matched by room_id, and the matching row gets the new status and
                    // path in place; the incoming object itself is not added.
                    if (existing.room_id.equals(item.room_id)) {
                        existing.downloadStatus = item.downloadStatus;
                        existing.localPath = item.localPath;
                        return;
                    }
                }
                // An item not already listed is appended at the end as a one-element list.
                List<PeriodItem> listItem = new ArrayList<>(1);
                listItem.add(item);
                mAdapter.appentDatas(listItem);
            }
        }
    }
}
