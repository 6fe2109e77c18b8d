/*
 * Stand-in for the umeng SDK's com.umeng.common.Log: writes to logcat.
 */
package com.umeng.common;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
