/*
 * Fixed turret built from a set image. It never moves, fires at the panda on a cooldown while the
 * panda is in range, and its 0.1 s findPanda timer can be stopped and restarted.
 */
package com.velbedor.PandaHeroes.views.sprites.enemys;

import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;

public class Tower extends Enemy {

	/**
	 * enemyType is assigned after the image constructor, so the per-type lookups in initialize use
	 * this type.
	 */
	public Tower(int type) {
		super("map/country/countryTower.png");
		enemyType = type;
	}

	/**
	 * Has no appeared check. Once Constants.ATTACK_INTERVALS[type] ms have passed, it fires bullet
	 * kind -1 at the panda's current position.
	 */
	@Override
	protected final void attack() {
		long nowTime = System.currentTimeMillis();
		long span = nowTime - lastAttackTime;
		if (span <= Constants.ATTACK_INTERVALS[enemyType]) {
		} else {
			shootX = panda.getPositionRef().x;
			shootY = panda.getPositionRef().y;
			lastAttackTime = nowTime;
			BattleLayer.getInstance().fireBulletFrom(this, shootX, shootY, -1,
					(short) 1);
		}
	}

	/**
	 * Sets searchPaused on every call, so startSearch only reschedules between stopSearch and the
	 * next seekPanda call.
	 */
	@Override
	protected final void seekPanda() {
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

	/**
	 * Uses a fixed 100 HP and a hidden health bar instead of per-type HP.
	 */
	@Override
	public final void initialize() {
		super.initialize();
		setMaxStats(100, 0);
		setSpeed(Constants.SPEEDS[enemyType] * Constants.SCALE);
		setHalfWidth(eyeSizes.get(enemyType).halfWidth * Constants.SCALE_X);
		setHalfHeight(eyeSizes.get(enemyType).halfHeight * Constants.SCALE_Y);
		attackRange = 250 * Constants.SCALE;
		onInit();
		healthBar.setVisible(false);
		schedule("findPanda", 0.1f);
	}

	private float shootX, shootY;
	private boolean searchPaused;
}
