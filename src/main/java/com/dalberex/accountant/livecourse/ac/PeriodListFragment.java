/*
 * Shows a course's period items in a ListView and lets a presenter fill it. newInstance packs the
 * course type, cid and page type into the arguments. onAttach reads the page type and builds the
 * presenter, and onContentViewCreated reads the rest, wires the adapter to the same presenter and
 * starts the first load. The presenter reports back through the CommonIView callbacks: new data,
 * loading finished, and whether the view can still be used.
 */
package com.dalberex.accountant.livecourse.ac;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.compat.BaseLoadingFragment;
import com.dalberex.accountant.base.presenter.CommonIView;
import com.dalberex.accountant.livecourse.adapter.PeriodListAdapter;
import com.dalberex.accountant.livecourse.data.PeriodItem;
import com.dalberex.accountant.livecourse.presenter.PeriodListPresenter;

import java.util.List;

public class PeriodListFragment extends BaseLoadingFragment implements CommonIView<PeriodItem> {

	private ListView mListView;
	private PeriodListAdapter mAdapter;
	PeriodListPresenter mPresenter;
	private int mType;
	private int inType;
	private String cid;

	/**
	 * The keys "course_type", "cid" and "type_page" must match the reads in onAttach and
	 * onContentViewCreated, or those reads fall back to 0 or null.
	 */
	public static PeriodListFragment newInstance(int courseType,String cid,int typePage) {
		PeriodListFragment fragment = new PeriodListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("course_type", courseType);
		bundle.putString("cid", cid);
		bundle.putInt("type_page",typePage);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The page type is read here rather than with the other arguments so it is already set
		// when refreshData runs at the end of onContentViewCreated.
		inType = getArguments().getInt("type_page");
		mPresenter = new PeriodListPresenter(this);
	}

	@Override
	public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_common_listview, null);
	}

	@Override
	public void onContentViewCreated(View contentView) {
		mType = getArguments().getInt("course_type");
		cid = getArguments().getString("cid");
		mListView = (ListView) contentView.findViewById(R.id.listview);
		// The adapter shares this fragment's presenter, so that presenter must already exist;
		// onAttach creates it before the content view is built.
		mAdapter = new PeriodListAdapter(getActivity(),-1,mPresenter);
		mListView.setAdapter(mAdapter);
		refreshData();
	}

	private void refreshData(){
		 mPresenter.refreshData(mType,cid,inType);
	}

	public void filterRefresh(List<String> local_paths){
		// Until onContentViewCreated has run, mAdapter is null and filter requests are dropped
		// rather than queued.
		if(mPresenter == null || mAdapter == null) return;
		mPresenter.filterData(local_paths);
	}

	@Override
	public void loadingComplete() {
		onLoadingComplete();
	}

	@Override
	public void updateAdapterData(List<PeriodItem> datas, boolean isAdd) {
		// Only a full replacement is passed to the adapter; a call with isAdd true leaves the list
		// as it is.
		if(!isAdd) mAdapter.setDatas(datas);
	}

	@Override
	public boolean isInvalid() {
		// True once the fragment is detached or its activity is missing or finishing, so callers
		// can test it before touching the list.
		return isDetached() || getActivity() == null ||getActivity().isFinishing();	}

	@Override
	public View onCreateTitleBar() {
		return null;
	}
}
