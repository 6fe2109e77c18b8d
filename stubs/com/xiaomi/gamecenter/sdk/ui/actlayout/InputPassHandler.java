/*
 * Stand-in for the game-center SDK's handler of the pay password page: 10000 fills the page, 20000
 * submits the password.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class InputPassHandler extends Handler {
    private final ViewPayInputPass page;

    InputPassHandler(ViewPayInputPass page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10000)
            page.applyArgs();
        else if (msg.what == 20000)
            page.submitPass();
    }
}
