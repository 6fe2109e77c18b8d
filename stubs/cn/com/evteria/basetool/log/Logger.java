/*
 * Stand-in for the game-center SDK's basetool Logger: writes to logcat.
 */
package cn.com.evteria.basetool.log;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
