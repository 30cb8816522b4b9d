/*
 * Gives empty bodies for all four CommonCallback methods, so a subclass overrides only the events
 * it handles.
 */
package com.dalberex.accountant.livecourse.api;

import org.xutils.common.Callback;

public class SimpleCallback<T> implements Callback.CommonCallback<T> {
    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
