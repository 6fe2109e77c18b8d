/*
 * Plays the arena's "ready" intro once the waiting overlay is told to hide, and shows a timed
 * alert over the running ArenaScene when loading is hidden instead.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.xmpanda.Main;

import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.ccColor4B;

final class ArenaCountdownLayer extends com.velbedor.PandaHeroes.views.layers.PkWaitingLayer {
    final CCSequence sequence;
    final ArenaUILayer outer;

    ArenaCountdownLayer(ArenaUILayer layer, ccColor4B color, CCSequence seq) {
        super(color);
        this.outer = layer;
        this.sequence = seq;
    }

    @Override
    public final void sendHideMessage() {
        super.sendHideMessage();
        outer.readySprite.setVisible(true);
        MusicMange.playEffect(MusicMange.READY_EFFECT);
        // Runs the sequence ArenaUILayer built, which scales the ready sprite, hides it and then
        // calls back into cfGo.
        this.outer.readySprite.runAction(this.sequence);
    }

    @Override
    public final void hideLoading() {
        super.hideLoading();
        ((ArenaScene)CCDirector.sharedDirector().getRunningScene()).showDialog("alertBg.png", Main.instance.getString(2131034353), 2f, true);
    }
}
