/*
 * Stand-in for the game-center SDK's handler of the login page: 20000 (the login button) starts a
 * login, 90000 (no answer) ends the wait.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LoginDialogHandler extends Handler {
    private final ViewPayLoginDialog page;

    LoginDialogHandler(ViewPayLoginDialog page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 20000)
            page.startLogin();
        else if (msg.what == 90000)
            page.hideProgress();
    }
}
