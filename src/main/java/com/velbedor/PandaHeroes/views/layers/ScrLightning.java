/*
 * Lightning skill effect: strikeEnemy plays the lightning animation on this sprite and damages the
 * target, and the sequence calls removeImage once the animation ends, detaching the sprite.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.views.sprites.LifeSprite;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;

/**
 * 闪电技
 */
public class ScrLightning extends CCSprite {
	private LifeSprite target;//目标
	
	public ScrLightning(){
		super("empty.png");
	}
	
	/**
	 * 攻击敌人
	 *
	 */
	public final void strikeEnemy(LifeSprite enemy){
		if(enemy != null) {
			target = enemy;
		}
		CCCallFunc audioAction = CCCallFunc.action(this, "removeImage");//在动作结束后调用
		CCAnimate l = (CCAnimate)AnimateFactory.getAction("effectHackLightning");
		CCSequence tempSeq = CCSequence.actions(l,audioAction);
		runAction(tempSeq);
		
		// Damage is the hero's current damage times HACK_SKILL_RATES[10], truncated by the int
		// cast; it applies at once, before the animation finishes.
		target.takeHit((int)(BattleLayer.getInstance().getHero().getDamage() * Constants.HACK_SKILL_RATES[10]));//攻击目标
	}
	
	public void removeImage(){
		parent_.removeChild(this,true);
	}
}
