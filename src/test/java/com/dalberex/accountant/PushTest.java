/*
 * Checks the push setup under Robolectric. The test first drains the main looper so startup work
 * runs, then looks under the XLog tag for a registration-id line while XLog.isDebug is switched
 * on. notificationClicked sends the notification-clicked broadcast carrying a MiPushMessage built
 * from the given content, then drains the looper again. Any activity the receiver starts is then
 * recorded on the application's shadow, where both tests read it.
 */
package com.dalberex.accountant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalberex.accountant.util.XLog;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PushTest extends AppTestCase {

    static void notificationClicked(Application app, String content) {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(content)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersAtStartAndANotificationOpensHome() {
        XLog.isDebug = true;
        try {
            shadowOf(Looper.getMainLooper()).idle();
            // The line must be the prefix followed by exactly 36 characters drawn from lowercase
            // hex digits and hyphens.
            assertTrue(ShadowLog.getLogsForTag("XLog").stream().anyMatch(l -> l.msg.matches("MIPUSHID [0-9a-f-]{36}")));
        } finally {
            // Debug logging is reset in finally, so a failed assertion does not leave it on for
            // later tests.
            XLog.isDebug = false;
        }
        Application app = RuntimeEnvironment.getApplication();
        notificationClicked(app, "新课上线");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), opened.getComponent().getClassName());
        // The start comes from a broadcast rather than an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        start(HomepageActivity.class, opened);
    }

    @Test
    public void aNotificationWithoutContentOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        notificationClicked(app, null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
