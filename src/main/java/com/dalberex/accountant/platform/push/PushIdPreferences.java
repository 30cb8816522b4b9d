/*
 * Reads and writes the push client id in the private "mipush" SharedPreferences file, reached
 * through the application instance's context.
 */
package com.dalberex.accountant.platform.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalberex.accountant.KJBApplication;
import com.dalberex.accountant.util.XLog;

public class PushIdPreferences {

    private static final String PREFERENCE_NAME_MIPUSH = "mipush";

    private static final String PREFERENCE_KEY_MI_CLIENT_ID = "client_id";

    /**
     * Falls back to an empty string when nothing is stored, so the result is never null and can be
     * compared with equals directly.
     */
    public static String getSavedClientId() {
        return KJBApplication.getInstance()
                .getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME_MIPUSH, Context.MODE_PRIVATE)
                .getString(PREFERENCE_KEY_MI_CLIENT_ID, "");
    }

    public static void saveClientId(String clientId) {
        XLog.i("Saving aid : " + clientId);
        SharedPreferences.Editor editor = KJBApplication.getInstance()
                .getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME_MIPUSH, Context.MODE_PRIVATE).edit();
        editor.putString(PREFERENCE_KEY_MI_CLIENT_ID, clientId);
        // apply() commits to memory at once and writes to disk in the background, so a read
        // straight after already sees the new id.
        editor.apply();
    }

}
