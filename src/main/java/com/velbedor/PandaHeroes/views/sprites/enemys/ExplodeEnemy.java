/*
 * Warrior variant that damages the panda on contact and, after such a hit, dies with a different
 * animation. onCollide sets exploded, and playDeathAnimation reads it when the death plays.
 */
package com.velbedor.PandaHeroes.views.sprites.enemys;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.views.sprites.BodySprite;
import com.velbedor.PandaHeroes.views.sprites.Panda;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;

public class ExplodeEnemy extends Warrior {

	public ExplodeEnemy(int type) {
		super(type);
	}

	/**
	 * After an explosion, the stun animation plays and the corpse stays for 4 s before
	 * removeCorpse. Otherwise the per-type death animation plays and the corpse is removed
	 * straight after.
	 */
	@Override
	protected final void playDeathAnimation() {
		CCCallFunc removeS = CCCallFunc.action(this, "removeCorpse");
		if (exploded){
			runAction(CCSequence.actions((CCAnimate) getStunAction(),
					CCDelayTime.action(4),removeS));
		}else{
			runAction(CCSequence.actions((CCAnimate) AnimateFactory
					.getAction(deathActions.get(enemyType)), removeS));
		}
	}

	private boolean exploded = false;

	/**
	 * Damage comes from Constants.DAMAGES for this type. Warrior's collision handling still runs
	 * for every collider, and the method always returns true.
	 */
	@Override
	public final boolean onCollide(BodySprite other) {
		if (other instanceof Panda) {
			playSound();
			Panda panda = (Panda) other;
			panda.takeHit(Constants.DAMAGES[enemyType]);

			exploded = true;
		}
		super.onCollide(other);
		return true;
	}

}
