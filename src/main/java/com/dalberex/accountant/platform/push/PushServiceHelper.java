/*
 * Process-wide singleton that registers the app with Xiaomi push on start() and unregisters on
 * stop(). start() registers only when shouldInit finds a running process with the current pid
 * whose name equals the package name, so other processes of the app skip it.
 */
package com.dalberex.accountant.platform.push;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 消息推送
 */

public class PushServiceHelper implements PushController, OnClientIdChangeListener {

    private static PushServiceHelper mInstance;
    private Context mApplicationContext;

    final String MI_APPID = "YOUR_MI_APP_ID";
    final String MI_APPKEY = "YOUR_MI_APP_KEY";

    private PushServiceHelper(Context context) {
        this.mApplicationContext = context;
    }

    /**
     * The first caller's context is kept for the life of the process; later calls ignore their
     * argument.
     */
    public static synchronized PushServiceHelper getInstance(Context context) {
        if (mInstance == null) {
            return mInstance = new PushServiceHelper(context);
        }
        return mInstance;
    }

    @Override
    public void start() {
        if (shouldInit()) {
            MiPushClient.registerPush(mApplicationContext, MI_APPID, MI_APPKEY);
        }
    }

    @Override
    public void stop() {
        MiPushClient.unregisterPush(mApplicationContext);
    }

    @Override
    public void onClientIdChange(String clientIdOld, String clientIdNew) {

    }


    // 仅在主进程中注册推送
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) mApplicationContext.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = mApplicationContext.getPackageName();
        int myPid = android.os.Process.myPid();
        // If no entry matches both pid and package name, the process counts as secondary and
        // start() skips registration.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
