// Stand-in for MiPush's PushMessageReceiver (not served by any registry): turns the push service's intents into calls of the methods below.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_PASS_THROUGH = "com.xiaomi.mipush.sdk.PASS_THROUGH";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.xiaomi.mipush.sdk.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.xiaomi.mipush.sdk.NOTIFICATION_CLICKED";
    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.sdk.COMMAND_RESULT";
    /** The MiPushMessage or MiPushCommandMessage an intent carries. */
    public static final String EXTRA_MESSAGE = "message";

    static final String COMMAND_REGISTER = "register";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_COMMAND_RESULT.equals(action)) {
            MiPushCommandMessage message = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
            onCommandResult(context, message);
            if (COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            return;
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (ACTION_PASS_THROUGH.equals(action)) {
            onReceivePassThroughMessage(context, message);
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotificationMessageClicked(context, message);
        }
    }

    /**
     * A pass-through message is handed on to onReceiveMessage.
     */
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        onReceiveMessage(context, message);
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
