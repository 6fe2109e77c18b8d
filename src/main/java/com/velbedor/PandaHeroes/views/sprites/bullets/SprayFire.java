/*
 * Spray that lasts 2 seconds and deals 1000 points to whatever it touches, straight from
 * canCollideWith.
 */
package com.velbedor.PandaHeroes.views.sprites.bullets;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.views.sprites.BodySprite;
import com.velbedor.PandaHeroes.views.sprites.LifeSprite;

public class SprayFire extends Bullet {
	private float lifeTime2 = 2.0f;

	public SprayFire() {
		super("empty.png");
		this.schedule("timeOut", lifeTime2);
		damage = 1000;
	}

	@Override
	public final void initialize() {
		super.initialize();
		// Speed and recoil are raw values, not multiplied by Constants.SCALE.
		this.setSpeed(8f);
		this.setRecoil(20);
		runAction(AnimateFactory.getAction("sprayfireMove"));

	}

	@Override
	public final boolean canCollideWith(BodySprite i_obj) {
		((LifeSprite) i_obj).takeHit(1000);

		// Returning false stops collidesWith from applying effects or a second hit.
		return false;
	}

	@Override
	public void timeOut(float dt) {
		unschedule("timeOut");
		destroy();
	}
}
