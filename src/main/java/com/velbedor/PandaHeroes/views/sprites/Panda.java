/*
 * Drives one panda fighter in battle: its movement, facing, melee and ranged attacks, skills,
 * items, health and mana, and the animation and HUD updates that follow each change. Input arrives
 * through the move methods, attackNearest, the continuous-attack tick and useSkill. Most attacks
 * first pick a target point with findTargets or attackTargets, then queue an animation whose
 * CCCallFunc calls a public method by name (shoot, hack, or a cf* skill method) that fires and
 * spends mana. Fields such as state, facing, attacking, targetX/targetY and skillCost carry shared
 * state between these steps. When the save mode is 3, the opponent is the other team's panda, and
 * skill hits, damage and mana costs follow separate rules.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.badlogic.gdx.math.Vector2;
import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.pk.BattleManager;
import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.PandaHeroes.views.layers.ArenaUILayer;
import com.velbedor.PandaHeroes.views.layers.BattleHudLayer;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.layers.ParticleSnow;
import com.velbedor.PandaHeroes.views.layers.ScrLightning;
import com.velbedor.PandaHeroes.views.sprites.bullets.Bullet;
import com.velbedor.PandaHeroes.views.sprites.enemys.Enemy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;

public class Panda extends LifeSprite {
	
	/**
	 * Four x/y pairs scaled to the screen; only the last pair is non-zero, 30 by 128 unscaled
	 * units.
	 */
	public static final int[][] ANCHOR_OFFSETS = {{0,0}, {0,0}, {0,0}, {(int)(30*Constants.SCALE_X), (int)(128*Constants.SCALE_Y)}};
	// Per hack skill: x/y offsets of the skill effect for each of the 8 directions
	public static final int[][] HACK_EFFECT_OFFSETS = {
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{(int)(-10*Constants.SCALE_X),(int)(16*Constants.SCALE_Y),(int)(-10*Constants.SCALE_X),(int)(16*Constants.SCALE_Y),(int)(-10*Constants.SCALE_X),(int)(16*Constants.SCALE_Y),(int)(-10*Constants.SCALE_X),(int)(16*Constants.SCALE_Y),(int)(-10*Constants.SCALE_X),(int)(16*Constants.SCALE_Y),(int)(-10*Constants.SCALE_X),(int)(16*Constants.SCALE_Y),(int)(-10*Constants.SCALE_X),(int)(16*Constants.SCALE_Y),(int)(-10*Constants.SCALE_X),(int)(16*Constants.SCALE_Y)},
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{0,(int)(100*Constants.SCALE_Y),0,(int)(100*Constants.SCALE_Y),0,(int)(100*Constants.SCALE_Y),0,(int)(100*Constants.SCALE_Y),0,(int)(100*Constants.SCALE_Y),0,(int)(100*Constants.SCALE_Y),0,(int)(100*Constants.SCALE_Y),0,(int)(100*Constants.SCALE_Y)},
			{0,(int)(60*Constants.SCALE_Y),0,(int)(60*Constants.SCALE_Y),0,(int)(60*Constants.SCALE_Y),0,(int)(60*Constants.SCALE_Y),0,(int)(60*Constants.SCALE_Y),0,(int)(60*Constants.SCALE_Y),0,(int)(60*Constants.SCALE_Y),0,(int)(60*Constants.SCALE_Y)},
			{0,(int)(80*Constants.SCALE_Y),0,(int)(80*Constants.SCALE_Y),0,(int)(80*Constants.SCALE_Y),0,(int)(80*Constants.SCALE_Y),0,(int)(80*Constants.SCALE_Y),0,(int)(80*Constants.SCALE_Y),0,(int)(80*Constants.SCALE_Y),0,(int)(80*Constants.SCALE_Y)},
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{0,(int)(70*Constants.SCALE_Y),0,(int)(70*Constants.SCALE_Y),0,(int)(70*Constants.SCALE_Y),0,(int)(70*Constants.SCALE_Y),0,(int)(70*Constants.SCALE_Y),0,(int)(70*Constants.SCALE_Y),0,(int)(70*Constants.SCALE_Y),0,(int)(70*Constants.SCALE_Y)},
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
	};
	
	/**
	 * Type 0 is the one whose health, mana and combo changes update the battle HUD; types 1 and 2
	 * get a smaller body and defence in initialize, and their shot (1) or melee (2) damage is cut
	 * to 30%.
	 */
	private int pandaType = 0;
	/**
	 * Current combo of attacks, reset to 0 in takeHit; bestStreak keeps the highest value it
	 * reached.
	 */
	private int hitStreak = 0;
	private int bestStreak = 0;
	
	/**
	 * Wall-clock milliseconds at the start of the flash dash; destinationsFlash stops the dash 600
	 * ms after this.
	 */
	private long flashStartTime;
	
	/**
	 * Attack interval saved while a fire-rate boost is active; 0 means no boost is running, so the
	 * next boost saves the current interval.
	 */
	private float savedInterval;
	/**
	 * Destination of a dash or flash, checked each frame by destinationsTick or destinationsFlash.
	 */
	private float aimX, aimY;
	/**
	 * Point the last attack or skill aimed at; the shoot and cf* callbacks read it after their
	 * animation ends.
	 */
	private float targetX, targetY;
	/**
	 * Milliseconds of the last attack started by startContinuousAttack, compared against
	 * attackInterval (seconds) times 1000.
	 */
	private long lastAttackTime;
	private float attackInterval;
	/**
	 * Replaced in the constructor by 400 times Constants.SCALE, so the unscaled 400 only holds
	 * before construction finishes.
	 */
	private float attackRange = 400;
	/**
	 * 0 selects shooting and 1 melee; the starting value comes from the saved attack type.
	 */
	private short attackMode = GameSaveData.getInstance().getAttackType();
	private int damage = 7;
	/**
	 * Sector (0 to 7) toward the current target, or -1 when there is none; while it is not -1 the
	 * attack animation uses it instead of direction, and moveInDirection does not turn the panda.
	 */
	protected int facing = -1;
	/**
	 * Index 0 to 7 into AnimateFactory.directions, used for animations, effect offsets and
	 * rotation angles.
	 */
	private int direction;
	/**
	 * Team 0 or another value picks the opponent in mode 3; team 2 also puts the body in group 2
	 * in initialize.
	 */
	private short team = 0;
	/**
	 * True from the start of an attack until shoot or hack runs; while true, movement does not
	 * change the facing direction.
	 */
	private boolean attacking = false;
	private boolean continuousAttack = false;
	
	/**
	 * Incremented on each moveByAngle and moveTo call while not in state 4.
	 */
	private int moveCount = 0;
	/**
	 * Mana cost of the skill being cast, set in useSkill and reset to 0 by consumeMana, so only
	 * the first consumeMana after a cast spends it.
	 */
	private int skillCost = 0;
	
	// Returns the visual rotation angle for the facing direction.
	private float getFacingAngle() {
		// Direction 4 falls through to the default and keeps 0; for example direction 2 gives 270
		// and direction 6 gives 90.
		float angle = 0;
		switch (this.direction) {
		case 0:
			angle = 180;
			break;
		case 1:
			angle = 225;
			break;
		case 2:
			angle = 270;
			break;
		case 3:
			angle = 315;
			break;
		case 5:
			angle = 45;
			break;
		case 6:
			angle = 90;
			break;
		case 7:
			angle = 135;
			break;
		default:
			break;
		}
		return angle;
	}
	
	public Panda() {
		super("empty.png");
		this.attackRange = 400 * Constants.SCALE;
		this.attackInterval = 0.34f;
	}
	
	public Panda(int PANDA_TYPE) {
		this();
		this.pandaType = PANDA_TYPE;
	}
	
	// AoE lightning attack
	private void castLightning() {
		// Strikes every enemy in the list at once with a ScrLightning sprite placed at the
		// lower-left corner of the enemy's box (position minus half width and half height), then
		// gives each enemy a 5 in 10 chance to be dizzy for 2 units of time.
		setState(4);
		MusicMange.playSound(MusicMange.SOUND_LIGHTNING);
		ArrayList enemies = BattleLayer.getInstance().getEnemies();

		int eCount = enemies.size();
		Random rnd = new Random(System.currentTimeMillis());
		for (int i = 0; i < eCount; ++i) {
			ScrLightning lightningAnimation = new ScrLightning();
			LifeSprite enemy = (LifeSprite) enemies.get(i);
			BattleLayer.getInstance().addChild(lightningAnimation);
			lightningAnimation.setAnchorPoint(0, 0);
			lightningAnimation.setRotation(0);
			lightningAnimation.setScaleX(Constants.SCALE_X);
			lightningAnimation.setScaleY(Constants.SCALE_Y);
			lightningAnimation.setPosition(enemy.getPositionRef().x
					- enemy.getHalfWidth(),
					enemy.getPositionRef().y - enemy.getHalfHeight());
			lightningAnimation.strikeEnemy(enemy);
			if (rnd.nextInt(10) < 5) {
				enemy.applyDizzy(2);
			}
		}

		// The size is re-read on each pass and the index steps back after each destroy, so that if
		// destroying an enemy drops it from this list, the enemy that moves into its slot is still
		// checked.
		for (int i = 0; i < enemies.size(); ++i) {
			LifeSprite enemy = (LifeSprite) enemies.get(i);
			if (enemy.isDead()) {
				enemy.destroy();
				i--;
			}
		}

		// Outside mode 3 the skill's mana is spent here; consumeMana then clears skillCost, so a
		// later consumeMana for the same cast spends 0.
		if (GameSaveData.getInstance().getMode() != 3) {
			consumeMana(skillCost);
		}
		setState(0);
	}
	
	// Damages all enemies with the ice sky skill
	private void freezeAll() {
		// Deals damage times Constants.S[10] to every enemy, then destroys the dead ones with the
		// same step-back loop as castLightning.
		setState(4);
		MusicMange.playSound(MusicMange.SOUND_ICE_SKY);

		ArrayList enemies = BattleLayer.getInstance().getEnemies();

		// The ParticleSnow object is created but not kept or added here; whatever it shows depends
		// on its own constructor.
		new ParticleSnow();
		int eCount = enemies.size();
		for (int i = 0; i < eCount; ++i) {
			LifeSprite enemy = (LifeSprite) enemies.get(i);
			enemy.takeDamage((int) (this.damage * Constants.S[10]));
		}

		for (int i = 0; i < enemies.size(); ++i) {
			LifeSprite enemy = (LifeSprite) enemies.get(i);
			if (enemy.isDead()) {
				enemy.destroy();
				i--;
			}
		}

		if (GameSaveData.getInstance().getMode() != 3) {
			consumeMana(skillCost);
		}
		setState(0);
	}
	
	@Override
	protected final CCAction getIdleAction() {
		return AnimateFactory.getAction("pandaMove" + AnimateFactory.directions[this.direction]);
	}
	
	// Play attack animation, then fire the shot
	private void playAttackAnimation() {
		// The shot is not fired right away: shoot() runs only after the attack animation ends, and
		// it reads targetX/targetY at that moment.
		CCCallFunc shoot = CCCallFunc.action(this, "shoot");
		runAction(CCSequence.actions((CCAnimate) getStunAction(), shoot));
	}
	
	@Override
	protected final CCAction getMoveAction() {
		return AnimateFactory.getAction("pandaStand" + AnimateFactory.directions[this.direction]);
	}
	
	// Starts the flash dash away from the facing direction
	private void startFlash() {
		// Writing state directly before setState(1) lets the dash start from any state except 2,
		// which setState would otherwise keep.
		this.state = 0;
		unschedule("destinationsFlash");
		setState(1);
		// The offset is 80 screen units along the facing angle, with sin giving x and cos giving
		// y, and it is subtracted from the position; for direction 2 (pi/2) sin is 1 and cos about
		// 0, so the aim is 80 times SCALE_X to the left. SCALE_X scales both axes.
		float dir = (float) (Constants.SCALE_X * 80 * Math.sin(getFacingRadians()));
		float dir2 = (float) (Constants.SCALE_X * 80 * Math.cos(getFacingRadians()));

		this.aimX = getPositionRef().x - dir;
		this.aimY = getPositionRef().y - dir2;
		steerTo(this.aimX, this.aimY);
		// destinationsFlash then runs each frame until the aim is reached or 600 ms pass.
		schedule("destinationsFlash");
		flashStartTime = System.currentTimeMillis();
	}
	
	private double getFacingRadians() {
		// Each direction step is 45 degrees: direction 2 gives pi/2 and direction 4 gives pi.
		return this.direction * Math.PI / 4.0d;
	}
	
	// Gathers nearby targets and applies a facing-direction attack.
	// Only deals damage to targets within a sector matching current faceDirection
	private void attackTargets(ArrayList targets, float dmg, int spGrade) {
		// run() puts the panda back to state 0 unless it is in state 4. Every path out of this
		// method queues the attack animation followed by hack(), which clears attacking.
		run();
		CCAnimate action = (CCAnimate) getStunAction();
		if (targets.size() == 0) {
			runAction(CCSequence.actions(action, CCCallFunc.action(this, "hack")));
			this.facing = -1;
			return;
		}

		BodySprite nearest = null;
		// In mode 3 the first candidate is always the opponent panda, not the list head, and it is
		// added below regardless of distance.
		if (GameSaveData.getInstance().getMode() == 3) {
			if (this.team == 0) {
				nearest = BattleLayer.getInstance().getPanda(1);
			} else {
				nearest = BattleLayer.getInstance().getPanda(0);
			}
		} else {
			nearest = (BodySprite) targets.get(0);
		}

		ArrayList nearbyTargets = new ArrayList();
		// Squared distance to the first candidate; later candidates replace the aim point only
		// when they are closer than this.
		double smallestDist = Math.pow(nearest.getPositionRef().x - getPositionRef().x, 2) + Math.pow(nearest.getPositionRef().y - getPositionRef().y, 2);
		double minDist = Math.sqrt(smallestDist);

		if (GameSaveData.getInstance().getMode() == 3) {
			nearbyTargets.add(nearest);
			this.targetX = nearest.getPositionRef().x;
			this.targetY = nearest.getPositionRef().y;
		} else if (minDist < 130 * Constants.SCALE) {
			nearbyTargets.add(nearest);
			this.targetX = nearest.getPositionRef().x;
			this.targetY = nearest.getPositionRef().y;
		}

		int count = targets.size();
		if (count > 1) {
			for (int i = 1; i < count; ++i) {
				BodySprite sprite = (BodySprite) targets.get(i);
				double dist2 = Math.pow(sprite.getPositionRef().x - getPositionRef().x, 2) + Math.pow(sprite.getPositionRef().y - getPositionRef().y, 2);
				double dist3 = Math.sqrt(dist2);
				if (dist3 < 130 * Constants.SCALE) {
					nearbyTargets.add(sprite);
					if (smallestDist > dist2) {
						smallestDist = dist2;
						this.targetX = sprite.getPositionRef().x;
						this.targetY = sprite.getPositionRef().y;
					}
				}
			}
		}

		// Nothing in melee reach: the swing still plays but hits nothing and leaves facing at -1.
		if (nearbyTargets.size() == 0) {
			runAction(CCSequence.actions(action, CCCallFunc.action(this, "hack")));
			this.facing = -1;
			return;
		}
		
		// Determine which sector the panda faces toward the nearest target
		double angle = angleTo(this.targetX, this.targetY);
		// Shifting by 360 and taking the remainder maps a negative angle into 0..359 before the
		// sector lookup; for example -90 becomes 270.
		angle = ((int)angle + 360) % 360;
		int newFacing = Joystick.sectorOf((int) angle);
		// In mode 3 the swing sector is fixed by team (2 for team 0, 6 otherwise) instead of
		// following the target.
		if (GameSaveData.getInstance().getMode() == 3) {
			if (this.team == 0) {
				newFacing = 2;
			} else {
				newFacing = 6;
			}
		}
		if (this.facing != newFacing) {
			this.facing = newFacing;
		}
		
		// Check if each target is within the facing sector; if so, deal damage
		for (Iterator iter = nearbyTargets.iterator(); iter.hasNext(); ) {
			BodySprite sprite = (BodySprite) iter.next();
			// A target is hit only if its own sector matches the swing sector, so a target in
			// reach but beside or behind the panda is skipped.
			int targetAngle = Joystick.sectorOf(((int) angleTo(sprite.getPositionRef().x, sprite.getPositionRef().y) + 360) % 360);
			// In PvP the swing direction is fixed per team
			if (GameSaveData.getInstance().getMode() == 3) {
				if (this.team == 0) {
					targetAngle = 2;
					// In mode 3 the arena bars are refreshed with the opponent's blood and mana
					// before the hit is applied.
					int blood = BattleManager.getInstance().getState().getBlood(1);
					int mana = BattleManager.getInstance().getState().getMana(1);
					ArenaUILayer.getInstance().updateBars(1, blood, mana);
				} else {
					targetAngle = 6;
					int blood = BattleManager.getInstance().getState().getBlood(0);
					int mana = BattleManager.getInstance().getState().getMana(0);
					ArenaUILayer.getInstance().updateBars(0, blood, mana);
				}
			}
			if (this.facing == targetAngle) {
				BattleLayer.getInstance().spawnSwordLight(sprite, getPositionRef().x, getPositionRef().y);
				// Damage is the panda's base damage times the skill rate, truncated; with damage 7
				// and rate 1.0 that is 7, and for type 2 it becomes (int)(7 × 0.3) = 2.
				int amplifiedDmg = (int) (this.damage * dmg);
				if (this.pandaType == 2) {
					amplifiedDmg = (int) (amplifiedDmg * 0.3f);
				}
				if (GameSaveData.getInstance().getMode() == 3) {
					((Panda) sprite).takeHit(amplifiedDmg);
				} else {
					((Enemy) sprite).takeHit(amplifiedDmg);
				}
				// The grade is the hack skill id: 2 makes the target dizzy for 3, 3 poisons for 5
				// with 15% of base damage per tick, 6 freezes for 3, 7 heals the panda by 0.05
				// outside mode 3, and 11 poisons for 6 with 5% of the target's hp2 and slows by 6.
				// Other grades add nothing.
				switch (spGrade) {
				case 2:
					if (GameSaveData.getInstance().getMode() == 3) {
						((Panda) sprite).applyDizzy(3);
					} else {
						((Enemy) sprite).applyDizzy(3);
					}
					break;
				case 3:
					if (GameSaveData.getInstance().getMode() == 3) {
						((Panda) sprite).applyPoison(5.0f, (int) (this.damage * 0.15));
					} else {
						((Enemy) sprite).applyPoison(5.0f, (int) (this.damage * 0.15));
					}
					break;
				case 6:
					if (GameSaveData.getInstance().getMode() == 3) {
						((Panda) sprite).freeze(3.0f);
					} else {
						((Enemy) sprite).freeze(3.0f);
					}
					break;
				case 7:
					if (GameSaveData.getInstance().getMode() != 3) {
						regenerate(0.05f);
					}
					break;
				case 11:
					if (GameSaveData.getInstance().getMode() == 3) {
						Panda pandaSprite = (Panda) sprite;
						pandaSprite.applyPoison(6.0f, (int) (pandaSprite.getHp2() * 0.05));
						pandaSprite.applySlow(6);
					} else {
						Enemy enemy = (Enemy) sprite;
						enemy.applyPoison(6.0f, (int) (enemy.getHp2() * 0.05));
						enemy.applySlow(6);
					}
					break;
				case 0:
				case 1:
				case 4:
				case 5:
				case 8:
				case 9:
				case 10:
				default:
					break;
				}
				// Dead targets are destroyed here only outside mode 3; an opponent panda is not
				// destroyed by this method.
				if (GameSaveData.getInstance().getMode() != 3 && ((LifeSprite) sprite).isDead()) {
					sprite.destroy();
				}
			}
		}
		runAction(CCSequence.actions(action, CCCallFunc.action(this, "hack")));
		// The combo counts each swing that reaches this point, even when no target lay in the
		// swing sector; the two early returns above do not count.
		if (this.pandaType == 0 && GameSaveData.getInstance().getMode() != 3) {
			hitStreak++;
			if (hitStreak > bestStreak) {
				bestStreak = hitStreak;
			}
			BattleHudLayer.getInstance().updateComboText(hitStreak);
		}
	}
	
	// Find nearest target within attack range
	private boolean findTargets(ArrayList sprites) {
		// In mode 3 this always succeeds and aims at the opponent panda, whatever its distance.
		if (GameSaveData.getInstance().getMode() == 3) {
			if (this.team == 0) {
				this.targetX = BattleLayer.getInstance().getPanda(1).getPositionRef().x;
				this.targetY = BattleLayer.getInstance().getPanda(1).getPositionRef().y;
				double newAngle = angleTo(this.targetX, this.targetY);
				newAngle = ((int) newAngle + 360) % 360;
				int newFacing = Joystick.sectorOf((int) newAngle);
				if (this.facing != newFacing) {
					this.facing = newFacing;
				}
				return true;
			} else {
				this.targetX = BattleLayer.getInstance().getPanda(0).getPositionRef().x;
				this.targetY = BattleLayer.getInstance().getPanda(0).getPositionRef().y;
				double newAngle = angleTo(this.targetX, this.targetY);
				newAngle = ((int) newAngle + 360) % 360;
				int newFacing = Joystick.sectorOf((int) newAngle);
				if (this.facing != newFacing) {
					this.facing = newFacing;
				}
				return true;
			}
		} else if (sprites.size() == 0) {
			this.facing = -1;
			return false;
		} else {
			BodySprite first = (BodySprite) sprites.get(0);
			// Finds the nearest sprite by squared distance and compares its root with attackRange
			// only once at the end; for example a nearest distance of 300 hits with range 400 at
			// SCALE 1.
			double minDist = Math.pow(first.getPositionRef().x - getPositionRef().x, 2)
					+ Math.pow(first.getPositionRef().y - getPositionRef().y, 2);
			int count = sprites.size();
			if (count > 1) {
				for (int i = 1; i < count; ++i) {
					double dist = Math.pow(((BodySprite) sprites.get(i)).getPositionRef().x - getPositionRef().x, 2)
							+ Math.pow(((BodySprite) sprites.get(i)).getPositionRef().y - getPositionRef().y, 2);
					if (minDist > dist) {
						first = (BodySprite) sprites.get(i);
					} else {
						// When the candidate is not closer, dist takes the old minimum so the
						// assignment below keeps minDist unchanged.
						dist = minDist;
					}
					minDist = dist;
				}
			}
			if (Math.sqrt(minDist) < this.attackRange) {
				this.targetX = first.getPositionRef().x;
				this.targetY = first.getPositionRef().y;
				double newAngle = angleTo(this.targetX, this.targetY);
				newAngle = ((int) newAngle + 360) % 360;
				int newFacing = Joystick.sectorOf((int) newAngle);
				if (this.facing != newFacing) {
					this.facing = newFacing;
				}
				return true;
			} else {
				this.facing = -1;
				return false;
			}
		}
	}
	
	// Temporarily increase shooting speed, revert automatically after duration
	private void scheduleAccelTimeout(float shootInterval, float duration) {
		// When a boost is already running, the new interval is half of the saved original rather
		// than half of the current one, so repeated casts do not stack: 0.34 becomes 0.17 and
		// stays 0.17. The timeout is restarted with the new duration either way.
		if (this.savedInterval > 0) {
			unschedule("cfAccShootTimeOut");
			this.attackInterval = this.savedInterval / 2.0f;
			schedule("cfAccShootTimeOut", duration);
		} else {
			this.savedInterval = this.attackInterval;
			this.attackInterval = this.attackInterval / 2.0f;
			schedule("cfAccShootTimeOut", duration);
		}
	}
	
	// Drains mana unless invincible and refreshes the hero's mana bar.
	public final void drainMana(int amount) {
		// Only when the base consumeMana reports a drop does a type 0 panda refresh the mana bar
		// and the skill buttons.
		if (!this.invincible && super.consumeMana(amount) && this.pandaType == 0) {
			BattleHudLayer.getInstance().getManaBar().setProgress(getManaRatio());
			BattleHudLayer.getInstance().refreshSkillStates(this.attackMode);
		}
	}
	
	public final void attackNearest() {
		// State 2 (dead) and state 4 (casting) block normal attacks.
		if (2 == this.state || this.state == 4) {
			return;
		}
		
		// Hack (melee) mode
		if (this.attackMode == 1) {
			ArrayList enemies = BattleLayer.getInstance().getEnemies();
			this.attacking = true;
			// Melee runs two full attackTargets passes, one for enemies and one for towers, and
			// each pass queues its own swing animation.
			attackTargets(enemies, 1.0f, -1);
			attackTargets(BattleLayer.getInstance().getTowers(), 1.0f, -1);
		}
		// Shoot mode
		else if (this.attackMode == 0) {
			// Shooting prefers enemies; towers are tried only when no enemy is in range.
			if (findTargets(BattleLayer.getInstance().getEnemies())) {
				this.attacking = true;
				playAttackAnimation();
			} else if (findTargets(BattleLayer.getInstance().getTowers())) {
				this.attacking = true;
				playAttackAnimation();
			}
		}
	}
	
	// Starts continuous auto-attack
	public final void startContinuousAttack() {
		// The guard keeps a second call from scheduling a second tick.
		if (this.continuousAttack) return;
		
		// Attack right away if the interval has passed
		long now = System.currentTimeMillis();
		// The first attack fires immediately only if a full interval has passed since the last
		// one; with an interval of 0.34 that needs 340 ms.
		if (now - this.lastAttackTime >= this.attackInterval * 1000) {
			this.lastAttackTime = now;
			attackNearest();
		}
		
		// The tick keeps the interval it was scheduled with; cfAccShootTimeOut reschedules it when
		// a boost ends while this is on.
		schedule("continuousAttackTick", this.attackInterval);
		this.continuousAttack = true;
	}
	
	// Stops continuous auto-attack
	public final void stopContinuousAttack() {
		// Clearing facing lets movement turn the panda again right away.
		unschedule("continuousAttackTick");
		this.continuousAttack = false;
		this.attacking = false;
		this.facing = -1;
	}
	
	public final int getBestStreak() {
		return this.bestStreak;
	}
	
	public final int getMoveCount() {
		return this.moveCount;
	}
	
	// Stops auto-attack and switches to the dying state
	@Override
	public final void die() {
		// Under the same five save-data conditions that make takeDamage force 10000 damage, this
		// clears the critical and intro-completed flags, so that forced damage no longer applies
		// after the death.
		if (!GameSaveData.getInstance().isIntroStrengEquip()
				&& GameSaveData.getInstance().getUnlockLevelIndex() == 0
				&& GameSaveData.getInstance().getUnlockProgress() == 1
				&& GameSaveData.getInstance().isIntroCompleted()
				&& GameSaveData.getInstance().isCritical()) {
			GameSaveData.getInstance().setCritical(false);
			GameSaveData.getInstance().setIntroCompleted(false);
		}
		// Touch input is turned off and the attack tick stopped before the death state starts its
		// animation.
		BattleLayer.getInstance().setIsTouchEnabled(false);
		unschedule("continuousAttackTick");
		super.die();
		setState(2);
	}
	
	public final int getDamage() {
		return this.damage;
	}
	
	// PK arena: the panda's action state, and whether an attack is still running
	public final int getActionState() {
		// Values used here: 0 normal, 1 moving, 2 dead, 4 casting.
		return this.state;
	}

	public final boolean isBusy() {
		// Reports the attacking flag, true from an attack's start until shoot or hack clears it.
		return this.attacking;
	}

	public final int getFacing() {
		return this.facing;
	}
	
	public final void showFeeling() {
		// In mode 3 the death clip's direction is fixed by team (index 1 for team 0, 7 otherwise)
		// rather than the current direction; cfStopAll then stops the panda when the clip ends.
		MusicMange.playSound(MusicMange.SOUND_DIE);
		CCAnimate hit;
		if (GameSaveData.getInstance().getMode() == 3) {
			int limit = (this.team == 0) ? 1 : 7;
			hit = (CCAnimate) AnimateFactory
					.getAction("pandaDie" + AnimateFactory.directions[limit]);
		} else {
			hit = (CCAnimate) AnimateFactory
					.getAction("pandaDie" + AnimateFactory.directions[this.direction]);
		}
		CCCallFunc stops = CCCallFunc.action(this, "cfStopAll");
		runAction(CCSequence.actions(hit, stops));
	}
	
	public final int getAttackMode() {
		return this.attackMode;
	}
	
	@Override
	public final void initialize() {
		// Base stats come from the table entries for the saved level before the overrides below.
		setMaxStats(Constants.upgradeCosts[GameSaveData.getInstance().getLevel()],
				Constants.sellPrices[GameSaveData.getInstance().getLevel()]);
		// Types 1 and 2 share the smaller body (31.5 by 45 half size, 0.45 × 1.5 scale) and a
		// defence of 30; type 2 also forces melee and saves that choice.
		if (this.pandaType == 1) {
			setHalfWidth(31.5f * Constants.SCALE);
			setHalfHeight(45.0f * Constants.SCALE);
			setRecoil(Constants.SCALE * 14.849999f * 1.5f);
			setScaleX(Constants.SCALE_X * 0.45f * 1.5f);
			setScaleY(Constants.SCALE_Y * 0.45f * 1.5f);
			applyDefence(30.0f);
		} else if (this.pandaType == 2) {
			this.attackMode = 1;
			GameSaveData.getInstance().setAttackType((short) 1);
			setHalfWidth(31.5f * Constants.SCALE);
			setHalfHeight(45.0f * Constants.SCALE);
			setRecoil(Constants.SCALE * 14.849999f * 1.5f);
			setScaleX(Constants.SCALE_X * 0.45f * 1.5f);
			setScaleY(Constants.SCALE_Y * 0.45f * 1.5f);
			applyDefence(30.0f);
		} else {
			setHalfWidth(70 * Constants.SCALE);
			setHalfHeight(100 * Constants.SCALE);
			setRecoil(33.0f * Constants.SCALE * 1.5f);
			setScaleX(Constants.SCALE_X * 1.5f);
			setScaleY(Constants.SCALE_Y * 1.5f);
		}
		setSpeed(3.85f * Constants.SCALE);
		// Team 2 joins group 2 and any other team joins group 1; the target group is 3 either way.
		if (this.team == 2) {
			setGroup((short) 2);
			setTarget((short) 3);
		} else {
			setGroup((short) 1);
			setTarget((short) 3);
		}
		
		GameSaveData.getInstance();
		int limit = GameSaveData.getHp();
		// A panda that is at full health before the update stays full at the new maximum; a
		// damaged one keeps its current hp2.
		if (this.hp2 == this.maxHp) {
			this.hp2 = limit;
		}
		setMaxHp(limit);

		GameSaveData.getInstance();
		int limit2 = GameSaveData.getAttack();
		// The same rule as health: mana that was full before the update is raised to the new
		// maximum.
		if (this.mana == this.maxMana) {
			this.mana = limit2;
		}
		setMaxMana(limit2);
		
		// The save-data getters feed the stats as written: getDefenseRate the damage multiplier,
		// getSpeed the damage, getDodgeRate the attack interval, and getCritRate the move speed,
		// which replaces the 3.85 set above.
		GameSaveData.getInstance();
		this.damageMultiplier = GameSaveData.getDefenseRate();
		GameSaveData.getInstance();
		this.damage = GameSaveData.getSpeed();
		GameSaveData.getInstance();
		this.attackInterval = GameSaveData.getDodgeRate();
		GameSaveData.getInstance();
		setSpeed(GameSaveData.getCritRate());
		runAction(getMoveAction());
	}
	
	@Override
	public final void run() {
		// State 4 is left alone so a running cast is not cut off.
		if (this.state != 4) {
			setState(0);
		}
	}
	
	// Moves in a direction, turning to it when not attacking
	public final void moveInDirection(float radian, int faceDir) {
		// The panda turns and switches to state 1 only when it is neither attacking nor locked on
		// a target; the velocity below is applied even while attacking.
		if (this.state != 4) {
			if (!this.attacking && this.facing == -1) {
				if (this.direction != faceDir) {
					this.direction = faceDir;
					setState(1);
				}
				if (this.state != 1) {
					setState(1);
				}
			}
			// Velocity is the unit vector of the radian angle times the speed, with damping
			// cleared so the body keeps moving at that speed.
			this.velocity.x = (float) Math.cos(radian) * getSpeed();
			this.velocity.y = (float) Math.sin(radian) * getSpeed();
			this.body.setLinearDamping(0.0f);
			this.body.setLinearVelocity(this.velocity);
		}
	}
	
	// Skill dispatch: cast the selected attack skill
	public final boolean useSkill(int skill, int consume) {
		// Returns false without casting when dead or when mana use is disabled. Otherwise
		// skillCost is stored and spent later, either in the callback that fires after the
		// animation or straight away for instant skills.
		if (2 == this.state || this.manaDisabled) {
			return false;
		}
		// Writing state to 0 before super.stop() clears a previous casting state so setState calls
		// below take effect.
		this.state = 0;
		super.stop();

		this.skillCost = consume;

		ArrayList enemies = BattleLayer.getInstance().getEnemies();
		if (this.attackMode == 0) {
			CCAnimate action;
			CCCallFunc shit;
			switch (skill) {
			case 0:
				// Most shooting skills need a target from findTargets; without one the method
				// returns false and no mana is spent.
				if (findTargets(enemies)) {
					setState(4);
					action = (CCAnimate) getStunAction();
					shit = CCCallFunc.action(this, "cfShootDouble");
					runAction(CCSequence.actions(action, shit));
					break;
				}
				return false;
			case 1:
				// The boost is applied to this panda and then to each ally in the list.
				shootAccelerate();
				ArrayList pandas = BattleLayer.getInstance().getAllies();
				if (pandas.size() > 0) {
					for (int i = 0; i < pandas.size(); ++i) {
						Panda panda = (Panda) pandas.get(i);
						panda.shootAccelerate();
					}
				}
				break;
			case 2:
				if (findTargets(enemies)) {
					setState(4);
					action = (CCAnimate) getStunAction();
					shit = CCCallFunc.action(this, "cfShootSlowDown");
					runAction(CCSequence.actions(action, shit));
					break;
				}
				return false;
			case 3:
				if (findTargets(enemies)) {
					setState(4);
					action = (CCAnimate) getStunAction();
					shit = CCCallFunc.action(this, "cfShootPoison");
					runAction(CCSequence.actions(action, shit));
					break;
				}
				return false;
			case 4:
				if (findTargets(enemies)) {
					setState(4);
					MusicMange.playSound(MusicMange.SOUND_SKILL_SHOT);
					BattleLayer.getInstance().fireBulletFrom(this, this.targetX,
							this.targetY, 3, this.team);
					setState(0);
					if (GameSaveData.getInstance().getMode() != 3) {
						consumeMana(skillCost);
					}
					break;
				}
				return false;
			case 5:
				// The summon works only when there are no allies yet.
				if (BattleLayer.getInstance().getAllies().size() <= 0) {
					setState(4);
					SkillEffect spirit = new SkillEffect("effectSummon", true);
					spirit.setPosition(getHalfWidth() / 2.0f,
							getHalfHeight() / 2.0f);
					BattleLayer.getInstance().addChild(spirit, 9, 15);
					cfShootSummon();
					break;
				}
				return false;
			case 6:
				if (findTargets(enemies)) {
					setState(4);
					action = (CCAnimate) getStunAction();
					shit = CCCallFunc.action(this, "cfShootIce");
					runAction(CCSequence.actions(action, shit));
					break;
				}
				return false;
			case 7:
				if (findTargets(enemies)) {
					setState(4);
					action = (CCAnimate) getStunAction();
					shit = CCCallFunc.action(this, "cfShootShotgun");
					runAction(CCSequence.actions(action, shit));
					break;
				}
				return false;
			case 8:
				if (findTargets(enemies)) {
					setState(4);
					this.rotateAction = createRotateAction(this.targetX, this.targetY);
					shit = CCCallFunc.action(this, "cfShootStun");
					runAction(CCSequence.actions(this.rotateAction, shit));
					break;
				}
				return false;
			case 9:
				if (findTargets(enemies)) {
					setState(4);
					shit = CCCallFunc.action(this, "cfShootAnyWhere");
					runAction(CCSequence.actions((CCAnimate) getStunAction(),
							shit));
					break;
				}
				return false;
			case 10:
				// Sky ice needs no target: cfShootIceSky hits every enemy when the animation ends.
				setState(4);
				// Sky ice effect
				CCCallFunc skyIceAction = CCCallFunc.action(this, "cfShootIceSky");
				runAction(CCSequence.actions((CCAnimate) getStunAction(), skyIceAction));
				break;
			case 11:
				if (findTargets(enemies)) {
					setState(4);
					shit = CCCallFunc.action(this, "cfShootGodArraw");
					// After the god arrow fires, a 6-second fire-rate and speed boost follows in
					// the same sequence.
					runAction(CCSequence.actions((CCAnimate) getStunAction(),
							shit, CCCallFunc.action(this,
									"shootAccelerateWithGodArrow")));
					break;
				}
				return false;
			default:
				setState(0);
				return false;
			}
		} else if (this.attackMode == 1) {
			System.out.println("hack skill id:" + skill);
			switch (skill) {
			case 0:
				MusicMange.playSound(MusicMange.SOUND_THUMP);
				// In melee skills the state goes to 4 and straight back to 0 before the strike, so
				// attackTargets' run() is not blocked and the panda is not left in the casting
				// state.
				setState(4);
				BattleLayer.getInstance().removeEffect(10);
				setState(0);
				attackTargets(BattleLayer.getInstance().getEnemies(),
						Constants.HACK_SKILL_RATES[0], 0);
				if (GameSaveData.getInstance().getMode() != 3) {
					consumeMana(skillCost);
				}
				SkillEffect effect0 = new SkillEffect("effectHackThump", true);
				// Effect offsets come from the row for this skill, at index direction × 2 for x
				// and direction × 2 + 1 for y; for direction 3 that reads entries 6 and 7.
				effect0.setPosition(getPositionRef().x
						+ HACK_EFFECT_OFFSETS[0][getDirection() * 2], getPositionRef().y
						+ HACK_EFFECT_OFFSETS[0][getDirection() * 2 + 1]);
				effect0.setRotation(getFacingAngle());
				BattleLayer.getInstance().addEffect(10, effect0);
				break;
			case 1:
				// Invincible
				MusicMange.playSound(MusicMange.SOUND_INVINCIBLE);
				setState(4);
				BattleLayer.getInstance().removeEffect(11);
				setState(0);
				// In this case no attackTargets call is made; the skill only applies defence and
				// shows the invincibility effect, placed by team in mode 3.
				applyDefence(3.0f);
				if (GameSaveData.getInstance().getMode() != 3) {
					consumeMana(skillCost);
				}
				new Invincible();
				Invincible.createEffect();
				if (GameSaveData.getInstance().getMode() == 3) {
					if (this.team == 0) {
						Invincible.positionEffect(0);
					} else {
						Invincible.positionEffect(1);
					}
				}
				break;
			case 2:
				MusicMange.playSound(MusicMange.SOUND_ASSAULT);
				setState(4);
				BattleLayer.getInstance().removeEffect(12);
				setState(0);
				attackTargets(BattleLayer.getInstance().getEnemies(),
						Constants.HACK_SKILL_RATES[2], 2);
				if (GameSaveData.getInstance().getMode() != 3) {
					consumeMana(skillCost);
				}
				SkillEffect effect2 = new SkillEffect("effectHackAssault", true);
				effect2.setPosition(getPositionRef().x
						+ HACK_EFFECT_OFFSETS[2][getDirection() * 2], getPositionRef().y
						+ HACK_EFFECT_OFFSETS[2][getDirection() * 2 + 1]);
				effect2.setRotation(getFacingAngle());
				BattleLayer.getInstance().addEffect(12, effect2);
				break;
			case 3:
				MusicMange.playSound(MusicMange.SOUND_POISON);
				setState(4);
				setState(0);
				attackTargets(BattleLayer.getInstance().getEnemies(),
						Constants.HACK_SKILL_RATES[3], 3);
				if (GameSaveData.getInstance().getMode() != 3) {
					consumeMana(skillCost);
				}
				break;
			case 4:
				// Side attack
				MusicMange.playSound(MusicMange.SOUND_FLANK_ATTACK);
				setState(4);
				BattleLayer.getInstance().removeEffect(14);
				setState(0);
				attackTargets(BattleLayer.getInstance().getEnemies(),
						Constants.HACK_SKILL_RATES[4], 4);
				if (GameSaveData.getInstance().getMode() != 3) {
					consumeMana(skillCost);
				}
				SkillEffect effect4 = new SkillEffect("effectHackFlankAttack", true);
				effect4.setPosition(getPositionRef().x
						+ HACK_EFFECT_OFFSETS[4][getDirection() * 2], getPositionRef().y
						+ HACK_EFFECT_OFFSETS[4][getDirection() * 2 + 1]);
				effect4.setRotation(getFacingAngle() + 90);
				BattleLayer.getInstance().addEffect(14, effect4);
				break;
			case 5:
				// Summon companions
				if (BattleLayer.getInstance().getAllies().size() > 0) {
					return false;
				}
				MusicMange.playSound(MusicMange.SOUND_SUMMON);
				setState(4);
				BattleLayer.getInstance().removeEffect(15);
				setState(0);
				BattleLayer.getInstance().spawnSupportPandas();
				if (GameSaveData.getInstance().getMode() != 3) {
					consumeMana(skillCost);
				}
				SkillEffect effect5 = new SkillEffect("effectSummon", true);
				effect5.setPosition(getPositionRef().x
						+ HACK_EFFECT_OFFSETS[5][getDirection() * 2], getPositionRef().y
						+ HACK_EFFECT_OFFSETS[5][getDirection() * 2 + 1]);
				BattleLayer.getInstance().addEffect(15, effect5);
				break;
			case 6:
				MusicMange.playSound(MusicMange.SOUND_ICE);
				setState(4);
				setState(0);
				attackTargets(BattleLayer.getInstance().getEnemies(),
						Constants.HACK_SKILL_RATES[6], 6);
				if (GameSaveData.getInstance().getMode() != 3) {
					consumeMana(skillCost);
				}
				break;
			case 7:
				// Vampiric strike
				MusicMange.playSound(MusicMange.SOUND_SUCK_BLOOD);
				setState(4);
				BattleLayer.getInstance().removeEffect(17);
				setState(0);
				attackTargets(BattleLayer.getInstance().getEnemies(),
						Constants.HACK_SKILL_RATES[7], 7);
				if (GameSaveData.getInstance().getMode() != 3) {
					consumeMana(skillCost);
				}
				SkillEffect effect7 = new SkillEffect("effectSuckBlood", true);
				effect7.setPosition(getPositionRef().x
						+ HACK_EFFECT_OFFSETS[7][getDirection() * 2], getPositionRef().y
						+ HACK_EFFECT_OFFSETS[7][getDirection() * 2 + 1]);
				BattleLayer.getInstance().addEffect(17, effect7);
				break;
			case 8:
				// Flash strike
				MusicMange.playSound(MusicMange.SOUND_FLASH);
				setState(4);
				BattleLayer.getInstance().removeEffect(18);
				// State stays 4 here, so attackTargets' run() does not reset it; startFlash below
				// then moves the state to 1 for the dash.
				attackTargets(BattleLayer.getInstance().getEnemies(),
						Constants.HACK_SKILL_RATES[8], 8);
				float xx = this.targetX;
				float modDou = (float) Math.cos(Math.atan(this.targetY
						/ this.targetX));
				float p = this.targetY;
				float tanDou = (float) Math.sin(Math.atan(this.targetY
						/ this.targetX));
				startFlash();
				if (GameSaveData.getInstance().getMode() != 3) {
					consumeMana(skillCost);
				}
				SkillEffect effect8 = new SkillEffect("effectHackFlash", true);
				effect8.setPosition(getPositionRef().x
						+ HACK_EFFECT_OFFSETS[8][getDirection() * 2], getPositionRef().y
						+ HACK_EFFECT_OFFSETS[8][getDirection() * 2 + 1]);
				BattleLayer.getInstance().addEffect(18, effect8);
				break;
			case 9:
				MusicMange.playSound(MusicMange.SOUND_SHIELD);
				setState(4);
				BattleLayer.getInstance().removeEffect(19);
				setState(0);
				// Invincibility for 5 is applied before the strike.
				applyInvincible(5.0f);
				attackTargets(BattleLayer.getInstance().getEnemies(),
						Constants.HACK_SKILL_RATES[9], 9);
				if (GameSaveData.getInstance().getMode() != 3) {
					consumeMana(skillCost);
				}
				Invincible shield = new Invincible();
				shield.setPosition(getPositionRef().x
						+ HACK_EFFECT_OFFSETS[9][getDirection() * 2], getPositionRef().y
						+ HACK_EFFECT_OFFSETS[9][getDirection() * 2 + 1]);
				shield.breakShield();
				BattleLayer.getInstance().addEffect(19, shield);
				break;
			case 10:
				MusicMange.playSound(MusicMange.SOUND_LIGHTNING);
				setState(4);
				setState(0);
				// castLightning spends the mana itself and clears skillCost, so the consumeMana
				// call below spends 0.
				castLightning();
				if (GameSaveData.getInstance().getMode() != 3) {
					consumeMana(skillCost);
				}
				break;
			case 11:
				MusicMange.playSound(MusicMange.SOUND_AXKD);
				setState(4);
				BattleLayer.getInstance().removeEffect(21);
				setState(0);
				attackTargets(BattleLayer.getInstance().getEnemies(),
						Constants.HACK_SKILL_RATES[11], 11);
				if (GameSaveData.getInstance().getMode() != 3) {
					consumeMana(skillCost);
				}
				SkillEffect effect11 = new SkillEffect("effectHackAXKD", true);
				effect11.setPosition(getPositionRef().x
						+ HACK_EFFECT_OFFSETS[11][getDirection() * 2], getPositionRef().y
						+ HACK_EFFECT_OFFSETS[11][getDirection() * 2 + 1]);
				effect11.setRotation(getFacingAngle());
				BattleLayer.getInstance().addEffect(21, effect11);
				break;
			default:
				setState(0);
				return false;
			}
		}

		// In mode 3 the opponent's blood and mana are printed after each successful cast.
		if (GameSaveData.getInstance().getMode() == 3) {
			if (this.team == 0) {
				int hp = BattleManager.getInstance().getState()
						.getBlood(1);
				int wp = BattleManager.getInstance().getState()
						.getMana(1);
				System.out.println("rival blood:" + hp + " ,mana" + wp);
			} else {
				int hp = BattleManager.getInstance().getState()
						.getBlood(0);
				int wp = BattleManager.getInstance().getState()
						.getMana(0);
				System.out.println("my blood:" + hp + " ,mana" + wp);
			}
		}
		return true;
	}
	
	@Override
	protected final CCAction getStunAction() {
		// Uses facing when a target sector is set, otherwise the walking direction, so the attack
		// clip points at the target.
		String str = (this.attackMode == 1) ? "pandaAttackHack"
				: "pandaAttackShoot";
		int limit = (this.facing != -1) ? this.facing
				: this.direction;
		CCAction action = AnimateFactory.getAction(str + AnimateFactory.directions[limit]);
		return action;
	}
	
	// Keeps the body's velocity and collects coins; never blocks the collision.
	@Override
	public final boolean canCollideWith(BodySprite sprite) {
		// Resetting the body's velocity to the stored one keeps collisions from changing the
		// panda's movement; returning false for every sprite means this method blocks no
		// collision.
		if (this.body.getLinearVelocity().x != getVelocity().x || this.body.getLinearVelocity().y != getVelocity().y) {
			this.body.setLinearVelocity(getVelocity());
		}
		if (sprite instanceof Coin) {
			// A coin adds the score for its tier and shows the same amount as a floating label at
			// the coin's position, scaled by 1.3.
			BattleHudLayer.getInstance().addScore(Coin.thresholds[((Coin) sprite).getTier()]);
			String value = String.valueOf(Coin.thresholds[((Coin) sprite).getTier()]);
			CoinTipLabel tip = CoinTipLabel.forAmount(value);
			tip.setPosition(sprite.getPositionRef().x, sprite.getPositionRef().y);
			tip.setScaleX(Constants.SCALE_X * 1.3f);
			tip.setScaleY(Constants.SCALE_Y * 1.3f);
			BattleLayer.getInstance().addChild(tip, 10);
		}
		return false;
	}
	
	@Override
	public final void moveByAngle(float radian, float angle) {
		// Counts the move and, when not attacking, turns to the sector of the angle; state 4
		// ignores movement entirely.
		if (this.state != 4) {
			this.moveCount++;
			if (!this.attacking) {
				int newFace = Joystick.sectorOf(((int) angle + 360) % 360);
				if (this.direction != newFace) {
					this.direction = newFace;
					setState(1);
				}
				stopRotation();
			}
			this.velocity.x = (float) Math.cos(radian) * getSpeed();
			this.velocity.y = (float) Math.sin(radian) * getSpeed();
			this.body.setLinearDamping(0.0f);
			this.body.setLinearVelocity(this.velocity);
		}
	}
	
	@Override
	public final boolean heal(int amount) {
		// A dead panda is not healed. The result is true whatever happened; for type 0 in mode 0
		// the first potion blink stops once health is back to at least 30%.
		if (!this.dead) {
			super.heal(amount);
			if (this.pandaType == 0) {
				ProgressBar2 progressH = BattleHudLayer.getInstance().getHealthBar();
				float amountH = getHpRatio();
				progressH.setProgress(amountH);
				if (GameSaveData.getInstance().getMode() == 0 && amountH >= 0.3) {
					BattleHudLayer.getInstance().stopFirstPotionBlink();
				}
			}
		}
		return true;
	}
	
	public void cfAccShootTimeOut(float dt) {
		// Ends a boost: the saved interval returns and savedInterval goes to 0 so the next boost
		// saves afresh.
		unschedule("cfAccShootTimeOut");
		this.attackInterval = this.savedInterval;
		this.savedInterval = 0;
		// If continuously attacking, restore the tick using the new interval
		if (this.continuousAttack) {
			unschedule("continuousAttackTick");
			schedule("continuousAttackTick", this.attackInterval);
		}
	}
	
	public void cfShootAnyWhere() {
		// Each cf* method below runs from a CCCallFunc by its exact name after the cast animation;
		// renaming one breaks its skill. Each fires at targetX/targetY, returns to state 0 and
		// spends skillCost outside mode 3.
		MusicMange.playSound(MusicMange.SOUND_SHOOT);
		BattleLayer.getInstance().fireRadialBullets(this.targetX, this.targetY, this.team);
		setState(0);
		if (GameSaveData.getInstance().getMode() != 3) {
			consumeMana(skillCost);
		}
	}
	
	public void cfShootDouble() {
		MusicMange.playSound(MusicMange.SOUND_DOUBLE_SHOT);
		// The number passed to fireBulletFrom picks the bullet kind; shoot uses 0 and each skill
		// passes its own id.
		BattleLayer.getInstance().fireBulletFrom(this, this.targetX, this.targetY, 2, this.team);
		setState(0);
		if (GameSaveData.getInstance().getMode() != 3) {
			consumeMana(skillCost);
		}
	}
	
	public void cfShootGodArraw() {
		MusicMange.playSound(MusicMange.SOUND_GOD_ARROW);
		BattleLayer.getInstance().fireBulletFrom(this, this.targetX, this.targetY, 10, this.team);
		setState(0);
		if (GameSaveData.getInstance().getMode() != 3) {
			consumeMana(skillCost);
		}
	}
	
	public void cfShootIce() {
		MusicMange.playSound(MusicMange.SOUND_ICE);
		BattleLayer.getInstance().fireBulletFrom(this, this.targetX, this.targetY, 6, this.team);
		setState(0);
		if (GameSaveData.getInstance().getMode() != 3) {
			consumeMana(skillCost);
		}
	}
	
	// AoE frozen field
	public void cfShootIceSky() {
		// Each enemy has an even chance to be frozen for 3, then freezeAll damages all of them and
		// spends the mana, so the consumeMana call below spends 0.
		MusicMange.playSound(MusicMange.SOUND_ICE_SKY);
		ArrayList enemies = BattleLayer.getInstance().getEnemies();
		Random rand = new Random(System.currentTimeMillis());
		for (Iterator iter = enemies.iterator(); iter.hasNext(); ) {
			BodySprite sprite = (BodySprite) iter.next();
			boolean isFrozen = rand.nextBoolean();
			if (isFrozen) {
				((LifeSprite) sprite).freeze(3.0f);
			}
		}

		freezeAll();

		setState(0);
		if (GameSaveData.getInstance().getMode() != 3) {
			consumeMana(skillCost);
		}
		SkillEffect iceSky = new SkillEffect("effectIceSky", true);
		// The ice-sky effect is attached to the panda itself, at a fixed offset, rather than to
		// the battle layer.
		iceSky.setPosition(56 * Constants.SCALE_X, 64 * Constants.SCALE_Y);
		addChild(iceSky, 9, 34);
	}
	
	public void cfShootPoison() {
		MusicMange.playSound(MusicMange.SOUND_POISON);
		BattleLayer.getInstance().fireBulletFrom(this, this.targetX, this.targetY, 9, this.team);
		setState(0);
		if (GameSaveData.getInstance().getMode() != 3) {
			consumeMana(skillCost);
		}
	}
	
	public void cfShootShotgun() {
		MusicMange.playSound(MusicMange.SOUND_SHOTGUN);
		BattleLayer.getInstance().fireTripleBullet(this.targetX, this.targetY, this.team);
		setState(0);
		if (GameSaveData.getInstance().getMode() != 3) {
			consumeMana(skillCost);
		}
	}
	
	public void cfShootSlowDown() {
		MusicMange.playSound(MusicMange.SOUND_SLOW_DOWN);
		BattleLayer.getInstance().fireBulletFrom(this, this.targetX, this.targetY, 4, this.team);
		setState(0);
		if (GameSaveData.getInstance().getMode() != 3) {
			consumeMana(skillCost);
		}
	}
	
	public void cfShootStun() {
		MusicMange.playSound(MusicMange.SOUND_STUN);
		BattleLayer.getInstance().fireBulletFrom(this, this.targetX, this.targetY, 7, this.team);
		setState(0);
		if (GameSaveData.getInstance().getMode() != 3) {
			consumeMana(skillCost);
		}
	}
	
	public void cfShootSummon() {
		MusicMange.playSound(MusicMange.SOUND_SUMMON);
		// The summon effect was already added by useSkill; this only spawns the panda allies.
		BattleLayer.getInstance().spawnAttackPandas();
		setState(0);
		if (GameSaveData.getInstance().getMode() != 3) {
			consumeMana(skillCost);
		}
	}
	
	public void restoreInvincible(float dt) {
		// Ends invincibility when called by a timer; the argument is the scheduler's elapsed time
		// and is ignored.
		this.invincible = false;
	}
	
	public void cfStopAll() {
		super.stop();
	}
	
	// Scheduled callback for repeated attacks
	public void continuousAttackTick(float dt) {
		// Runs every attackInterval seconds while continuous attack is on; attackNearest itself
		// skips states 2 and 4.
		attackNearest();
	}
	
	public void creatFailLayer() {
		// Called at the end of the death animation; only type 0 shows the revive layer.
		if (this.pandaType == 0) {
			BattleHudLayer.getInstance().showReviveLayer();
		}
	}
	
	public final void saveAttackMode(short mode) {
		// Unlike setAttackMode, this also writes the mode to save data so it persists.
		this.attackMode = mode;
		GameSaveData.getInstance().setAttackType((short) this.attackMode);
	}
	
	@Override
	public final boolean addMana(int amount) {
		// Returns true whatever happened; for type 0 the mana bar and skill buttons are refreshed,
		// and in mode 0 the second potion blink stops at 30% mana or more.
		super.addMana(amount);
		if (this.pandaType == 0) {
			ProgressBar2 progressH = BattleHudLayer.getInstance().getManaBar();
			float amountH = getManaRatio();
			progressH.setProgress(amountH);
			BattleHudLayer.getInstance().refreshSkillStates(this.attackMode);
			if (GameSaveData.getInstance().getMode() == 0 && amountH >= 0.3) {
				BattleHudLayer.getInstance().stopSecondPotionBlink();
			}
		}
		return true;
	}
	
	// Stops the flash dash when the aim point is reached or after 600 ms
	public void destinationsFlash(float dt) {
		// Both branches stop the body, end this check, return to state 0 and remove effect 18; the
		// second one is the 600 ms limit in case the aim is never reached.
		if (Math.abs(getPositionRef().x - this.aimX) < Constants.SCALE_X * 5
				&& Math.abs(getPositionRef().y - this.aimY) < Constants.SCALE_Y * 5) {
			this.body.setLinearDamping(0.0f);
			Vector2 vec = new Vector2(0.0f, 0.0f);
			this.body.setLinearVelocity(vec);
			unschedule("destinationsFlash");
			run();
			runAction(getMoveAction());
			BattleLayer.getInstance().removeEffect(18);
		} else {
			if (System.currentTimeMillis() - flashStartTime > 600) {
				this.body.setLinearDamping(0.0f);
				Vector2 vec = new Vector2(0.0f, 0.0f);
				this.body.setLinearVelocity(vec);
				unschedule("destinationsFlash");
				run();
				runAction(getMoveAction());
				BattleLayer.getInstance().removeEffect(18);
			}
		}
	}
	
	public void destinationsTick(float dt) {
		// Runs each frame after dashTo; the dash ends only when both axes are within 5 scaled
		// units of the aim.
		if (Math.abs(getPositionRef().x - this.aimX) >= Constants.SCALE_X * 5
				|| Math.abs(getPositionRef().y - this.aimY) >= Constants.SCALE_Y * 5) {
			return;
		}
		this.body.setLinearDamping(0.0f);
		Vector2 vec = new Vector2(0.0f, 0.0f);
		this.body.setLinearVelocity(vec);
		unschedule("destinationsTick");
		run();
	}
	
	// Switches the state and plays its animation
	@Override
	protected final void setState(int newState) {
		// State 2 is final here: once dead, only code that writes the state field directly, such
		// as revive, can leave it. Re-entering state 3 is skipped so its animation does not
		// restart.
		if (this.state == 3 && newState == this.state) return;
		if (2 == this.state) return;
		super.stop();
		this.state = newState;
		switch (this.state) {
		case 0:
		case 3:
		case 4:
			// States 0, 3 and 4 play the clip from getMoveAction ("pandaStand"); state 1 plays the
			// one from getIdleAction ("pandaMove").
			runAction(getMoveAction());
			break;
		case 1:
			runAction(getIdleAction());
			break;
		case 2:
			// 死亡动画
			if (this.pandaType == 1) {
				break;
			}
			if (this.pandaType == 2) {
				break;
			}
			// Only type 0 plays the death sound and clip here; types 1 and 2 keep their current
			// look.
			MusicMange.playSound(MusicMange.SOUND_DIE);
			stopAllActions();
			CCAnimate die = (CCAnimate) AnimateFactory
					.getAction("pandaDie" + AnimateFactory.directions[this.direction]);
			// 显示失败面板
			CCCallFunc reCreate = CCCallFunc.action(this, "creatFailLayer");
			runAction(CCSequence.actions(die, reCreate));
			break;
		default:
			break;
		}
	}
	
	// đặt team
	public final void setTeam(short team2) {
		this.team = team2;
	}
	
	// 移动到指定位置
	public final void dashTo(float x, float y) {
		// Writing state 0 directly lets the dash start even from the casting state, and
		// unscheduling first drops any check left over from an earlier dash.
		this.state = 0;
		unschedule("destinationsTick");
		moveTo(x, y);
		this.aimX = x;
		this.aimY = y;
		schedule("destinationsTick");
	}
	
	@Override
	public final void moveTo(float x, float y) {
		// Entering state 1 here starts the walking clip before the base class moves the body.
		this.moveCount++;
		setState(1);
		super.moveTo(x, y);
	}
	
	// Sets the attack mode without saving it
	public final void setAttackMode(short attackMode2) {
		// Changes only this panda; saveAttackMode also stores the choice.
		this.attackMode = attackMode2;
	}
	
	public float getAimX() {
		return aimX;
	}
	
	public float getAimY() {
		return aimY;
	}
	
	// Called when the attack animation ends.
	public void hack() {
		// Runs at the end of each melee swing animation and frees the panda for the next attack
		// and for turning.
		MusicMange.playSound(MusicMange.SOUND_HACK);
		this.attacking = false;
	}
	
	// take damage
	@Override
	public final boolean takeDamage(int amount) {
		// Under the five tutorial-related save flags any hit becomes 10000, which die() later
		// turns off. In mode 3 nothing is applied here, and the result is false on every path.
		if (!GameSaveData.getInstance().isIntroStrengEquip()
				&& GameSaveData.getInstance().getUnlockLevelIndex() == 0
				&& GameSaveData.getInstance().getUnlockProgress() == 1
				&& GameSaveData.getInstance().isIntroCompleted()
				&& GameSaveData.getInstance().isCritical()) { amount = 10000; }
		if (GameSaveData.getInstance().getMode() != 3) {
			// Team 0 vibrates the device for 200 ms on each hit outside mode 3.
			if (this.team == 0) { Tools.vibrate(200L); }
			if (super.takeDamage(amount) && this.pandaType == 0) {
				ProgressBar2 progressH = BattleHudLayer.getInstance().getHealthBar();
				float amountH = getHpRatio();
				progressH.setProgress(amountH);
				// In mode 0, health under 30% starts the first potion button blinking; for example
				// 25 of 100 hp gives 0.25 and starts it.
				if (GameSaveData.getInstance().getMode() == 0 && amountH < 0.3) {
					BattleHudLayer.getInstance().startFirstPotionBlink();
				}
			}
		}
		return false;
	}
	
	// consume mana
	@Override
	public final boolean consumeMana(int amount) {
		// skillCost is cleared even when no mana was taken, and the result is false on every path.
		if (super.consumeMana(amount) && this.pandaType == 0) {
			ProgressBar2 progressMP = BattleHudLayer
					.getInstance().getManaBar();
			float manaRatio = getManaRatio();
			progressMP.setProgress(manaRatio);
			BattleHudLayer.getInstance().refreshSkillStates(this.attackMode);
			// In mode 0, mana under 30% starts the second potion blink, mirroring the health rule
			// in takeDamage.
			if (GameSaveData.getInstance().getMode() == 0 && manaRatio < 0.3) {
				BattleHudLayer.getInstance().startSecondPotionBlink();
			}
		}
		this.skillCost = 0;
		return false;
	}
	
	// thương tổn (hit)
	@Override
	public final void takeHit(int damage) {
		// The combo ends on any hit, even one blocked by invincibility, and the best streak is
		// written to save data first.
		if (this.pandaType == 0) {
			GameSaveData.getInstance().setAttackCount(this.bestStreak);
			this.hitStreak = 0;
			if (GameSaveData.getInstance().getMode() != 3) {
				BattleHudLayer.getInstance().updateComboText(this.hitStreak);
			}
		}
		if (this.invincible) return;
		// A hit on a panda already marked dead only moves it to state 2 once, which starts the
		// death clip for type 0.
		if (this.dead) {
			if (this.state != 2) {
				setState(2);
			}
		} else {
			super.takeHit(damage);
			// The hurt clip follows the attack mode and the walking direction, not the target
			// facing.
			runAction((CCAnimate) AnimateFactory.getAction(((this.attackMode == 1) ? "pandaAttackedHack" : "pandaAttackedShoot") + AnimateFactory.directions[this.direction]));
			if (GameSaveData.getInstance().getMode() == 3 && this.team == 0) { Tools.vibrate(200L); }
			MusicMange.playSound(MusicMange.SOUND_HURT);
		}
	}
	
	public final void useItem(int id) {
		// Ids 0 and 2 heal 100 and 300, ids 1 and 3 restore 100 and 300 mana; other ids do
		// nothing. Each effect is attached to the battle layer's hero, not to this panda.
		switch (id) {
		case 0:
			heal(100);
			SkillEffect eff = new SkillEffect("effectAddBlood", true);
			eff.setPosition(Constants.SCALE_X * 56, Constants.SCALE_Y * 56);
			BattleLayer.getInstance().getHero().addChild(eff, 9, 24);
			break;
		case 1:
			addMana(100);
			SkillEffect eff1 = new SkillEffect("effectAddMana", true);
			eff1.setPosition(Constants.SCALE_X * 56, Constants.SCALE_Y * 56);
			BattleLayer.getInstance().getHero().addChild(eff1, 9, 24);
			break;
		case 2:
			heal(300);
			SkillEffect eff2 = new SkillEffect("effectAddBlood", true);
			eff2.setPosition(Constants.SCALE_X * 56, Constants.SCALE_Y * 56);
			BattleLayer.getInstance().getHero().addChild(eff2, 9, 24);
			break;
		case 3:
			addMana(300);
			SkillEffect eff3 = new SkillEffect("effectAddMana", true);
			eff3.setPosition(Constants.SCALE_X * 56, Constants.SCALE_Y * 56);
			BattleLayer.getInstance().getHero().addChild(eff3, 9, 24);
			break;
		}
	}
	
	// đặt direction
	public final void setDirection(int direction) {
		// Expected to be 0 to 7, since it indexes AnimateFactory.directions and the effect offset
		// rows.
		this.direction = direction;
	}

	public final int getDirection() {
		return this.direction;
	}

	// Diameter of the hero's round physics body
	public final float getBodySize() {
		// getRecoil is the radius set in initialize; for type 0 at SCALE 1 that is 49.5, so the
		// size is 99.
		return getRecoil() * 2;
	}
	
	@Override
	public final void stop() {
		super.stop();
	}
	
	// xác định damage thương tổn
	public final void setDamage(int damage) {
		// Shots and swings read this base value later; skill rates and type factors scale it at
		// hit time.
		this.damage = damage;
	}
	
	public void restoreSpeed(float dt) {
		// Resets to the base 3.85 × SCALE, not to the save-data speed that initialize applies
		// afterwards.
		setSpeed(3.85f * Constants.SCALE);
	}
	
	public void shoot() {
		MusicMange.playSound(MusicMange.SOUND_SHOOT);
		// Type 1 bullets deal 30% of base damage, so 7 becomes 2; type 0 sets the full damage and
		// counts the shot in the combo. Other types keep whatever damage the bullet was created
		// with.
		Bullet bullet = BattleLayer.getInstance().fireBulletFrom(this, this.targetX, this.targetY, 0, this.team);
		if (this.pandaType == 1) {
			bullet.setDamage((int) (this.damage * 0.3f));
		}
		if (this.pandaType == 0) {
			bullet.setDamage(this.damage);
			hitStreak++;
			if (hitStreak > bestStreak) {
				bestStreak = hitStreak;
			}
			BattleHudLayer.getInstance().updateComboText(hitStreak);
		}
		// Clearing attacking here ends the attack started by attackNearest.
		this.attacking = false;
	}
	
	public void shootAccelerate() {
		MusicMange.playSound(MusicMange.SOUND_ACCELERATE);
		// Continuous attack stops so that a restart picks up the halved interval; the boost lasts
		// 5 and the speed boost runs for the same time.
		stopContinuousAttack();
		scheduleAccelTimeout(1.0f, 5.0f);
		applySpeedBoost(5.0f);
		SkillEffect effect = new SkillEffect("effectAccelerateShoot", true);
		float centerX = getContentSizeRef().width / 2.0f;
		effect.setAnchorPoint(0.5f, 0.0f);
		effect.setPosition(centerX, 20.0f * Constants.SCALE_Y);
		addChild(effect, 9, 31);
		if (GameSaveData.getInstance().getMode() != 3) {
			consumeMana(skillCost);
		}
		setState(0);
	}
	
	public void shootAccelerateWithGodArrow() {
		MusicMange.playSound(MusicMange.SOUND_ACCELERATE);
		// Same as shootAccelerate but for 6; it runs after cfShootGodArraw, whose consumeMana
		// already cleared skillCost, so this call spends 0.
		stopContinuousAttack();
		scheduleAccelTimeout(1.0f, 6.0f);
		applySpeedBoost(6.0f);
		SkillEffect effect = new SkillEffect("effectAccelerateShoot", true);
		float centerX = getContentSizeRef().width / 2.0f;
		effect.setAnchorPoint(0.5f, 0.0f);
		effect.setPosition(centerX, 20.0f * Constants.SCALE_Y);
		addChild(effect, 9, 31);
		if (GameSaveData.getInstance().getMode() != 3) {
			consumeMana(skillCost);
		}
		setState(0);
	}
	
	public void shootEjection() {
		// Spawns at the last target point, then returns to state 0 and spends the stored cost
		// outside mode 3.
		BattleLayer.getInstance().spawnEjection(this.targetX, this.targetY);
		setState(0);
		if (GameSaveData.getInstance().getMode() != 3) {
			consumeMana(skillCost);
		}
	}
	
	@Override
	public void summonTimeOut(float dt) {
		// Ends a summoned panda: removes it from its parent and tells the battle layer, so that a
		// new summon can pass the allies check.
		unschedule("summonTimeOut");
		parent_.removeChild(this, true);
		BattleLayer.getInstance().onSummonRemoved();
	}
	
	// Revives the panda with a short invincibility.
	@Override
	public final void revive() {
		// revive writes state 1 directly because setState ignores every change while the state is
		// 2; setState(0) then restarts the standing clip. Defence of 10 and the base speed are
		// restored and the skill buttons rebuilt.
		super.revive();
		new Invincible();
		Invincible.createEffect();
		if (GameSaveData.getInstance().getMode() == 3) {
			if (this.team == 0) { Invincible.positionEffect(0); }
			else { Invincible.positionEffect(1); }
		}
		applyDefence(10.0f);
		this.state = 1;
		setState(0);
		setSpeed(3.85f * Constants.SCALE);
		BattleHudLayer battleHudLayerS = BattleHudLayer.getInstance();
		short pandaModeS = BattleLayer.getInstance().getHero().attackMode;
		battleHudLayerS.rebuildSkillButtons();
	}
	
	// Shows the dizzy effect.
	@Override
	public final void applyDefaultDizzy() {
		Dizzy dizzy = new Dizzy();
		// Placed 10 scaled units right of the sprite's center and added at z-order -1, behind the
		// panda.
		dizzy.setPosition(getContentSizeRef().width / 2.0f + 10.0f * Constants.SCALE_X, getContentSizeRef().height / 2.0f);
		dizzy.setScaleX(Constants.SCALE_X);
		dizzy.setScaleY(Constants.SCALE_Y);
		addChild(dizzy, -1);
	}
	
}
