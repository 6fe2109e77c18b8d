/*
 * Callbacks for an effect: start, move to a point, end, and apply.
 */
package com.velbedor.PandaHeroes.views.sprites;

public interface EffectListener {
    
    public void onStart();
    
    public void moveTo(float x, float y);
    
    public void onEnd();
    
    public void applyEffect(float fx, int type);
}
