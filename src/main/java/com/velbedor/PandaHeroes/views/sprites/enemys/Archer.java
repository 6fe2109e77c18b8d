/*
 * Ranged enemy that walks toward the panda, stops once it is within range, and fires on a per-type
 * cooldown. Types 18 and 19 also run a timed skill cycle. initialize schedules findPanda every 0.1
 * s and, for types 18 and 19, useSkill every second. seekPanda, attack and castSkill hold the
 * movement, shooting and skill logic. attack plays the stun animation and then calls shoot through
 * CCCallFunc, and actionState 4 marks a skill in progress, which blocks both attacking and
 * seeking.
 */
package com.velbedor.PandaHeroes.views.sprites.enemys;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.sprites.ExpTipLabel;
import com.velbedor.PandaHeroes.views.sprites.SkillEffect;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;

public class Archer extends Enemy {
	/**
	 * Target point saved when an attack starts. shoot and the type 19 skill bullets aim here, so
	 * they use where the panda stood at that moment, not where it is now.
	 */
	private float shootX, shootY;

	public Archer(String plistName) {
		super(plistName);
	}

	/**
	 * Type-based constructor, also used for summoned minions; it clears dizzy, which the plist
	 * constructor leaves untouched.
	 */
	public Archer(int type) {
		super(type);
		dizzy = false;
	}

	/**
	 * Fires once the per-type cooldown, in milliseconds from Constants.ATTACK_INTERVALS, has
	 * passed. Inside the cooldown it only turns toward the panda, and only after the first second.
	 * For example, with an interval of 2000 ms, a span of 1500 ms updates facing and returns,
	 * while a span of 2500 ms shoots.
	 */
	@Override
	protected final void attack() {
		// skill state 4: a skill is being cast
		if (!appeared || actionState == 4)
			return;
		long nowTime = System.currentTimeMillis();
		long span = nowTime - lastAttackTime;
		if (span <= Constants.ATTACK_INTERVALS[enemyType]) {
			if (span > 1000)
				updateFacing();
			return;
		}

		super.attack();
		shootX = panda.getPositionRef().x;
		shootY = panda.getPositionRef().y;
		// The cooldown restarts when the wind-up animation begins, not when the bullet leaves.
		lastAttackTime = nowTime;
		CCCallFunc bulletFun = CCCallFunc.action(this, "shoot");
		// The stun animation serves as the wind-up; shoot runs only after it finishes.
		runAction(CCSequence.actions((CCAnimate) getStunAction(), bulletFun));
	}

	/**
	 * Called by the CCCallFunc in attack; appeared is checked again because this runs after the
	 * animation. Types 5 and 19 fire bullet kind 12, types 3 and 18 an aimed bullet, types 9 and
	 * 23 kind 34, type 15 kind 35 and type 12 kind 36. Any other type fires nothing.
	 */
	public void shoot() {
		if (appeared) {
			BattleLayer battleLayer_ = BattleLayer.getInstance();
			if (enemyType == 5 || enemyType == 19)
				battleLayer_.fireBulletFrom(this, shootX, shootY, 12,
						(short) 1);
			else if (enemyType == 3 || enemyType == 18)
				battleLayer_.fireAimedBullet(this, shootX, shootY);
			else if (enemyType == 9 || enemyType == 23)
				battleLayer_.fireBulletFrom(this, shootX, shootY, 34,
						(short) 1);
			else if (enemyType == 15)
				battleLayer_.fireBulletFrom(this, shootX, shootY, 35,
						(short) 1);
			else if (enemyType == 12)
				battleLayer_.fireBulletFrom(this, shootX, shootY, 36,
						(short) 1);
		}
	}

