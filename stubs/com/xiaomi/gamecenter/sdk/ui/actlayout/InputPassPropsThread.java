/*
 * Stand-in for the game-center SDK's password check of the pay password page (items). The stand-in
 * billing has no pay service: the page ends failed (-18003).
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;

class InputPassPropsThread extends Thread {
    private final ViewPayInputPassProps page;

    InputPassPropsThread(ViewPayInputPassProps page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.handler.post(() -> {
            page.setActionResult(ActionTransfor.ActionResult.ACTION_FAIL, -18003);
            page.finishActivity(page.getContext());
        });
    }
}
