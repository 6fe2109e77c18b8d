/*
 * Stand-in for the game-center SDK's thread `b` that sends its pay-failure log at start-up. The
 * stand-in has no log to send: the thread ends at once.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;

public class b extends Thread {
    public b(Context context) {
    }
}
