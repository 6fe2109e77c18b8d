/*
 * Homing bullet that measures its distance to BattleLayer's hero every 0.1 s, whatever its side.
 * Within range it damages the hero directly, spends hit and destroys itself; otherwise it steers
 * toward the hero again. Kinds 32 and 33 use their own animation, a 50-unit range and their own
 * effect (double damage or mana disable), and they do not rotate while steering. initialize
 * schedules both the tracking and the 4-second timeout, so it must run after the constructor has
 * set lifeTime.
 */
package com.velbedor.PandaHeroes.views.sprites.bullets;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.MathUtils;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.sprites.BodySprite;
import com.velbedor.PandaHeroes.views.sprites.Panda;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCRotateTo;

public class FollowBullet extends Bullet {
	/**
	 * Hit radius in scaled units.
	 */
	protected float range = 20 * Constants.SCALE;
	protected CCRotateTo rotateAction;
	/**
	 * Starts at -1 so the first check steers unless the hero's move count is -1.
	 */
	private double lastTargetValue = -1;
	private long lastRetargetTime;

	public FollowBullet() {
		super("empty.png");
		this.lifeTime = 4.0f;
		damage = 60;
	}

	@Override
	public final void initialize() {
		super.initialize();
		this.setSpeed(3.7f * Constants.SCALE);

		this.setRecoil(2 * Constants.SCALE);

		CCAction action;

		switch (type) {
		case 32: {
			action = AnimateFactory.getAction("followflame");
			break;
		}
		case 33: {
			action = AnimateFactory.getAction("disablemana");
			break;
		}
		default: {
			action = AnimateFactory.getAction("followBullet");
		}
		}

		runAction(action);

		switch (type) {
		case 32: {
			range = 50 * Constants.SCALE;
			break;
		}
		case 33: {
			range = 50 * Constants.SCALE;
			break;
		}
		default: {
			break;
		}
		}

		schedule("findPanda", 0.1f);
		schedule("timeOut", lifeTime);
	}

	@Override
	public final boolean canCollideWith(BodySprite i_obj) {
		return super.canCollideWith(i_obj);
	}

	@Override
	public final void steerTo(float x, float y) {
		super.steerTo(x, y);
		switch (type) {
		case 32: {
			break;
		}
		case 33: {
			break;
		}
		default: {
			rotateAction = CCRotateTo
					.action(0.1f, angleTo(x, y));
			runAction(rotateAction);
		}
		}
	}

	public void findPanda(float dt) {

		Panda h = BattleLayer.getInstance().getHero();

		float distance = MathUtils.distance(getPositionRef().x,
				getPositionRef().y, h.getPositionRef().x,
				h.getPositionRef().y);

		if (range > distance) {
			// A spent hit flag makes canCollideWith refuse any later contact.
			hit = true;

			switch (type) {
			case 32: {
				h.takeHit(damage * 2);
				break;
			}
			case 33: {
				h.applyManaDisable(15);
				break;
			}
			default: {
				h.takeHit(damage);
				break;
			}
			}

			destroy();
		} else {
			// Steers again as soon as the hero's move count changes, and otherwise at most every
			// 500 ms, so with 0.1 s ticks that is about every sixth tick.
			if (h.getMoveCount() != lastTargetValue) {
				this.steerTo(h.getPositionRef().x, h.getPositionRef().y);
				lastTargetValue = h.getMoveCount();
				lastRetargetTime = System.currentTimeMillis();
			} else {
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastRetargetTime > 500) {
					this.steerTo(h.getPositionRef().x, h.getPositionRef().y);
					lastRetargetTime = currentTime;
				}
			}
		}
	}

	@Override
	public void timeOut(float dt) {
		unschedule("timeOut");
		destroy();
	}
}
