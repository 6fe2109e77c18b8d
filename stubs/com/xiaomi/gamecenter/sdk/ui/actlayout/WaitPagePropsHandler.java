/*
 * Stand-in for the game-center SDK's handler of the pay wait page (items): 10000 starts the pay.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WaitPagePropsHandler extends Handler {
    private final ViewPayWaitPageProps page;

    WaitPagePropsHandler(ViewPayWaitPageProps page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10000) {
            page.showProgress();
            page.startWorker();
        }
    }
}
