/*
 * Hazard that damages a LifeSprite overlapping its rectangle by 5% of max hp, at most once per
 * second. Its animation starts after a random 1 to 10 second delay and is looked up through the
 * static attrDef, so setAttrDef must run before delay fires. Kind 0 starts hidden and harmless and
 * re-rolls an eruption with even odds every five seconds, while kind 2 never deals damage.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.MapParser;
import com.velbedor.PandaHeroes.utils.Tools;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;

public class Flame extends CCSprite{

	private CGRect area;
	private int kind;
	private boolean erupting = false;
	private CCAction action;
	private long lastHitTime;
	private static MapParser.FlameAttrDef attrDef;
	public Flame(int kind,CGRect area){
		super("empty.png");
		this.kind = kind;
		this.area = area;
		this.schedule("delay", Tools.random.nextInt(10)+1);//random initial delay
		if(this.kind == 0){
			this.setVisible(false);
			// This stays scheduled, so erupt re-rolls every five seconds for the sprite's
			// lifetime.
			this.schedule("erupt", 5.0f);
		}
	}
	public static void setAttrDef(MapParser.FlameAttrDef attrDef){
		Flame.attrDef = attrDef;
	}
	public void delay(float t){
		this.unschedule("delay");
		action = CCRepeatForever.action((CCAnimate)(AnimateFactory.getAction(attrDef.anims[kind])));
		this.runAction(action);
	}
	public void erupt(float t){
		if(Tools.random.nextInt(10)<5){
			this.setVisible(true);
			erupting = true;
		}else{
			this.setVisible(false);
			erupting = false;
		}
	}
	public final void damageSprite(LifeSprite s){
		if(kind==0&&!erupting)return;
		else if(kind==2)return;
		long now = System.currentTimeMillis();
		// lastHitTime belongs to the flame, not the target, so a hit on one sprite blocks this
		// flame from hurting any sprite for a second.
		if(now-lastHitTime < 1000)return;
		// This is an axis overlap test. With the area centered at x=100 and width 40, and a sprite
		// half-width of 10, the x check passes while |x−100| is at most 30.
		if(Math.abs(s.getBodyX()-CGRect.midX(area)) > s.getHalfWidth()+CGRect.width(area)/2)return;
		if(Math.abs(s.getBodyY()-CGRect.midY(area)) > s.getHalfHeight()+CGRect.height(area)/2)return;
		// Damage is truncated to an int, so max hp 150 gives 7.
		s.takeHit((int)(s.getMaxHp()*0.05f));
		lastHitTime = now;
	}

}
