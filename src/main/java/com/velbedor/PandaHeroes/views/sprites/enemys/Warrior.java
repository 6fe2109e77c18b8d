/*
 * Implements a ground enemy that walks to the panda, strikes on contact behind a per-type
 * cooldown, and for types 17 and 22 cycles timed skills. initialize sets stats, speed and the
 * skill table, then starts 'findPanda' every 0.1 s and 'useSkill' every 1 s. onCollide turns
 * contact with the panda into attack. castSkill sets actionState to 4, which attack respects, and
 * cancelSkill resets it to 1. onDeath follows the bat's reward rules but also guarantees coins for
 * type 10, and SplitEnemy instances get no rewards.
 */
package com.velbedor.PandaHeroes.views.sprites.enemys;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.sprites.BodySprite;
import com.velbedor.PandaHeroes.views.sprites.ExpTipLabel;
import com.velbedor.PandaHeroes.views.sprites.Panda;
import com.velbedor.PandaHeroes.views.sprites.SkillEffect;
import com.velbedor.PandaHeroes.views.sprites.bullets.Bullet;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;

/**
 * 陆地类的敌人
 */
public class Warrior extends Enemy {
	
	/**
	 * 构造方法
	 */
	public Warrior(final int type) {
		super(type);
		dizzy = false;
	}

	/**
	 * 攻击熊猫
	 */
	@Override
	protected final void attack() {
		if (appeared) {
			long currentTime = System.currentTimeMillis();
			// During the cooldown, contact only keeps steering toward the panda. While a skill is
			// being cast (state 4) no melee hit lands.
			if (currentTime - lastAttackTime <= //
				Constants.ATTACK_INTERVALS[enemyType]) {
				seekPanda();// 贴身
				return;
			} else if (actionState == 4) {
				return;
			}
			super.attack();
			runAction((CCAnimate) getStunAction());
			lastAttackTime = currentTime;
			// Each type 14 hit has a 16% chance to freeze the panda with argument 2 before the
			// damage is applied.
			if (enemyType == 14 &&//
				Math.random() <= 0.16) {
				panda.freeze(2);
			}
			panda.takeHit(attackPower);
		}
	}

	/**
	 * 走近熊猫
	 */
	@Override
	protected final void seekPanda() {
		// actionState 5 blocks all movement here.
		if (appeared && actionState != 5) {
			if (GameSaveData.getInstance().getMode() == //
				1 && !arrived) {
				// Mode 1 arrival needs to be within 5 units of (200, -50) on both axes. For
				// example (196, -47) arrives and (194, -50) does not.
				if (Math.abs(getPositionRef().x - //
					200.0F) < 5 && //
					Math.abs(getPositionRef().y //
					+ 50.0F) < 5) {
					arrived = true;
				} else {
					steerTo(200, -50);
				}
			} else {
				super.seekPanda();
				updateFacing();
			}
		}
	}

	/**
	 * 施放技能
	 */
	@Override
	protected final void castSkill() {
		if (appeared) {
			long currentTime = System.currentTimeMillis();
			float percent = getSkillProgress(currentTime);
			skillBar.setProgress(percent);
			if (currentTime - lastSkillTime >= (long) (skillDurations[skillIndex] * //
				1000)) {
				lastSkillTime = currentTime;
				actionState = 4;
				CCAnimate animate = (CCAnimate) getStunAction();
				float dly = 0;
				switch (enemyType) {
				case 17:
					runAction(animate);
					switch (skillIndex) {
					case 0: // 毒
						MusicMange.playSound(MusicMange.SOUND_POISON);
						// The 1.6 s delay keeps the poison effect, tag 50, visible until
						// cancelSkill removes it.
						dly = 1.6f;
						SkillEffect iceBall = //
							new SkillEffect("wolfpoison",//
								false);
						iceBall.setPosition(//
							getHalfWidth() / 2 + 12 * Constants.SCALE_X,//
							getHalfHeight() / 2 + 16 * Constants.SCALE_Y);
						addChild(iceBall, 1, 50);
						// poisonDamage is fixed at initialize as 3% of the panda's max HP, for
						// example 30 for 1000 HP, over a 10 s duration.
						panda.applyPoison(poisonDuration, poisonDamage);
						break;
					case 1: // 召唤
						MusicMange.playSound(MusicMange.SOUND_SUMMON);
						SkillEffect sun = new SkillEffect("effectSummon",//
							true);
						sun.setPosition((int) (40f * Constants.SCALE_X),//
							(int) (140f * Constants.SCALE_Y));
						addChild(sun, 9, 15);
						for (int i = 0; i < 2; i++) {
							// Summons two type-2 warriors, passing the loop index to summonMinion.
							summonMinion(new Warrior(2), i);
						}
						dly = 0.5f;
						break;
					default:
						dly = 0.5f;
						break;
					}
					break;
				case 22:
					switch (skillIndex) {
					case 0:
						MusicMange.playSound(MusicMange//
							.SOUND_FOLLOW_BULLET);
						BattleLayer.getInstance().fireFollowBullet(this,
							panda.getPositionRef().x,
							panda.getPositionRef().y //
							, 32);
						dly = 0.5f;
						break;
					case 1:
						MusicMange.playSound(MusicMange//
							.SOUND_SWALLOW_FLAME);
						runAction(animate);
						SkillEffect burn = new SkillEffect(
							"effectSwallowFlame",//
							true);
						burn.setPosition(64 * Constants.SCALE_X,//
							64 * Constants.SCALE_Y);
						// The burn effect is attached to the panda itself with tag 52, and the hit
						// deals double attackPower.
						panda.addChild(burn, 9, 52);
						panda.takeHit(attackPower * 2);
						dly = 0.5f;
						break;
					default:
						dly = 0.5f;
						break;
					}
					break;
				default:
					actionState = 1;
					return;
				}
				// Skills cycle round-robin through skillCount entries.
				if (++skillIndex >= skillCount) {
					skillIndex = 0;
				}
				schedule("useSkillTimeOut", dly);
			}
		}
	}

