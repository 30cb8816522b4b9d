// Stand-in for xUtils 2's LogUtils (not served by any registry): logs through android.util.Log under the caller's class name.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String content) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        Log.e(className.substring(className.lastIndexOf('.') + 1), String.valueOf(content));
    }
}