	/**
	 * In mode 1 the archer first moves to (200, -50) and counts as arrived once it is within 5
	 * units on both axes. After that, or in other modes, it attacks when in range; otherwise it
	 * moves via the base class and turns toward the panda. An attackRange of 0 skips the range
	 * check, so this path never attacks.
	 */
	@Override
	protected final void seekPanda() {
		if (!appeared || actionState == 4)
			return;
		// in mode 1 the archer first walks to its post
		if (GameSaveData.getInstance().getMode() == 1
				&& !arrived) {
			if (Math.abs(getPositionRef().x - 200) < 5
					&& Math.abs(getPositionRef().y + 50) < 5)
				arrived = true;
			else
				steerTo(200, -50);
			// Returns on every tick until arrival, so no attack happens on the way.
			return;
		}

		if (0.0f != attackRange && inAttackRange()) {
			attack();
			return;
		}
		super.seekPanda();
		updateFacing();
	}

	/**
	 * Runs on the useSkill timer and updates skillBar with getSkillProgress. When the current
	 * skill's duration in seconds has elapsed, the skill fires, actionState becomes 4 and
	 * skillIndex advances. For example, type 19 skill 0 waits 15 s, which is 15000 ms.
	 */
	@Override
	protected final void castSkill() {
		if (!appeared)
			return;
		long nowTime = System.currentTimeMillis();
		float progress = getSkillProgress(nowTime);
		skillBar.setProgress(progress);
		if (nowTime - lastSkillTime >= (long) (skillDurations[skillIndex] * 1000)) {
			// Set before the switch, so the next skill's countdown starts from now.
			lastSkillTime = nowTime;
			actionState = 4;
			CCAnimate stunAction = (CCAnimate) getStunAction();
			switch (enemyType) {
			case 18:
				switch (skillIndex) {
				case 0:
					MusicMange.playEffect(MusicMange.SOUND_SUMMON);
					SkillEffect effectSkill = new SkillEffect("effectSummon",
							true);
					effectSkill.setPosition((int) (50 * Constants.SCALE_X),
							(int) (150 * Constants.SCALE_Y));
					addChild(effectSkill, 9, 15);
					// Summons two type-3 archers; summonMinion receives loop index 0 or 1.
					for (int i = 0; i < 2; i++) {
						summonMinion(new Archer(3), i);
					}
					break;
				}
				break;
			case 19:
				switch (skillIndex) {
				case 0:
					MusicMange.playEffect(MusicMange.SOUND_MULTI_SHOT);
					runAction(stunAction);
					// Aims at the point saved by the last attack, not at the panda's current
					// position.
					BattleLayer
							.getInstance()
							.fireBulletFrom(this, shootX, shootY, 2,
									(short) 1);
					break;
				case 1:
					MusicMange.playEffect(MusicMange.SOUND_BOSS_SUMMON);
					SkillEffect effectSkill = new SkillEffect("effectSummon",
							true);
					effectSkill.setPosition((int) (40 * Constants.SCALE_X),
							(int) (140 * Constants.SCALE_Y));
					addChild(effectSkill, 9, 15);
					for (int i = 0; i < 2; i++) {
						summonMinion(new Archer(5), i);
					}
					break;
				case 2:
					MusicMange.playEffect(MusicMange.SOUND_FOLLOW_SHOT);
					runAction(stunAction);
					BattleLayer.getInstance().fireFollowBullet(this, shootX,
							shootY, 31);
					break;
				}
				break;
			// Types without skills leave state 4 at once, without advancing skillIndex or
			// scheduling a timeout.
			default:
				actionState = 1;
				return;
			}
			// Skills cycle in order; with type 19's skillCount of 3 the order is 0, 1, 2, 0 and so
			// on.
			skillIndex++;
			if (skillIndex >= skillCount) {
				skillIndex = 0;
			}
			schedule("useSkillTimeOut", 0.5f);
		}
	}

	/**
	 * Stops the pending useSkillTimeOut callback and sets actionState straight back to 1.
	 */
	@Override
	protected final void cancelSkill() {
		unschedule("useSkillTimeOut");
		actionState = 1;
	}

