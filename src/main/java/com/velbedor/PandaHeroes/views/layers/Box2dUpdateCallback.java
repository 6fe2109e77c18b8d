/*
 * Adapts a Box2dLayer to cocos2d's UpdateCallback, forwarding each update's delta to the layer's
 * step.
 */
package com.velbedor.PandaHeroes.views.layers;

import org.cocos2d.actions.UpdateCallback;

final class Box2dUpdateCallback implements UpdateCallback {
    final Box2dLayer layer;

    Box2dUpdateCallback(Box2dLayer layer) {
        super();
        this.layer = layer;
    }

    @Override
    public final void update(float delta) {
        this.layer.step(delta);
    }
}
