/*
 * Warrior whose death plays its per-type death animation and then detaches it from its parent with
 * cleanup.
 */
package com.velbedor.PandaHeroes.views.sprites.enemys;

import com.velbedor.PandaHeroes.utils.AnimateFactory;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;

public class SplitEnemy extends Warrior{

	public SplitEnemy(int type) {
		super(type);
	}

	@Override
	protected final void playDeathAnimation() {
		CCCallFunc bz1=CCCallFunc.action(this, "creatFun");
		runAction(CCSequence.actions((CCAnimate) AnimateFactory.getAction(
				deathActions.get(enemyType)),bz1));
	}

	/**
	 * Callback at the end of the death sequence; parent_ must still be set when it runs.
	 */
	public void creatFun(){
		this.parent_.removeChild(this, true);
	}
}
