/*
 * Presenter contract that exposes the view it serves and a string tag identifying the presenter.
 */
package com.dalberex.accountant.base.presenter;

public interface IPresenter
{
    IView getIView();
    String getTag();
}