	/**
	 * Remaining fraction of the current skill's wait: 1 just after a skill, falling to 0 when the
	 * next is due, clamped to [0, 1]. For example, a 40 s duration with 10 s elapsed gives 1 -
	 * 10/40 = 0.75.
	 */
	@Override
	public final float getSkillProgress(long nowTime) {
		float progress = 1.0f
				- (nowTime - lastSkillTime) / 1000.0f / skillDurations[skillIndex];
		if (progress < 0) {
			progress = 0;
		} else if (progress > 1) {
			progress = 1;
		}
		return progress;

	}

	/**
	 * Loads HP, speed and half-size from per-type tables and sets a scaled attack range of 250.
	 * For types 18 and 19 it builds the skill durations in seconds. lastSkillTime is set to now,
	 * so the first skill waits its full duration.
	 */
	@Override
	public final void initialize() {
		super.initialize();
		setMaxStats(Constants.ENEMY_HP[enemyType], 0);
		setSpeed(Constants.SPEEDS[enemyType] * Constants.SCALE);
		setHalfWidth(eyeSizes.get(enemyType).halfWidth * Constants.SCALE_X);
		setHalfHeight(eyeSizes.get(enemyType).halfHeight * Constants.SCALE_Y);
		attackRange = 250 * Constants.SCALE;

		if (enemyType == 18) {
			skillCount = 1;
			lastSkillTime = System.currentTimeMillis();
			skillDurations = new float[skillCount];
			skillDurations[0] = 40;
			schedule("useSkill", 1f);
		} else if (enemyType == 19) {
			skillCount = 3;
			lastSkillTime = System.currentTimeMillis();
			skillDurations = new float[skillCount];
			skillDurations[0] = 15;
			skillDurations[1] = 40;
			skillDurations[2] = 20;
			schedule("useSkill", 1f);
		}
		schedule("findPanda", 0.1f);

		// A fresh archer plays the appear effect for 1.8 s before idling. The idle animation is
		// taken out of its CCRepeatForever so that it can be the last step of the sequence, where
		// it plays once.
		if (!appeared) {
			CCCallFunc createEffectFun = CCCallFunc.action(this,
					"createAppearEffect");
			CCCallFunc removeEffectFun = CCCallFunc.action(this,
					"removeAppearEffect");
			CCAction idle = getIdleAction();
			runAction(CCSequence.actions(createEffectFun,
					CCDelayTime.action(1.8f), removeEffectFun,
					((CCRepeatForever) idle).getAction()));
		} else {
			CCAction idle = getIdleAction();
			if (idle != null)
				runAction(idle);
		}
	}

	/**
	 * Acts only when dead is set. It re-adds the sprite to the battle layer at z -1, plays the
	 * per-type death animation followed by removeCorpse, and shows a 1.2x experience label where
	 * the archer died.
	 */
	@Override
	public final void onDeath() {
		if (dead) {
			super.onDeath();
			BattleLayer.getInstance().addChild(this, -1);
			CCCallFunc removeS = CCCallFunc.action(this, "removeCorpse");
			Math.random();
			runAction(CCSequence.actions((CCAnimate) AnimateFactory
					.getAction(deathActions.get(enemyType)), removeS));
			ExpTipLabel expTipLabel = ExpTipLabel.forAmount(String
					.valueOf(Constants.EXP_REWARDS[getEnemyType()]));
			expTipLabel.setPosition(getPositionRef().x,
					getPositionRef().y);
			expTipLabel.setScaleX(1.2f * Constants.SCALE_X);
			expTipLabel.setScaleY(1.2f * Constants.SCALE_Y);
			BattleLayer.getInstance().addChild(expTipLabel, 10);

			// Coins always drop for types 16 and up or in mode 2; otherwise they drop with
			// probability 0.4.
			if (enemyType >= 16
					|| GameSaveData.getInstance().getMode() == 2
					|| Math.random() < 0.4f) {
				BattleLayer.getInstance().spawnCoins(getPositionRef().x,
						getPositionRef().y, enemyType);
			}
		}
	}

}
