/*
 * Joins all parts into one debug-level log line under the given tag; a null part prints as "null".
 */
package com.velsavex.common;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, Object... parts) {
        StringBuilder message = new StringBuilder();
        for (Object part : parts) {
            message.append(part);
        }
        Log.d(tag, message.toString());
    }
}
