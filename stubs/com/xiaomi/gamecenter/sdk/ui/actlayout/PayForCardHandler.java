/*
 * Stand-in for the game-center SDK's handler of the card-pay page: message 10000 starts the pay.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PayForCardHandler extends Handler {
    private final ViewPayForCard page;

    PayForCardHandler(ViewPayForCard page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 10000)
            page.startPay();
    }
}
