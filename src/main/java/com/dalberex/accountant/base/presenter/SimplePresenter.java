/*
 * Presenter that can reload its data with free-form arguments and cancel requests by tag.
 */
package com.dalberex.accountant.base.presenter;

public interface SimplePresenter extends IPresenter
{
    void refreshData(Object... objs);
    void cancelRequest(String tag);
}
