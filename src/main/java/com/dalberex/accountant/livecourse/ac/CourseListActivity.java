/*
 * Lists the live courses for the id "cid" from the launching intent, and opens a course's details
 * when its row is tapped. ApiManager's course_new is sent the stored uid and token, runs on the io
 * scheduler and is delivered on the main thread, where the adapter's data is replaced. The
 * activity registers itself with ObservableHelper, so a PAY_SUCCESS notification reloads the list
 * with the same cid. onDestroy unregisters it and disposes the latest subscription.
 */
package com.dalberex.accountant.livecourse.ac;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.compat.BaseLoadingActivity;
import com.dalberex.accountant.base.util.ObservableHelper;
import com.dalberex.accountant.base.util.OperationObserver;
import com.dalberex.accountant.livecourse.adapter.CourseListAdapter;
import com.dalberex.accountant.livecourse.api.ApiManager;
import com.dalberex.accountant.livecourse.api.BaseResponse;
import com.dalberex.accountant.livecourse.data.CourseListItem;
import com.dalberex.accountant.platform.pay.PayStateListener;
import com.dalberex.accountant.util.KJBUtils;
import com.dalberex.accountant.util.SharedPreferencesUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CourseListActivity extends BaseLoadingActivity implements AdapterView.OnItemClickListener, OperationObserver {

    private RelativeLayout myCourseLayout;
    private CourseListAdapter mAdapter;
    private ListView mListView;

    private String cid;
    /**
     * Holds only the most recent subscription, because each refreshData overwrites it in
     * onSubscribe.
     */
    private Disposable disposable;


    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_courselist,null);
    }

    @Override
    public void onContentViewCreated(View view) {
        setCustomTitle("直播课列表");
        cid = getIntent().getStringExtra("cid");
        myCourseLayout = (RelativeLayout) view.findViewById(R.id.myCourseLayout);
        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new CourseListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        myCourseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KJBUtils.IntentRoute.startMyCourseActivity(CourseListActivity.this);
            }
        });
        refreshData(cid);
        // Registered after the first load starts; unregistered in onDestroy, so no notifications
        // reach a destroyed activity.
        ObservableHelper.getDefaultInstance().registerObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObservableHelper.getDefaultInstance().unregisterObserver(this);
        // Disposing stops delivery of a pending response to the adapter after the screen is gone.
        if (disposable != null) disposable.dispose();
    }

    public  void refreshData(String cid){
        // Credentials are read from shared preferences on every call, so a reload after payment
        // uses the current login.
        String uid = SharedPreferencesUtils.getInstance(this).getUid();
        String token = SharedPreferencesUtils.getInstance(this).getToken();
        ApiManager.getFarmerApiManager().course_new(uid, token,cid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<CourseListItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(BaseResponse<List<CourseListItem>> baseResponse) {
                        // Replaces the adapter's whole list with the response data rather than
                        // appending to it.
                        mAdapter.setDatas(baseResponse.getData());
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors only end the loading state; no message is shown, and the list
                        // keeps its previous data.
                        onLoadingComplete();
                    }

                    @Override
                    public void onComplete() {
                        onLoadingComplete();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item == null){
            return;
        }
        // Adapter items are CourseListItem; the details screen is opened with the nested course's
        // c_id.
        CourseListItem data = (CourseListItem) item;
        KJBUtils.IntentRoute.startCourseDetailsActivity(CourseListActivity.this, data.course.c_id);
    }

    @Override
    public void onChanged(Object... args) {
        // Only the first argument is read, and only PAY_SUCCESS triggers a reload.
        if (args != null && (((Integer) args[0]).intValue() == PayStateListener.PAY_SUCCESS)){
            // Reloads with the cid saved from the intent, so the list stays on the same id.
            refreshData(cid);
        }
    }
}
