/*
 * Slower, heavier bullet with a 50-point hit that plays the fishBullet animation and expires after
 * the inherited 2.5-second lifetime.
 */
package com.velbedor.PandaHeroes.views.sprites.bullets;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.views.sprites.BodySprite;

public class FishBullet extends Bullet {
	public FishBullet() {
		super("empty.png");
		// The String constructor schedules nothing, so the lifetime timer starts here.
		this.schedule("timeOut", lifeTime);
		damage = 50;
	}

	@Override
	public final void initialize() {
		super.initialize();
		this.setSpeed(6.5f * Constants.SCALE);

		this.setRecoil(2 * Constants.SCALE);
		runAction(AnimateFactory.getAction("fishBullet"));
	}

	@Override
	public final boolean canCollideWith(BodySprite i_obj) {
		return super.canCollideWith(i_obj);
	}

	@Override
	public void timeOut(float dt) {
		unschedule("timeOut");
		destroy();
	}
}
