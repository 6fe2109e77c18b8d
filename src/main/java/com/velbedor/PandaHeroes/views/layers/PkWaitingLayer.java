/*
 * A modal waiting overlay for a player-versus-player request. showWaiting disables the challenge
 * scene's menu, posts a show message to the app handler, makes the layer visible and starts a poll
 * every four seconds. While the manager still reports waiting, the poll changes nothing. Once the
 * waiting ends, it stops polling, posts a hide message, re-enables the menu and hides the layer.
 * If the wait passes the limit, it does the same clean-up and then calls the manager's onTimeout.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.util.Log;

import com.velbedor.PandaHeroes.pk.PkManager;
import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.xmpanda.Main;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

public class PkWaitingLayer
        extends CCColorLayer {
    /**
     * Time is counted from the number of polls, not measured. Each poll adds a fixed 4000.
     */
    private int waitedMillis = 0;
    private CCSprite spinner;
    private CCSprite waitingBg;
    private CCRepeatForever spinAction;

    protected PkWaitingLayer(ccColor4B paramccColor4B) {
        super(paramccColor4B);
        setIsTouchEnabled(true);
        this.waitingBg = CCSprite.sprite("back/waittingBg.png");
        this.waitingBg.setAnchorPoint(0.5F, 0.5F);
        this.waitingBg.setPosition(Constants.SCALE_X * 400.0F, Constants.SCALE_Y * 240.0F);
        this.waitingBg.setScaleX(Constants.SCALE_X);
        this.waitingBg.setScaleY(Constants.SCALE_Y);
        addChild(this.waitingBg, -1);
        this.spinAction = (CCRepeatForever) AnimateFactory.getAction("loading");
        // Unlike the loading overlay, the spinner here sits at the centre of the background.
        this.spinner = new CCSprite("empty.png");
        this.spinner.runAction(this.spinAction);
        this.spinner.setPosition(Constants.SCALE_X * 400.0F, Constants.SCALE_Y * 240.0F);
        addChild(this.spinner);
    }

    public void sendHideMessage() {
        Main.instance.handler.sendEmptyMessage(403);
    }

    /**
     * Posts the same hide message to the app handler as sendHideMessage.
     */
    public void hideLoading() {
        Main.instance.handler.sendEmptyMessage(403);
    }

    public final void showWaiting() {
        // Reset so that a repeated call waits the full time again.
        this.waitedMillis = 0;
        // The menu is disabled only when the running scene is a ChallengeScene. Other scenes are
        // left unchanged.
        if ((CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene)) {
            ((ChallengeScene) CCDirector.sharedDirector().getRunningScene()).setMenuEnabled(false);
        }
        Main.instance.handler.sendEmptyMessage(402);
        setVisible(true);
        // The first poll runs four seconds after this call, not immediately.
        schedule("waitingCallBack", 4.0F);
    }

    // Polled every 4 seconds; gives up once more than 24 seconds have passed.
    public void waitingCallBack(float paramFloat) {
        // Polls at 4 through 24 seconds leave the count at 24000 or less, so it has not passed the
        // limit. The seventh poll brings it to 28000 and takes the timeout branch.
        this.waitedMillis += 4000;
        if (this.waitedMillis > 24000) {
            unschedule("waitingCallBack");
            Log.v("aaaaa", "flag1");
            hideLoading();
            Main.instance.handler.sendEmptyMessage(403);
            setVisible(false);
            if ((CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene)) {
                ((ChallengeScene) CCDirector.sharedDirector().getRunningScene()).setMenuEnabled(true);
            }
            // The counter is cleared before onTimeout is called.
            this.waitedMillis = 0;
            PkManager.getInstance().onTimeout();
        } else if (PkManager.getInstance().isWaiting()) {
            Log.v("aaaaa", "flag2");
        } else {
            // The waiting has ended before the limit, so polling stops and the overlay is hidden
            // without calling onTimeout.
            Log.v("aaaaa", "flag3");
            unschedule("waitingCallBack");
            sendHideMessage();
            if ((CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene)) {
                ((ChallengeScene) CCDirector.sharedDirector().getRunningScene()).setMenuEnabled(true);
            }
            setVisible(false);
        }
    }
}
