/*
 * Shows a list of live sessions handed over by whoever starts this screen: the list comes from the
 * intent's serializable extra "period_item", goes to an AllLiveListAdapter and is bound to the
 * single ListView of the shared list layout.
 */
package com.dalberex.accountant.livecourse.ac;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.compat.BaseCompatActivity;
import com.dalberex.accountant.livecourse.adapter.AllLiveListAdapter;

import java.util.List;

/**
 * 直播列表
 */
public class AllLiveCourseActivity extends BaseCompatActivity {
    private ListView mListView;

    private AllLiveListAdapter mAdapter;
    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        // With no parent passed, the root element's layout parameters from the XML are not applied
        // here.
        return inflater.inflate(R.layout.include_common_listview, null);
    }

    @Override
    public void onContentViewCreated(View rootView) {
        setCustomTitle("直播列表");
        List itemList = null;
        if (getIntent() != null) {
            // The raw cast expects the extra to be a List; if the extra is absent this stays null.
            itemList = (List) getIntent().getSerializableExtra("period_item");
        }
        mListView = (ListView) rootView.findViewById(R.id.listview);
        mAdapter = new AllLiveListAdapter(AllLiveCourseActivity.this);
        mListView.setAdapter(mAdapter);
        // A null list leaves the adapter without data, so the screen shows an empty list.
        if (itemList != null) {
            mAdapter.setDatas(itemList);
        }
    }
}
