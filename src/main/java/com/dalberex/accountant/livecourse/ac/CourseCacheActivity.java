/*
 * Hosts the course cache screen: a two-page ViewPager holding a finished page and a downloading
 * CacheCourseFragment, with two text tabs above it. Tapping a tab switches the page. Each page
 * change recolours the tabs and swaps their underline views by comparing the page title with the
 * tab text. Creating the content view starts download on the shared DownloadHelper.
 * notifyDownloadFinish passes a finished item to the finished page through the fragment the
 * adapter has cached.
 */
package com.dalberex.accountant.livecourse.ac;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.compat.BaseCompatActivity;
import com.dalberex.accountant.livecourse.data.PeriodItem;
import com.dalberex.accountant.livecourse.util.DownloadHelper;
import com.dalberex.accountant.util.KJBUtils;

/**
 * 课程缓存页
 */
public class CourseCacheActivity extends BaseCompatActivity implements View.OnClickListener {
    private TextView tv_finish;
    private TextView tv_downloading;
    private View view_live;
    private View view_record;
    private ViewPager mViewPager;

    private CourseCacheAdapter mAdapter;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_course_cache, null);
    }

    @Override
    public void onContentViewCreated(View rootView) {
        setCustomTitle("我的缓存");
        tv_finish = (TextView) rootView.findViewById(R.id.tv_finish);
        tv_downloading = (TextView) rootView.findViewById(R.id.tv_downloading);
        view_live = rootView.findViewById(R.id.view_live);
        view_record = rootView.findViewById(R.id.view_record);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        mAdapter = new CourseCacheAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Tab styling changes only on page changes, so the first page's look comes from the layout
        // itself.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                changeState(position);
            }
        });
        tv_finish.setOnClickListener(this);
        tv_downloading.setOnClickListener(this);
        // This runs each time the content view is created, not only once per app session.
        DownloadHelper.getDownloadHelper(CourseCacheActivity.this).download();
    }

    @Override
    public void onClick(View v) {
        // A second tap that comes too soon after the previous one is ignored.
        if (KJBUtils.isFastDoubleClick()) {
            return;
        }
        // Page indexes reuse the fragment's type constants, which match the order of the adapter's
        // TABS.
        if (v == tv_finish) {
            mViewPager.setCurrentItem(CacheCourseFragment.PAGE_FINISH);
        } else if (v == tv_downloading) {
            mViewPager.setCurrentItem(CacheCourseFragment.PAGE_DOWNLOADING);
        } else {
            // Only the two tabs register this listener here; any other view that uses it closes
            // the screen.
            finish();
        }
    }

    public void notifyDownloadFinish(PeriodItem periodItem) {
        if (periodItem == null) {
            return;
        }
        // The row comes from the downloading list, which has no file yet: take it from the finished one.
        for (PeriodItem finished : DownloadHelper.getDownloadHelper(this).getFinishList()) {
            // Matching is by vod id; if several finished entries match, the path of the last one
            // is kept.
            if (periodItem.getVodId().equals(finished.getVodId())) {
                periodItem.localPath = finished.localPath;
            }
        }
        // getFragment creates a fragment when its slot is empty, so this check passes once
        // mAdapter exists. A fragment made this way has no list adapter yet, and its appendData
        // drops the item.
        if (mAdapter != null && mAdapter.getFragment(CacheCourseFragment.PAGE_FINISH) != null) {
            mAdapter.getFragment(CacheCourseFragment.PAGE_FINISH).appendData(periodItem);
        }
    }

    /**
     * Only the tab whose text equals the page title is highlighted; for example, position 1 gives
     * "下载中", which selects the downloading tab. Tab text that differs from TABS changes nothing.
     */
    private void changeState(int position) {
        if (mAdapter != null) {
            String title = (String) mAdapter.getPageTitle(position);
            if (tv_finish.getText().equals(title)) {
                tv_finish.setTextColor(getResources().getColor(R.color.ccc_green));
                view_live.setVisibility(View.VISIBLE);
                tv_downloading.setTextColor(getResources().getColor(R.color.tv_background));
                view_record.setVisibility(View.INVISIBLE);
            } else if (tv_downloading.getText().equals(title)) {
                tv_finish.setTextColor(getResources().getColor(R.color.tv_background));
                view_live.setVisibility(View.INVISIBLE);
                tv_downloading.setTextColor(getResources().getColor(R.color.ccc_green));
                view_record.setVisibility(View.VISIBLE);
            }
        }
    }

    final class CourseCacheAdapter extends FragmentPagerAdapter {

        /**
         * The order must match PAGE_FINISH = 0 and PAGE_DOWNLOADING = 1, because each page's
         * position becomes its fragment's type.
         */
        final String TABS[] = {"已完成", "下载中"};

        /**
         * One slot is kept per tab, so callers outside the pager can reach the live fragments.
         */
        CacheCourseFragment fragments[] = new CacheCourseFragment[TABS.length];

        public CourseCacheAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The modulo keeps the index inside the array; for example, position 3 would map to slot
         * 1. With getCount at 2, positions are only 0 and 1.
         */
        private CacheCourseFragment getFragment(int position) {
            if (fragments[position % TABS.length] == null) {
                fragments[position % TABS.length] = CacheCourseFragment.newInstance(position % TABS.length);
            }
            return fragments[position % TABS.length];
        }

        @Override
        public Fragment getItem(int i) {
            return getFragment(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A recreated activity's pager gets its restored fragments here, not from getItem.
            fragments[position % TABS.length] = (CacheCourseFragment) super.instantiateItem(container, position);
            return fragments[position % TABS.length];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABS[position % TABS.length];
        }

        @Override
        public int getCount() {
            // The count is fixed at the number of tabs, so the pager always has exactly two pages.
            return TABS.length;
        }
    }
}
