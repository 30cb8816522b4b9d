/*
 * Fragment base that builds its view through a RootDecorView and runs lazyLoading at most once per
 * view until a refresh is requested. setUserVisibleHint and onResume check whether the view
 * exists, whether loading already ran, and whether a refresh was asked for once or always.
 * onDestroyView resets the flags, so a new view loads again.
 */
package com.dalberex.accountant.base.compat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements DecorView {

    protected boolean isNeedToRefresh = false;
    protected boolean isAwaysToRefresh = false;
    private boolean isLazyInvoked = false;
    private boolean isViewInitialized;

    /**
     * 需要刷新
     */
    protected void setNeedToRefresh(boolean isNeedToRefresh) {
        this.isNeedToRefresh = isNeedToRefresh;
    }

    /**
     * 总是需要刷新
     */
    protected void setAwaysToRefresh(boolean isAwaysToRefresh) {
        this.isAwaysToRefresh = isAwaysToRefresh;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed, so a visibility hint that arrives before onViewCreated is
        // ignored and loading waits for onResume. Example: the fragment becomes visible with its
        // view ready, so it loads; when it becomes visible again nothing runs unless
        // setNeedToRefresh(true) was called.
        if(getUserVisibleHint() && isViewInitialized) {
            // 需要刷新or 需要延迟加载：view visible && view Initialized && (no LazyInvoked or needtorefresh)
            if(!isLazyInvoked || isNeedToRefresh) {
                isLazyInvoked = true;
                isNeedToRefresh = false;
                lazyLoading();
            }
        }
    }

    /**
     * lazy loading
     */
    protected void lazyLoading() {

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    private RootDecorView mCustomDecorView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so the decor view exists when createContentView needs
        // it.
        mCustomDecorView = new RootDecorView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = createContentView(getActivity(), inflater, savedInstanceState);
        return contentView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onContentViewCreated(view);
        // view initialized
        isViewInitialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike setUserVisibleHint, this also honours isAwaysToRefresh, so such fragments reload
        // on every resume while visible. The flags are set after the call, so a refresh requested
        // inside lazyLoading is cleared.
        if(getUserVisibleHint() && (!isLazyInvoked || isNeedToRefresh || isAwaysToRefresh)) {
            lazyLoading();
            isLazyInvoked = true;
            isNeedToRefresh = false;
        }
    }

    @Override
    public View createContentView(Activity activity, LayoutInflater inflater, Bundle savedInstanceState) {
        return mCustomDecorView.createContentView(activity, inflater, savedInstanceState);
    }


    @Override
    public final View getTitleBar() {
        return mCustomDecorView.getTitleBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewInitialized = false;
        isLazyInvoked = false;
    }

}
