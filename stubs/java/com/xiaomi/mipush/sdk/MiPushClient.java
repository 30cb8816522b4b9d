// Stand-in for MiPush's MiPushClient (not served by any registry): registers at once with an id made from the app and its keys, and tells the app's PushMessageReceivers.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    private static final String TAG = "MiPushClient";
    private static final String COMMAND_UNREGISTER = "unregister";

    /**
     * The registration id stays the same for the same app and keys.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        String seed = context.getPackageName() + ":" + appId + ":" + appKey;
        String regId = UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString();
        sendCommandResult(context, new MiPushCommandMessage(PushMessageReceiver.COMMAND_REGISTER,
                Collections.singletonList(regId), 0L));
    }

    public static void unregisterPush(Context context) {
        sendCommandResult(context, new MiPushCommandMessage(COMMAND_UNREGISTER,
                Collections.<String>emptyList(), 0L));
    }

    /**
     * On the main thread, hands the result to each receiver of the app's manifest that extends
     * PushMessageReceiver.
     */
    private static void sendCommandResult(Context context, final MiPushCommandMessage message) {
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActivityInfo[] receivers = appContext.getPackageManager()
                            .getPackageInfo(appContext.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
                    if (receivers == null) {
                        return;
                    }
                    for (ActivityInfo receiver : receivers) {
                        Class<?> receiverClass = Class.forName(receiver.name, true, appContext.getClassLoader());
                        if (!PushMessageReceiver.class.isAssignableFrom(receiverClass)) {
                            continue;
                        }
                        Intent intent = new Intent(PushMessageReceiver.ACTION_COMMAND_RESULT)
                                .setClassName(appContext, receiver.name)
                                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
                        ((BroadcastReceiver) receiverClass.getConstructor().newInstance()).onReceive(appContext, intent);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "command result not delivered", e);
                }
            }
        });
    }
}
