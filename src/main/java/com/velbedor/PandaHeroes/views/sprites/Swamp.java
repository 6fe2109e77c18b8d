/*
 * Swamp hazard over a rectangle: the constructor scatters gasNumber puff sprites on BattleLayer
 * inside the area, and delay then starts one puff animation per tick until all have started.
 * genGas runs every 5 seconds and, with a 30% chance, shows the gas animation and sets gasActive,
 * which timeOut clears 5 seconds later. While the gas is active, applyGas damages a sprite that
 * overlaps the area. The static animation names must be set through setAnimNames before these
 * schedulers fire.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;

//沼泽
public class Swamp extends CCSprite {
    
    private static String puffAnimName;
    private static String gasAnimName;
    
    private CGRect area;//the affect area
    private CCSprite[] puffs;//gas bubbles
    private CCSprite gasSprite;//gas
    private CCAction gasAction;//gas action
    private int puffIndex;
    private boolean gasActive;
    /**
     * One value for every sprite passed to applyGas, so the swamp deals at most one hit per second
     * overall.
     */
    private long lastHitTime;
    
    public Swamp(CGRect area, int gasNumber) {
        super("empty.png");
        this.gasActive = false;
        this.puffIndex = 0;
        this.area = area;
        
        this.puffs = new CCSprite[gasNumber];
        for (int i = 0; i < this.puffs.length; i++) {
            this.puffs[i] = CCSprite.sprite("empty.png");
            // nextInt needs a positive bound, so the area must be at least 1 wide and its height
            // times 0.6 at least 1; puffs land in the bottom 60% of its height.
            float x = CGRect.minX(area) + Tools.random.nextInt((int)CGRect.width(area));
            float y = CGRect.minY(area) + Tools.random.nextInt((int)(CGRect.height(area) * 0.6f));
            this.puffs[i].setPosition(x, y);
            BattleLayer.getInstance().addChild(this.puffs[i]);
        }
        
        // The interval is a random 1 to 10 seconds, chosen once for all puffs of this swamp.
        this.schedule("delay", Tools.random.nextInt(10) + 1);
        this.schedule("genGas", 5f);
    }
    
    public static void setAnimNames(String puffAnimName, String gasAnimName) {
        Swamp.puffAnimName = puffAnimName;
        Swamp.gasAnimName = gasAnimName;
    }
    
    public final void applyGas(LifeSprite ls) {
        if (this.gasActive) {
            final long currTime = System.currentTimeMillis();
            if (currTime - this.lastHitTime >= 1000) {
                // Box overlap: on each axis the distance between centers must not exceed the
                // area's half size plus the sprite's half size.
                if ((Math.abs(ls.getBodyX() - CGRect.midX(this.area)) <= CGRect.width(this.area) / 2 + ls.getHalfWidth())
                        && (Math.abs(ls.getBodyY() - CGRect.midY(this.area)) <= CGRect.height(this.area) / 2 + ls.getHalfHeight())) {//collide
                    // 2% of max hp, truncated; a sprite with max hp 150 takes 3, and one with 40
                    // takes 0.
                    ls.takeHit((int)(ls.getMaxHp() * 0.02f));
                    this.lastHitTime = currTime;
                }
            }
        }
    }
    
    public void delay(float t) {
        if (this.puffIndex < this.puffs.length) {
            CCAction act = AnimateFactory.getAction(Swamp.puffAnimName);
            this.puffs[this.puffIndex].runAction(act);
        }
        this.puffIndex++;
        if (this.puffIndex >= this.puffs.length) {
            this.unschedule("delay");
        }
    }
    
    public void genGas(float t) {
        if (!this.gasActive && Tools.random.nextInt(10) < 3) {//30%
            if (this.gasSprite == null) {
                this.gasSprite = CCSprite.sprite("empty.png");
                this.gasSprite.setAnchorPoint(0.5f, 0f);
                this.addChild(this.gasSprite);
            }
            this.gasAction = AnimateFactory.getAction(Swamp.gasAnimName);
            this.gasSprite.setVisible(true);
            this.gasSprite.runAction(this.gasAction);
            this.gasActive = true;
            this.schedule("timeOut", 5f);
        }
    }
    
    public void timeOut(float t) {
        this.unschedule("timeOut");
        this.gasSprite.stopAction(this.gasAction);
        this.gasSprite.setVisible(false);
        this.gasActive = false;
    }
}
