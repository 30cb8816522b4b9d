/*
 * Minimal view contract; presenters reach an Android Context only through getContext.
 */
package com.dalberex.accountant.base.presenter;

import android.content.Context;

public interface IView
{
    Context getContext();

}
