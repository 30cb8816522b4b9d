/*
 * Lists course categories fetched from the server and opens the course list for the tapped
 * category. onCreate sets up the RecyclerView and then requests categories with the stored uid and
 * token. The request runs on an IO thread and delivers its result on the main thread. The adapter
 * is attached only after a successful reply, so an error or an unsuccessful reply leaves the list
 * empty with no message. The Disposable taken in onSubscribe is disposed in onDestroy. The header
 * row opens the user's own courses, and back closes the screen.
 */
package com.dalberex.accountant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.livecourse.ac.CourseListActivity;
import com.dalberex.accountant.livecourse.api.ApiManager;
import com.dalberex.accountant.livecourse.api.BaseResponse;
import com.dalberex.accountant.livecourse.api.CourseType;
import com.dalberex.accountant.util.KJBUtils;
import com.dalberex.accountant.util.SharedPreferencesUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CourseCategoryActivity extends BaseActivity implements View.OnClickListener, CourseTypeAdapter.OnCourseTypeListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private RelativeLayout myCourseLayout;
    private RecyclerView rv_category;

    private CourseTypeAdapter mCourseTypeAdapter;
    /**
     * Set in onSubscribe and null until the subscription starts, which is why onDestroy checks for
     * null.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_category);

        myCourseLayout = (RelativeLayout) findViewById(R.id.myCourseLayout);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rv_category = (RecyclerView) findViewById(R.id.rv_category);

        // Says the RecyclerView's own size does not depend on its items, so item changes need not
        // resize it.
        rv_category.setHasFixedSize(true);
        rv_category.setLayoutManager(new LinearLayoutManager(this));

        tv_title.setText("课程分类");

        myCourseLayout.setOnClickListener(this);
        rl_back.setOnClickListener(this);

        // The listener is set before the adapter is attached, so every tapped row has a target.
        mCourseTypeAdapter = new CourseTypeAdapter();
        mCourseTypeAdapter.setOnCourseTypeListener(this);
        // Uid and token come from SharedPreferencesUtils; onNext touches views, so results are
        // observed on the main thread.
        ApiManager.getFarmerApiManager().coursetype(SharedPreferencesUtils.getInstance(CourseCategoryActivity.this).getUid(), SharedPreferencesUtils.getInstance(CourseCategoryActivity.this).getToken())
         .subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(new Observer<BaseResponse<List<CourseType>>>() {
             @Override
             public void onSubscribe(Disposable d) {
                 disposable = d;
             }

             @Override
             public void onNext(BaseResponse<List<CourseType>> value) {
                 if (value.isSuccess()) {
                     // Data is set before setAdapter, so the first layout already has the
                     // categories; a reply where isSuccess is false changes nothing.
                     mCourseTypeAdapter.setCourseTypes(value.getData());
                     rv_category.setAdapter(mCourseTypeAdapter);
                 }

             }

             @Override
             public void onError(Throwable e) {

             }

             @Override
             public void onComplete() {

             }
         });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending reply from reaching views of a destroyed activity.
        if (disposable != null) disposable.dispose();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

            case  R.id.myCourseLayout:
                //我的课程
                KJBUtils.IntentRoute.startMyCourseActivity(this);
                break;
        }
    }

    @Override
    public void onCourseTypeClick(CourseType type) {
        // The category's id reaches CourseListActivity as the "cid" extra.
        startActivity(new Intent(this, CourseListActivity.class).putExtra("cid", type.getId()));
    }
}
