/*
 * Base presenter that also acts as an xUtils request callback and holds the view it reports to. On
 * error or finish it ends the view's loading state, but only when that view is a CommonIView whose
 * isInvalid returns false; a plain IView gets no call. Cancellation does nothing. Subclasses must
 * supply onSuccess, refreshData and cancelRequest.
 */
package com.dalberex.accountant.base.presenter;

import org.xutils.common.Callback;

public abstract class PresenterIml<T> implements Callback.CommonCallback<T>, SimplePresenter
{
    protected IView iView;

    public PresenterIml(IView iView)
    {
        this.iView = iView;
    }

    @Override
    public IView getIView()
    {
        return iView;
    }

    @Override
    public String getTag()
    {
        // The tag is the instance's hashCode as decimal text, so two presenters share a tag only
        // if their hash codes match.
        return String.valueOf(hashCode());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback)
    {
        CommonIView view = null;
        if (iView instanceof CommonIView)
        {
            view = (CommonIView)iView;
        }
        if (view == null)
        {
            return;
        }
        if (view.isInvalid())
        {
            return;
        }
        // An error ends loading the same way a normal finish does; onFinished repeats the same
        // view checks.
        onFinished();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex)
    {

    }

    @Override
    public void onFinished()
    {
        CommonIView view = null;
        if (iView instanceof CommonIView)
        {
            view = (CommonIView)iView;
        }
        if (view == null)
        {
            return;
        }
        // An invalid view, for example one already torn down, is left alone.
        if (view.isInvalid())
        {
            return;
        }
        view.loadingComplete();
    }
}
