package com.velbedor.PandaHeroes.views.sprites.enemys;

import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;

public class Tower extends Enemy {

	public Tower(int type) {
		super("map/country/countryTower.png");
	}

	@Override
	protected final void attack() {
		long nowTime = System.currentTimeMillis();
		long span = nowTime - lastShotTime;
		if (span <= Constants.SHOT_INTERVALS[type]) {
		} else {
			shootX = target.getPositionRef().x;
			shootY = target.getPositionRef().y;
			lastShotTime = nowTime;
			BattleLayer.getInstance().fireBulletFrom(this, shootX, shootY, -1,
					(short) 1);
		}
	}

	@Override
	protected final void move() {
		searchPaused = true;
		if (0.0f != attackRange && inAttackRange()) {
			attack();
			return;
		}
	}

	public final void stopSearch() {
		unschedule("findPanda");
		searchPaused = false;
	}

	public final void startSearch() {
		if (!searchPaused) {
			schedule("findPanda", 0.1f);
		}
	}

	@Override
	public final void initialize() {
		super.initialize();
		setMaxStats(100, 0);
		setSpeed(Constants.SPEEDS[type] * Constants.SCALE);
		setHalfWidth(eyeSizes.get(type).halfWidth * Constants.SCALE_X);
		setHalfHeight(eyeSizes.get(type).halfHeight * Constants.SCALE_Y);
		attackRange = 250 * Constants.SCALE;
		onInit();
		healthBar.setVisible(false);
		schedule("findPanda", 0.1f);
	}

	private float shootX, shootY;
	private boolean searchPaused;
}