	/**
	 * 技能结束, 重置状态
	 */
	@Override
	protected final void cancelSkill() {
		unschedule("useSkillTimeOut");
		actionState = 1;
		switch (enemyType) {
		case 17: // 移除毒效果
			// Type 17 is the only type that leaves a child effect on the warrior to clean up.
			removeChildByTag(50, true);
			break;
		}
	}

	/**
	 * 播放死亡动画
	 */
	protected void playDeathAnimation() {
		CCCallFunc remove = CCCallFunc.action(this, "removeCorpse");
		runAction(CCSequence.actions((CCAnimate) AnimateFactory.getAction(
			deathActions.get(enemyType)), remove));
	}

	/**
	 * 获取技能进度
	 */
	@Override
	public final float getSkillProgress(final long time) {
		// Returns the remaining fraction of the wait. For type 17's 40 s second skill, 10 s
		// elapsed gives 1 - 10/40 = 0.75.
		float p = 1 - (time - lastSkillTime) / 1000f / //
				skillDurations[skillIndex];
		return p < 0 ? 0 : (p > 1 ? 1 : p);
	}

	/**
	 * 初始化精灵基础设定
	 */
	@Override
	public final void initialize() {
		super.initialize();
		// 设置最大HP
		setMaxStats(Constants.ENEMY_HP[enemyType], 0);
		setSpeed(Constants.SPEEDS[enemyType]//
			* Constants.SCALE);
		setHalfWidth(eyeSizes.get(enemyType).halfWidth * Constants.SCALE_X);
		setHalfHeight(eyeSizes.get(enemyType).halfHeight * Constants.SCALE_Y);
		if (enemyType == 17) {
			skillCount = 2;
			lastSkillTime = System.currentTimeMillis();
			skillDurations = new float[skillCount];
			skillDurations[0] = 20;
			skillDurations[1] = 40;
			poisonDuration = 10f;
			// This reads panda here, so panda must already be set before initialize runs.
			poisonDamage = (int) (panda.getMaxHp() * 0.03f);
			schedule("useSkill", 1f);
		} else if (enemyType == 22) {
			skillCount = 2;
			lastSkillTime = System.currentTimeMillis();
			skillDurations = new float[skillCount];
			skillDurations[0] = 20;
			skillDurations[1] = 20;
			schedule("useSkill", 1f);
		}
		// Seeking is re-checked every 0.1 s, ten times as often as the bat does.
		schedule("findPanda", 0.1f);
		// 设置动画
		if (!appeared) {
			CCCallFunc appear = CCCallFunc.action(this, "createAppearEffect");
			CCCallFunc removeAppear = CCCallFunc.action(this, "removeAppearEffect");
			CCAction idle = getIdleAction();
			runAction(CCSequence.actions(appear, CCDelayTime.action(1.8f), removeAppear,
				((CCRepeatForever) idle).getAction()));
		} else {
			CCAction idle = getIdleAction();
			if (idle != null) {
				runAction(idle);
			}
		}
	}

	/**
	 * 发生碰撞
	 */
	@Override
	public boolean onCollide(final BodySprite other) {
		boolean processed = true;
		if (other instanceof Bullet) {// 子弹都忽略

		} else if (other instanceof Panda) {
			// Restores the steered velocity after a collision impulse, then attacks only the
			// tracked panda.
			if (getBody().getLinearVelocity().x != //
				getVelocity().x ||//
				getBody().getLinearVelocity().y != //
					getVelocity().y) {
				getBody().setLinearVelocity(getVelocity());
				if (other.equals(panda)) {
					attack();
				}
			}
		} else {
			processed = false;
		}
		return processed;
	}

	/**
	 * 死亡
	 */
	@Override
	public final void onDeath() {
		if (dead) {
			super.onDeath();
			// 将身体放置最底层
			BattleLayer.getInstance().addChild(this, -1);
			// 播放死亡动画
			playDeathAnimation();
			// Split enemies still play the death animation but give no experience or coins here.
			if (this instanceof SplitEnemy) {
				return;
			}
			// 创建经验提示
			ExpTipLabel expTip = ExpTipLabel.forAmount(String.valueOf(//
				Constants.EXP_REWARDS[getEnemyType()]));
			expTip.setPosition(getPositionRef().x, getPositionRef().y);
			expTip.setScaleX(Constants.SCALE_X * 1.2f);
			expTip.setScaleY(Constants.SCALE_Y * 1.2f);
			BattleLayer.getInstance().addChild(expTip, 10);
			// 生成金币
			if (enemyType >= 16//
				|| enemyType == 10//
				|| GameSaveData.getInstance().getMode() == //
					2) {
				BattleLayer.getInstance().spawnCoins(getPositionRef().x, //
					getPositionRef().y, enemyType);
			} else if (Math.random() < 0.4f) {
				BattleLayer.getInstance().spawnCoins(getPositionRef().x, //
					getPositionRef().y, enemyType);
			}
		}
	}

	/**
	 * 播放受击音效
	 */
	@Override
	public final void playSound() {
		super.playSound();
		MusicMange.playSound(MusicMange.SOUND_WARRIOR_HURT);
	}

	public void timeOut(final float dt) {
		// Restores running, the base speed from SPEEDS and the normal state 1, then stops this
		// timer so it fires once.
		run();
		setSpeed(Constants.SPEEDS[enemyType]//
			* Constants.SCALE);
		unschedule("timeOut");
		actionState = 1;
	}
}
