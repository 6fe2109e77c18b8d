/*
 * Shield effect around a panda that works through the effect stored under tag 11 on the battle
 * layer. createEffect replaces it with a 1.6-scale defense shine at the hero, and positionEffect
 * moves it onto a given panda. breakShield plays a break animation, then removeAndAddEffect
 * re-creates the tag-11 effect and detaches this sprite.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;

public class Invincible extends CCSprite{
	public Invincible(){
		super("empty.png");
	}
	public static void positionEffect(int target){
		// Offsets come from row 1 of Panda.HACK_EFFECT_OFFSETS as an x,y pair per direction, so
		// direction 2 uses entries 4 and 5. If tag 11 holds no child, nothing moves.
		if(BattleLayer.getInstance().getChildByTag(11) != null){
			((SkillEffect)BattleLayer.getInstance().getChildByTag(11)).setPosition(BattleLayer.getInstance().getPanda(target).getBodyX()+Panda.HACK_EFFECT_OFFSETS[1][2*BattleLayer.getInstance().getPanda(target).getDirection()], 
					BattleLayer.getInstance().getPanda(target).getBodyY()+Panda.HACK_EFFECT_OFFSETS[1][2*BattleLayer.getInstance().getPanda(target).getDirection()+1]);
		}
	}
	public static void createEffect(){
		// Tag 11 is cleared before the new effect is added under the same tag.
		BattleLayer.getInstance().removeEffect(11);
		SkillEffect shiningUp = new SkillEffect("effectHackDefense", false);
		shiningUp.setPosition(BattleLayer.getInstance().getHero().getBodyX()+Panda.HACK_EFFECT_OFFSETS[1][2*BattleLayer.getInstance().getHero().getDirection()], 
				BattleLayer.getInstance().getHero().getBodyY()+Panda.HACK_EFFECT_OFFSETS[1][2*BattleLayer.getInstance().getHero().getDirection()+1]);
		shiningUp.setScale(1.6f);
		BattleLayer.getInstance().addEffect(11, shiningUp);
	}
	public final void breakShield(){
		// Running actions are stopped first so the break animation plays alone.
		this.stopAllActions();
		CCAnimate breakShield = (CCAnimate) AnimateFactory.getAction("effectHackInvincibleDamage");
		CCCallFunc call = CCCallFunc.action(this, "removeAndAddEffect");
		this.runAction(CCSequence.actions(breakShield,call));
	}
	public void removeAndAddEffect(){
		// The tag-11 effect is rebuilt before this node is detached.
		Invincible.createEffect();
		this.parent_.removeChild(this, true);
	}

}
