/*
 * Sets the app to a revive-purchase state and requests payment for the fixed "vcoin_revive"
 * product at an amount of 200.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.xmpanda.Main;

final class ReviveTask
        implements Runnable {
    final ReviveLayer layer;

    ReviveTask(ReviveLayer paramReviveLayer) {
        this.layer = paramReviveLayer;
    }

    @Override
    public final void run() {
        Main.instance.setState(21);
        Main.instance.getXiaoMiClient().pay("vcoin_revive", 200);
    }
}
