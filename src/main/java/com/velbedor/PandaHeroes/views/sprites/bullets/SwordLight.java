/*
 * Slash that plays the swordlight animation and destroys itself after 0.6 seconds.
 */
package com.velbedor.PandaHeroes.views.sprites.bullets;

import android.util.Log;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.views.sprites.BodySprite;

import org.cocos2d.actions.base.CCAction;

public class SwordLight extends Bullet {
	public SwordLight() {
		super("empty.png");
		this.schedule("timeOut", 0.6f);
		damage = 15;
	}

	@Override
	public final void initialize() {
		super.initialize();
		CCAction aniSwordLight = AnimateFactory.getAction("swordlight");
		Log.v("aaaaa", "aniSwordLight = " + aniSwordLight);
		runAction(aniSwordLight);
	}

	@Override
	public final boolean canCollideWith(BodySprite i_obj) {
		// Refusing every contact means collidesWith always returns false, so it deals no damage
		// through that path.
		return false;
	}

	@Override
	public void timeOut(float dt) {
		unschedule("timeOut");
		destroy();
	}
}
