/*
 * Stand-in for the game-center SDK's login request of the login page. The stand-in has no account
 * service: no answer comes (90000), nobody is signed in.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

class LoginThread extends Thread {
    private final ViewPayLoginDialog page;

    LoginThread(ViewPayLoginDialog page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.handler.sendEmptyMessage(90000);
    }
}
