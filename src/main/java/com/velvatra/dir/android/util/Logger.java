/*
 * Passes verbose messages straight to Android's Log under the caller's tag.
 */
package com.velvatra.dir.android.util;

import android.util.Log;

public class Logger {

    public static void logV(String tag, String message) {
        Log.v(tag, message);
    }
}
