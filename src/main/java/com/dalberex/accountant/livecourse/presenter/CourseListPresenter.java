/*
 * Loads a course list for one String argument through CourseApi, with this presenter as the
 * request callback, and hands a successful result's items to the view without replacing the
 * existing ones.
 */
package com.dalberex.accountant.livecourse.presenter;

import com.dalberex.accountant.base.presenter.CommonIView;
import com.dalberex.accountant.base.presenter.IView;
import com.dalberex.accountant.base.presenter.PresenterIml;
import com.dalberex.accountant.livecourse.api.CourseApi;
import com.dalberex.accountant.livecourse.data.CourseListResult;

public class CourseListPresenter extends PresenterIml<CourseListResult> {

    private CourseApi api;

    private CommonIView commonIView;


    public CourseListPresenter(IView iView) {
        super(iView);
        // The view passed in must also implement CommonIView, or this cast throws
        // ClassCastException when the presenter is built.
        commonIView  = (CommonIView)iView;
        api = new CourseApi();
    }

    @Override
    public void refreshData(Object... params) {
        // params[0] must be a String, and the first argument is required; the result comes back
        // through onSuccess.
        api.getCourseList(commonIView.getContext(),getTag(),(String)params[0],this);
    }

    @Override
    public void cancelRequest(String cancelTag) {
        // Cancels by this presenter's own tag, whatever cancelTag is passed in.
        api.cancelTask(getTag());
    }

    @Override
    public void onSuccess(CourseListResult result) {
        // A null, unsuccessful or data-less result changes nothing on screen.
        if(result != null && result.success && result.data != null){
            commonIView.updateAdapterData(result.data,false);
        }
    }
}
