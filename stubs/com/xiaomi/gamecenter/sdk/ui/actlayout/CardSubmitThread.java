/*
 * Stand-in for the card-pay page's card submission. The stand-in billing has no card service: the
 * page ends failed (-20000).
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;

class CardSubmitThread extends Thread {
    private final ViewPayForCard page;

    CardSubmitThread(ViewPayForCard page, String sessionId) {
        this.page = page;
    }

    @Override
    public void run() {
        page.handler.post(() -> page.finishWithResult(ActionTransfor.ActionResult.ACTION_FAIL, -20000));
    }
}
