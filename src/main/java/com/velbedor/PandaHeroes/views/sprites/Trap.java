/*
 * Staged trap over a rectangle: it starts hidden, and each qualifying trigger call, made at least
 * 2 seconds after the last one, advances stage and switches to the next texture in attrs.imgs.
 * Once stage passes the last image, the caught sprite is stored, the spike animation plays, and
 * cfAttack deals damage and resets the trap. The static attrs must be set through setAttrs before
 * any Trap is built, since the constructor already reads attrs.imgs.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.MapParser;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGRect;

public class Trap extends CCSprite {
    
    private static MapParser.TrapAttrDef attrs;
    
    private int kind = 0;
    private CGRect area;//the affect area
    private int stage;
    private LifeSprite attacker;
    private CCSprite spikeSprite;
    /**
     * Set at construction, so the first trigger can happen only 2 seconds after the trap is
     * created.
     */
    private long lastTriggerTime;
    
    public Trap(int k, CGRect area) {
        super(k, attrs.imgs[0]);
        this.kind = k;
        this.area = area;
        this.stage = -1;
        this.lastTriggerTime = System.currentTimeMillis();
        
        this.setVisible(false);
        
        this.spikeSprite = CCSprite.sprite("empty.png");
        this.spikeSprite.setAnchorPoint(0.5f, 0f);
        this.spikeSprite.setPosition(this.getContentSizeRef().width / 2, 0);
        this.addChild(this.spikeSprite);
    }
    
    public Trap(CGRect area) {
        this(0, area);
    }
    
    public static void setAttrs(MapParser.TrapAttrDef atrs) {
        Trap.attrs = atrs;
    }
    
    public final void trigger(LifeSprite ls) {
        // A non-null attacker means the spike is running; further triggers are ignored until
        // cfAttack clears it.
        if (this.attacker == null) {
            long currTime = System.currentTimeMillis();
            if (currTime - this.lastTriggerTime >= 2000) {//the trigger colddown time is 2 secs
                //check to see if the sprite is inside the trigger area
                if ((Math.abs(ls.getBodyX() - CGRect.midX(this.area)) <= CGRect.width(this.area) / 2 + ls.getHalfWidth())
                        && (Math.abs(ls.getBodyY() - CGRect.midY(this.area)) * 2 <= CGRect.height(this.area) / 2 + ls.getHalfHeight())) {
                    this.lastTriggerTime = currTime;
                    
                    this.stage++;
                    if (this.stage < Trap.attrs.imgs.length) {//change textures
                        this.setTexture(CCTextureCache.sharedTextureCache().addImage(this.kind, Trap.attrs.imgs[this.stage]));
                    }
                    this.setVisible(true);
                    
                    // With 3 images, qualifying triggers one to three show images 0 to 2, and the
                    // fourth starts the spike.
                    if (this.stage >= Trap.attrs.imgs.length) {//over
                        this.attacker = ls;
                        CCCallFunc cf = CCCallFunc.action(this, "cfAttack");
                        CCSequence seq = CCSequence.actions((CCAnimate)AnimateFactory.getAction(Trap.attrs.ani), cf);
                        this.spikeSprite.setVisible(true);
                        this.spikeSprite.runAction(seq);
                    }
                }
            }
        }
    }
    
    public void cfAttack() {//take half of the caught sprite's max hp
        // Half of max hp, truncated; a max hp of 75 gives 37.
        this.attacker.takeHit((int)(this.attacker.getMaxHp() * 0.5f));
        
        this.setVisible(false);
        this.spikeSprite.setVisible(false);
        // Back to the hidden start state, so the trap can be set off again.
        this.stage = -1;
        this.attacker = null;
    }
}
