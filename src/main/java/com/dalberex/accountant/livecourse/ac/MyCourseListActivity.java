/*
 * Lists the signed-in user's courses in a shared list layout. A MyCoursePresenter loads the data
 * and calls back through CommonIView. updateAdapterData fills the adapter, loadingComplete ends
 * the base loading state, and isInvalid and getContext let the presenter check and use this
 * screen. Tapping a row opens PeriodActivity in TYPE_MYPERIOD mode for that course. The
 * presenter's pending request is cancelled when the screen is destroyed.
 */
package com.dalberex.accountant.livecourse.ac;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.compat.BaseLoadingActivity;
import com.dalberex.accountant.base.presenter.CommonIView;
import com.dalberex.accountant.livecourse.adapter.CourseListAdapter;
import com.dalberex.accountant.livecourse.data.CourseListItem;
import com.dalberex.accountant.livecourse.presenter.MyCoursePresenter;
import com.dalberex.accountant.util.KJBUtils;

import java.util.List;

public class MyCourseListActivity extends BaseLoadingActivity implements CommonIView<CourseListItem>, AdapterView.OnItemClickListener{
	private CourseListAdapter mAdapter;
	private ListView mListView;
	private MyCoursePresenter mPresenter;

	@Override public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_common_listview, null);
	}

	@Override public void onContentViewCreated(View contentView) {
		setCustomTitle("我的课程");

		mPresenter = new MyCoursePresenter(this);
		mListView = (ListView)contentView.findViewById(R.id.listview);
		mAdapter = new CourseListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// The first load starts as soon as the list and its adapter are in place.
		refreshData();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		mPresenter.cancelRequest(null);
	}

	public void refreshData() {
		mPresenter.refreshData();
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object itemObject = parent.getItemAtPosition(position);
		// A position with no item behind it returns null and is ignored.
		if(itemObject == null){
			return;
		}
		CourseListItem item = (CourseListItem)itemObject;
		// TYPE_MYPERIOD is the mode in which PeriodActivity shows its tag filter, loaded with
		// ct_id.
		KJBUtils.IntentRoute.startPeriodActivity(this, item.course.c_id, item.course.getTitle(),item.course.ct_id, PeriodActivity.TYPE_MYPERIOD);
	}

	@Override public void loadingComplete() {
		onLoadingComplete();
	}

	@Override public void updateAdapterData(List<CourseListItem> dataList, boolean isload) {
		// Only a refresh (isload false) replaces the adapter's data. A list passed with isload
		// true is not shown by this screen.
		if (!isload) {
			mAdapter.setDatas(dataList);
		}
	}

	@Override public boolean isInvalid() {
		// Reports the screen as invalid as soon as it is finishing, so callers can skip work for a
		// screen that is going away.
		return isFinishing();
	}

	@Override public Context getContext() {
		return this;
	}
}
