package com.velbedor.xmpanda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.utils.Constants;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayResultCallbackTest {

    /** Buying a gem pack goes through the game center, which answers unpaid: the error shows and no gems are added. */
    @Test
    public void payEndsUnpaid() {
        Main main = Robolectric.buildActivity(Main.class).get();
        Main.instance = main;
        GameSaveData.init(main);
        int vcoin = GameSaveData.getInstance().getVcoin();
        CCDirector.sharedDirector().runWithScene(CCScene.node());
        shadowOf(Looper.getMainLooper()).idle();
        main.getXiaoMiClient().pay(Constants.productCodes[2], 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.pay_error) + (-18003), ShadowToast.getTextOfLatestToast());
        assertEquals(vcoin, GameSaveData.getInstance().getVcoin());
    }
}
