/*
 * Loads the user's own courses through CourseApi, marks every returned course as owned, and then
 * passes the list to the view. When the response is missing, unsuccessful or has no data, it shows
 * a toast instead.
 */
package com.dalberex.accountant.livecourse.presenter;

import com.dalberex.accountant.base.presenter.CommonIView;
import com.dalberex.accountant.base.presenter.IView;
import com.dalberex.accountant.base.presenter.PresenterIml;
import com.dalberex.accountant.livecourse.api.CourseApi;
import com.dalberex.accountant.livecourse.data.CourseListItem;
import com.dalberex.accountant.livecourse.data.CourseListResult;
import com.dalberex.accountant.util.ToastUtil;

public class MyCoursePresenter extends PresenterIml<CourseListResult> {

    private CourseApi api;

    private CommonIView commonIView;


    public MyCoursePresenter(IView iView) {
        super(iView);
        commonIView  = (CommonIView)iView;
        api = new CourseApi();
    }

    @Override
    public void refreshData(Object... params) {
        // Takes no parameters; any passed in are ignored.
        api.getMyCourseList(commonIView.getContext(),getTag(),this);
    }

    @Override
    public void cancelRequest(String cancelTag) {
        api.cancelTask(getTag());
    }

    @Override
    public void onSuccess(CourseListResult result) {
        if(result != null && result.success && result.data != null){
            // Each course is flagged before the list reaches the adapter, so the adapter can treat
            // these courses as owned; items whose course is null are skipped.
            for(CourseListItem listItem:result.data){
                if(listItem.course != null){
                    listItem.course.isMyCoursed = true;
                }
            }
            commonIView.updateAdapterData(result.data,false);

        }else{
            // A successful response with an empty list does not reach this branch, so it shows an
            // empty list and no toast.
            ToastUtil.shortNormal(commonIView.getContext(),"你还没有购买课程!");
        }
    }
}
