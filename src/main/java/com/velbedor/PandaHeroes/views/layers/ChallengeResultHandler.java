/*
 * Waiting overlay for the challenge scene: whether it is hidden normally or through hideLoading,
 * it re-enables the scene's menu.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.xmpanda.Main;

import org.cocos2d.types.ccColor4B;

final class ChallengeResultHandler extends com.velbedor.PandaHeroes.views.layers.PkWaitingLayer {
    final ChallengeScene scene;

    ChallengeResultHandler(ChallengeScene challenge_result_scene, ccColor4B color) {
        super(color);
        this.scene = challenge_result_scene;
    }

    @Override
    public final void sendHideMessage() {
        super.sendHideMessage();
        scene.setMenuEnabled(true);
    }

    @Override
    public final void hideLoading() {
        // The timed alert shows a string resource for 2 seconds after loading is dismissed.
        super.hideLoading();
        scene.setMenuEnabled(true);
        scene.showAlert("alertBg.png", Main.instance.getString(2131034353), 2f, true);
    }
}
