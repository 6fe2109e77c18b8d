/*
 * Stand-in for the game-center SDK's pay worker of the pay wait page. The stand-in billing answers
 * unpaid: the page ends failed (-18003). lock/state/result are what the page looks at (state 1 =
 * waiting on lock); it never waits.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

class PayWaitWorker implements Runnable {
    final Object lock = new Object();
    int state;
    Object result;
    private final ViewPayWaitPage page;

    PayWaitWorker(ViewPayWaitPage page, MiBuyInfoOnline buyInfo) {
        this.page = page;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(page::failAndFinish);
    }
}
