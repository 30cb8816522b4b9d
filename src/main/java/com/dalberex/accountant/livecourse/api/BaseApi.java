/*
 * Wraps xUtils GET requests. requestGet logs the URI, sends the request, converts a non-empty
 * success body into the given class with GsonUtil and passes each outcome on to the caller's
 * callback. Each request's Cancelable is kept under a key the caller chooses, so cancelTask can
 * stop it later. putString builds slash-separated key/value strings.
 */
package com.dalberex.accountant.livecourse.api;

import android.content.Context;
import android.text.TextUtils;

import com.dalberex.accountant.util.GsonUtil;
import com.dalberex.accountant.util.XLog;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaseApi {

    /**
     * Maps each key to the latest request started under it. A reused key replaces the older entry,
     * and cancelling leaves the entry in place.
     */
    private Map<String, Callback.Cancelable> callbacks;

    public BaseApi() {
        callbacks = new HashMap<>();
    }

    /**
     * Does nothing for an empty key, an unknown key or a request that is already cancelled.
     */
    public void cancelTask(String uniqueKey) {
        if (TextUtils.isEmpty(uniqueKey)) {
            return;
        }

        Callback.Cancelable cancelable = callbacks.get(uniqueKey);

        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
    }

    public void addTask(String uniqueKey, Callback.Cancelable cancelable) {
        // Requests started with an empty key are not stored, so cancelTask cannot stop them.
        if (TextUtils.isEmpty(uniqueKey)) {
            return;
        }

        callbacks.put(uniqueKey, cancelable);
    }

    public void requestGet(Context context, String uniqueKey, final RequestParams params,
                           final Class clazz, final Callback.CommonCallback callBack) {

        if (params != null) {
            XLog.i("requesturl", params.getUri());
        }

        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (params != null) {
                    XLog.i("result", params.getUri() + "->" + result);
                }

                // An empty body skips the caller's onSuccess, though onFinished is still
                // forwarded.
                if (!TextUtils.isEmpty(result) && callBack != null) {
                    callBack.onSuccess(GsonUtil.jsonToBean(result, clazz));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callBack != null) {
                    callBack.onError(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (callBack != null) {
                    callBack.onCancelled(cex);
                }
            }

            @Override
            public void onFinished() {
                if (callBack != null) {
                    callBack.onFinished();
                }
            }
        });

        // The Cancelable is stored only after the request starts, because x.http().get returns it
        // only then.
        addTask(uniqueKey, cancelable);
    }

    /**
     * Appends "key/value/" and returns the builder, creating one when sb is null. Starting from
     * null with ("id","5") and then ("page","2") gives "id/5/page/2/".
     */
    public StringBuilder putString(StringBuilder sb, String key, String value) {
        if (sb == null) {
            sb = new StringBuilder();
        }

        sb.append(key);
        sb.append("/");
        sb.append(value);
        sb.append("/");

        return sb;
    }
}
