package com.dalberex.accountant.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. A null message shows nothing.
 */
public class ToastUtil {

    private static Handler sMainHandler;

    public static void shortNormal(Context context, String msg) {
        if (msg == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Safe from any thread: off the main thread the toast is posted to the main looper.
     */
    public static void shortInThread(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            shortNormal(context, msg);
            return;
        }
        synchronized (ToastUtil.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                shortNormal(context, msg);
            }
        });
    }
}
