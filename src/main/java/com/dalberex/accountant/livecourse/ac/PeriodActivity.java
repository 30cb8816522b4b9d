/*
 * Shows a course's periods in a two-tab ViewPager. Each tab is a PeriodListFragment created with
 * the tab index, the course id and the page type from the intent. changeState keeps the tab
 * labels' colours and underlines in step with the selected page. In TYPE_MYPERIOD mode, a
 * title-bar filter opens a PeriodFilterPopupwindow loaded with ct_id. Its tag changes update the
 * filter label and refresh only the page in view, and the back key first closes the popup. For any
 * other type the filter view is hidden.
 */
package com.dalberex.accountant.livecourse.ac;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.compat.BaseCompatActivity;
import com.dalberex.accountant.base.compat.TitlebarContainer;
import com.dalberex.accountant.livecourse.view.PeriodFilterPopupwindow;
import com.dalberex.accountant.util.XLog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PeriodActivity extends BaseCompatActivity implements View.OnClickListener, PeriodFilterPopupwindow.OnTagChangeListener {
	/**
	 * Page types read from the "type_page" extra. Only TYPE_MYPERIOD enables the filter.
	 */
	public static final int TYPE_PERIOD = 2;
	public static final int TYPE_MYPERIOD = 1;

	private int type;

	private String cid;
	private String title;
	private String ct_id;

	private TextView tv_live;
	private TextView tv_record;
	private View view_live;
	private View view_record;
	private View filterView;

	private ViewPager mViewPager;
	private PeriodAdapter mAdapter;

	private TextView filterTv;
	private TextView filterContentTv;
	private PeriodFilterPopupwindow filterPopupwindow;

	@Override public View onCreateTitleBar() {
		TitlebarContainer titlebarContainer = new TitlebarContainer(this);
		titlebarContainer.setDefaultBackViewListener(this);

		filterView = LayoutInflater.from(this).inflate(R.layout.include_titlebar_filterview, null);
		// Taps on the filter view reach onClick, which compares them against filterView.
		titlebarContainer.setRightView(filterView, this);
		filterTv = (TextView)filterView.findViewById(R.id.filterTv);
		filterContentTv = (TextView)filterView.findViewById(R.id.filterContentTv);

		return titlebarContainer;
	}

	@Override public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_periodlist, null);
	}

	@Override public void onContentViewCreated(View contentView) {
		if (getIntent() != null) {
			cid = getIntent().getStringExtra("cid");
			title = getIntent().getStringExtra("cname");
			// A missing "type_page" extra gives 0, which matches neither constant, so the filter
			// is hidden.
			type = getIntent().getIntExtra("type_page", 0);
			ct_id = getIntent().getStringExtra("ct_id");
		}

		setCustomTitle(title);

		tv_live = (TextView)contentView.findViewById(R.id.tv_live);
		tv_record = (TextView)contentView.findViewById(R.id.tv_record);
		view_live = contentView.findViewById(R.id.view_live);
		view_record = contentView.findViewById(R.id.view_record);

		mViewPager = (ViewPager)contentView.findViewById(R.id.viewpager);
		mAdapter = new PeriodAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override public void onPageSelected(int position) {
				super.onPageSelected(position);
				changeState(position);
			}
		});

		tv_live.setOnClickListener(this);
		tv_record.setOnClickListener(this);


		if (type == TYPE_MYPERIOD) {
			// The popup is created and loaded once, only in TYPE_MYPERIOD mode.
			if (filterPopupwindow == null) {
				filterPopupwindow = new PeriodFilterPopupwindow(this);
				filterPopupwindow.refreshData(ct_id);
				filterPopupwindow.setOnTagChangeListener(this);

				XLog.i("--->"+ct_id);
			}

		} else {
			filterView.setVisibility(View.GONE);
		}

	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// While the popup is showing, a back press only dismisses it and is consumed.
					// Otherwise it falls through to the default handling.
					if (filterPopupwindow != null && filterPopupwindow.isShowing()) {
						filterPopupwindow.dismiss();
						return true;
					}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override public void onClick(View v) {
		if (v == tv_live) {
			mViewPager.setCurrentItem(0);
		} else if (v == tv_record) {
			mViewPager.setCurrentItem(1);
		} else if (v == filterView) {
			MobclickAgent.onEvent(this, "liveLessonFilter");
			// This branch is reached only in TYPE_MYPERIOD mode, because the filter view is hidden
			// otherwise.
			filterPopupwindow.showAsDropDown(getTitleBar());
		} else {
			// Any other clicked view, such as the title bar's back view registered through
			// setDefaultBackViewListener, finishes the screen.
			finish();
		}

	}

	@Override public void onTagChanged(String firstTag, List<String> selectList) {
		if (mAdapter != null && mViewPager != null) {

			// An empty first tag brings back the plain filter label. A non-empty one is shown in
			// its place.
			if (TextUtils.isEmpty(firstTag)) {
				filterContentTv.setVisibility(View.GONE);
				filterTv.setVisibility(View.VISIBLE);
			} else {
				filterContentTv.setVisibility(View.VISIBLE);
				filterTv.setVisibility(View.GONE);
				filterContentTv.setText(firstTag);
			}

			// Only the fragment of the current page is refreshed with the selection. The other
			// page keeps its previous filter.
			mAdapter.getFragment(mViewPager.getCurrentItem()).filterRefresh(selectList);
		}
	}

	private void changeState(int pos) {
		if (mAdapter == null) {
			return;
		}

		// Tabs are matched by their text, not by position, so the tab texts must equal the TABS
		// strings. If neither matches, nothing changes.
		String pageTitle = (String)mAdapter.getPageTitle(pos);
		if (tv_live.getText().equals(pageTitle)) {
			tv_live.setTextColor(getResources().getColor(R.color.ccc_green));
			view_live.setVisibility(View.VISIBLE);
			tv_record.setTextColor(getResources().getColor(R.color.tv_background));
			view_record.setVisibility(View.INVISIBLE);

		} else if (tv_record.getText().equals(pageTitle)) {
			tv_live.setTextColor(getResources().getColor(R.color.tv_background));
			view_live.setVisibility(View.INVISIBLE);
			tv_record.setTextColor(getResources().getColor(R.color.ccc_green));
			view_record.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Supplies the two tab fragments and caches them so that onTagChanged can reach the live
	 * fragment for a position.
	 */
	final class PeriodAdapter extends FragmentPagerAdapter {
		// @formatter:off
		final String[] TABS = {
				"直播课",
				"网课",
		};
		// @formatter:on

		final PeriodListFragment fragments[] = new PeriodListFragment[TABS.length];

		public PeriodAdapter(FragmentManager fm) {
			super(fm);
		}

		public PeriodListFragment getFragment(int position) {

			// The modulo keeps any position inside the two-slot cache. Here positions 0 and 1 map
			// to themselves.
			if (fragments[position % TABS.length] == null) {
				// Each fragment gets its tab index, the course id and the page type.
				fragments[position % TABS.length] = PeriodListFragment.newInstance(position % TABS.length, cid, type);
			}

			return fragments[position % TABS.length];
		}

		@Override public Fragment getItem(int position) {
			return getFragment(position);
		}

		/**
		 * Caches the fragment the pager shows, which after a recreation is the one it restored and
		 * not one from getItem.
		 */
		@Override public Object instantiateItem(ViewGroup container, int position) {
			return fragments[position % TABS.length] = (PeriodListFragment)super.instantiateItem(container, position);
		}

		@Override public CharSequence getPageTitle(int position) {
			return TABS[position % TABS.length];
		}

		@Override public int getCount() {
			return TABS.length;
		}
	}
}
