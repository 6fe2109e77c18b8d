/*
 * Stand-in for the game-center SDK's pay worker of the pay wait page (items). The stand-in billing
 * answers unpaid: the page ends failed (-18003). lock/state/result are what the page looks at
 * (state 1 = waiting on lock); it never waits.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;

class PropsPayWaitWorker implements Runnable {
    final Object lock = new Object();
    int state;
    Object result;
    private final ViewPayWaitPageProps page;

    PropsPayWaitWorker(ViewPayWaitPageProps page, MiBuyInfoOffline buyInfo) {
        this.page = page;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(page::failAndFinish);
    }
}
