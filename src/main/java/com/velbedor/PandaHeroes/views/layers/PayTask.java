/*
 * Starts a purchase for one item of a pay layer when the network is available, and otherwise shows
 * an alert dialog.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.xmpanda.Main;

final class PayTask
        implements Runnable {
    /**
     * A position in payLayer.items. The item's tag, not this index, selects the product code and
     * amount.
     */
    final int index;
    final PayLayer payLayer;

    PayTask(PayLayer payLayer, int index) {
        this.payLayer = payLayer;
        this.index = index;
    }

    @Override
    public final void run() {
        // The app state is set first, even when the network check below fails.
        Main.instance.setState(22);
        if (Equipment.isNetworkAvailable(Main.instance)) {
            // Music is paused only on the purchase path, before the pay call.
            MusicMange.pauseMusic(MusicMange.player);
            // For example, if index 2 holds an item whose tag is 5, the call uses productCodes[5]
            // and itemIndices[5].
            Main.instance.getXiaoMiClient().pay(Constants.productCodes[this.payLayer.items[this.index].getTag()], PayLayer.itemIndices[this.payLayer.items[this.index].getTag()]);
            return;
        }
        this.payLayer.showDialog("alertBg.png", Main.instance.getResources()
                .getString(2131034416));
    }
}
