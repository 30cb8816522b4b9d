/*
 * Receives callbacks from the Xiaomi push SDK. Four of the six overrides only call the superclass,
 * some also logging the message. Tapping a notification that carries content opens
 * HomepageActivity in a new task, and a successful register command logs its first argument.
 */
package com.dalberex.accountant.platform.push;

import android.content.Context;
import android.content.Intent;

import com.dalberex.accountant.HomepageActivity;
import com.dalberex.accountant.util.XLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 消息推送
 */

public class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context,
                                            MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context,
                                             MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        XLog.i(getClass(), "xiaomiPush service : " + message.toString());
        // A click on a notification with no content is only logged and opens nothing.
        if (message != null && message.getContent() != null) {
            Intent notificationIntent = new Intent(context, HomepageActivity.class);
            // The receiver's context is not an Activity, and starting an activity from such a
            // context requires FLAG_ACTIVITY_NEW_TASK.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(notificationIntent);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context,
                                             MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        XLog.i(getClass(), "xiaomiPush onNotificationMessageArrived : " + message.toString());
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);
        XLog.i(getClass(), "xiaomiPush onReceiveMessage : " + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
    }

    @Override
    public void onReceiveRegisterResult(Context context,
                                        MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);

        XLog.i(getClass(), "xiaomiPush register : " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument, or null when the list is null or empty; for a register
        // command it is logged under the MIPUSHID label.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only result code 0 leads to the log; other codes and other commands pass silently.
            if (message.getResultCode() == 0L) {
                XLog.i("MIPUSHID " + cmdArg1);
            }
        }
    }

    private boolean isNeedToRegister(String newClientId) {
        final String oldClientId = PushIdPreferences.getSavedClientId();

        XLog.d(String.format("newClientId = %s, oldClientId = %s", newClientId, oldClientId));

        return !oldClientId.equals(newClientId);
    }
}
