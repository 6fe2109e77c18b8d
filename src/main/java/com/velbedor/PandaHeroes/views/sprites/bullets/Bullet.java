/*
 * Projectile sprite fired by either side of a battle. setTeam picks the side, initialize sets
 * speed, recoil and target from it, and setType picks the frame, arrow tail and damage for one of
 * many numbered kinds. On contact, collidesWith first asks canCollideWith, whose hit flag admits
 * only the first contact. It then skips friendly targets, refreshes the arena bars in mode 3,
 * applies the kind's extra effect and finally calls takeHit. A scheduled timeOut destroys the
 * bullet when its lifetime ends, and setTeam must come before initialize and setType because both
 * read side.
 */
package com.velbedor.PandaHeroes.views.sprites.bullets;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.pk.BattleManager;
import com.velbedor.PandaHeroes.pk.PkManager;
import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.views.layers.ArenaUILayer;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.sprites.Barrier;
import com.velbedor.PandaHeroes.views.sprites.BodySprite;
import com.velbedor.PandaHeroes.views.sprites.LifeSprite;
import com.velbedor.PandaHeroes.views.sprites.Panda;
import com.velbedor.PandaHeroes.views.sprites.SkillEffect;
import com.velbedor.PandaHeroes.views.sprites.Yellow;
import com.velbedor.PandaHeroes.views.sprites.enemys.Enemy;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class Bullet extends BodySprite {
	/**
	 * Team code read by initialize, setType and collidesWith; the code tests for 0, 1 and 2.
	 */
	private short side;
	/**
	 * Points passed to takeHit; setType replaces it for many kinds, and subclasses set their own
	 * in their constructors.
	 */
	protected int damage = 7;
	/**
	 * One-shot flag: once it is true, Bullet's canCollideWith refuses every later contact.
	 */
	protected boolean hit = false;
	/**
	 * Seconds until timeOut, scheduled only by the no-argument constructor; the String constructor
	 * schedules nothing, so subclasses schedule timeOut themselves.
	 */
	protected float lifeTime = 2.5f; // in s

	private String textureName = "arrow_0.png";
	/**
	 * One row per arrow level, 0 to 11, scaled to the screen; setType reads only the first column,
	 * halved, as the tail's x position, and it clamps the level to 11 so the index stays in range.
	 */
	private float tailOffsets[][] = {{18*Constants.SCALE_X, 50*Constants.SCALE_Y},
					{10 * Constants.SCALE_X, 56 * Constants.SCALE_Y},
					{12 * Constants.SCALE_X, 54 * Constants.SCALE_Y},
					{13 * Constants.SCALE_X, 55 * Constants.SCALE_Y},
					{12 * Constants.SCALE_X, 55 * Constants.SCALE_Y},
					{11 * Constants.SCALE_X, 53 * Constants.SCALE_Y},
					{16 * Constants.SCALE_X, 53 * Constants.SCALE_Y},
					{13 * Constants.SCALE_X, 58 * Constants.SCALE_Y},
					{13 * Constants.SCALE_X, 58 * Constants.SCALE_Y},
					{14 * Constants.SCALE_X, 60 * Constants.SCALE_Y},
					{16 * Constants.SCALE_X, 61 * Constants.SCALE_Y},
					{17 * Constants.SCALE_X, 62 * Constants.SCALE_Y}};
	/**
	 * Kind set by setType and read again by collidesWith and subclasses to choose effects.
	 */
	protected int type = 0;

	public Bullet() {
		super("empty.png");
		// Same size as row 0 of tailOffsets before scaling.
		setContentSize(18 * Constants.SCALE_X, 50 * Constants.SCALE_Y);
		setScaleX(Constants.SCALE_X);
		setScaleY(Constants.SCALE_Y);
		// A cocos2d schedule repeats at this interval, so timeOut unschedules itself to run once.
		schedule("timeOut", lifeTime);
	}

	public Bullet(String imageName) {
		super(imageName);
	}

	@Override
	public void initialize() {
		this.setSpeed(10 * Constants.SCALE);
		this.setRecoil(1 * Constants.SCALE);
		this.markDead((short) -1);
		// Side 0 aims at target 2; sides 1, 2 and any other value aim at target 1.
		if (side == 0) {
			this.setTarget((short) 2);
		} else {
			this.setTarget((short) 1);
		}
	}

	/**
	 * Kinds with no branch here, such as 5, keep the current frame and damage. Kinds that scale
	 * with the hero multiply BattleLayer's hero damage by an entry of Constants.S and truncate to
	 * int, so 40 damage with a factor of 1.5 gives 60.
	 */
	public final void setType(int i) {
		type = i;

		// Kind -1 only swaps to the level-0 arrow frame, with no tail and no damage change; none
		// of the branches below match it.
		if (type == -1) {
			textureName = "arrow_" + 0 + ".png";

			this.setDisplayFrame(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
							textureName));

		}

		if (type == 0) {
			int arrowType = 0;
			// Side 2 takes the arrow level from PK fighter 1's first prop count; every other side
			// takes it from the first saved equipment slot.
			if (side == 2) {
				PkManager.getInstance();
				arrowType = PkManager.getFighter(1).getPropCounts()[0];

			} else {
				arrowType = GameSaveData.getInstance().getEquipment()[0];
			}

			// 11 is the last row of tailOffsets and the last level with its own tail.
			if (arrowType > 11) {
				arrowType = 11;
			}

			textureName = "arrow_" + arrowType + ".png";

			this.setDisplayFrame(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
							textureName));

			CCSprite tail = CCSprite.sprite("empty.png");
			tail.setAnchorPoint(0.5f, 0.5f);
			// For example, at level 4 tailOffsets[4][0] is 12 × SCALE_X, so the tail sits at x = 6
			// × SCALE_X, y = 0, and it plays arrowtail2.
			tail.setPosition(tailOffsets[arrowType][0] / 2, 0);
			tail.setScaleX(Constants.SCALE_X);
			tail.setScaleY(Constants.SCALE_Y);

			// Levels 1 to 10 share five tail animations, and level 11 uses a still frame. Level 0
			// reaches the default case, so its tail is added with only the empty.png image.
			switch (arrowType) {
			case 1:
			case 2:
			case 3: {
				tail.runAction(AnimateFactory.getAction("arrowtail1"));
				break;
			}
			case 4:
			case 5: {
				tail.runAction(AnimateFactory.getAction("arrowtail2"));
				break;
			}
			case 6:
			case 7: {
				tail.runAction(AnimateFactory.getAction("arrowtail3"));
				break;
			}
			case 8:
			case 9: {
				tail.runAction(AnimateFactory.getAction("arrowtail4"));
				break;
			}
			case 10: {
				tail.runAction(AnimateFactory.getAction("arrowtail5"));
				break;
			}
			case 11: {

				tail.setDisplayFrame(CCSpriteFrameCache
						.sharedSpriteFrameCache().getSpriteFrame(
								"arrow_christmas_tail.png"));
				break;
			}
			default: {
				break;
			}
			}
			this.addChild(tail);
		}

		else if (type == 1) {
			textureName = "arrow_" + "shotgun" + ".png";

			this.setDisplayFrame(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
							textureName));
			// Hero damage is read once, when setType runs, so later changes to the hero do not
			// reach this bullet.
			this.damage = (int) (BattleLayer.getInstance().getHero()
					.getDamage() * Constants.S[7]);

		} else if (type == 2) {
			textureName = "arrow_" + "shotgun" + ".png";

			this.setDisplayFrame(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
							textureName));
			this.damage = (int) (BattleLayer.getInstance().getHero()
					.getDamage() * Constants.S[0]);

		} else if (type == 3) {
			textureName = "arrow_" + "shotgun" + ".png";

			this.setDisplayFrame(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
							textureName));
			this.damage = (int) (BattleLayer.getInstance().getHero()
					.getDamage() * Constants.S[4]);

		} else if (type == 4) {
			textureName = "arrow_" + "shotgun" + ".png";

			this.setDisplayFrame(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
							textureName));
			this.damage = (int) (BattleLayer.getInstance().getHero()
					.getDamage() * Constants.S[2]);

		} else if (type == 6) {
			textureName = "arrow_" + "shotgun" + ".png";

			this.setDisplayFrame(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
							textureName));
			this.damage = (int) (BattleLayer.getInstance().getHero()
					.getDamage() * Constants.S[6]);

		} else if (type == 7) {
			textureName = "arrow_" + "shotgun" + ".png";

			this.setDisplayFrame(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
							textureName));
			this.damage = (int) (BattleLayer.getInstance().getHero()
					.getDamage() * Constants.S[8]);

		} else if (type == 8) {
			textureName = "arrow_" + "shotgun" + ".png";

			this.setDisplayFrame(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
							textureName));
			this.damage = (int) (BattleLayer.getInstance().getHero()
					.getDamage() * Constants.S[9]);

		} else if (type == 9) {
			textureName = "arrow_" + "shotgun" + ".png";

			this.setDisplayFrame(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
							textureName));
			this.damage = (int) (BattleLayer.getInstance().getHero()
					.getDamage() * Constants.S[3]);

		} else if (type == 10) {
			textureName = "arrow_" + "shotgun" + ".png";

			this.setDisplayFrame(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
							textureName));
			this.damage = (int) (BattleLayer.getInstance().getHero()
					.getDamage() * Constants.S[11]);

		} else if (type == 11) {
			// Kinds 11 and 30 only change the frame; damage keeps whatever value it already had.
			textureName = "arrow_" + "shotgun" + ".png";

			this.setDisplayFrame(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
							textureName));

		}

		else if (type == 30) {
			textureName = "arrow_" + "shotgun" + ".png";

			this.setDisplayFrame(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
							textureName));

		}

		else if (type == 12) {
			textureName = "arrow_" + "m" + ".png";

			this.setDisplayFrame(
					CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(
							textureName));

			this.damage = 20;

		} else if (type == 34) {
			// Kind 34 runs an animation instead of setting one frame.
			CCAction ani = AnimateFactory.getAction("scorpionBullet");
			this.runAction(ani);
			this.damage = 15;
		} else if (type == 35) {
			textureName = "spider_saliva.png";
			this.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame(textureName));
			// Half the usual screen scale.
			this.setScaleX(Constants.SCALE_X / 2);
			this.setScaleY(Constants.SCALE_Y / 2);
			this.damage = 20;
		} else if (type == 36) {
			textureName = "snake_bullet.png";
			this.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.getSpriteFrame(textureName));
			this.damage = 20;
		}

	}

	/**
	 * Returns true only when canCollideWith accepts the contact and no friendly-target rule
	 * returns first; a caught exception is printed and leaves the result true. Contacts with
	 * bodies that are not LifeSprites return false, and barriers get no damage here.
	 */
	@Override
	public final boolean collidesWith(BodySprite i_obj) {
		// Must run first because it spends the hit flag, so a contact rejected below as friendly
		// still blocks every later contact.
		boolean b = canCollideWith(i_obj);
		if (b) {
			if (i_obj instanceof Barrier) {

			} else {
				try {
					if (i_obj instanceof LifeSprite) {
						LifeSprite it = (LifeSprite) i_obj;

						if (it instanceof Panda) {
							// Side 0 never hurts the hero panda, side 2 never hurts panda 1, and
							// side 1 never hurts enemies.
							if (side == 0) {
								if ((Panda) i_obj == BattleLayer.getInstance()
										.getHero()) {
									return false;
								}
							} else if (side == 2) {
								if ((Panda) i_obj == BattleLayer.getInstance()
										.getPanda(1)) {
									return false;
								}
							}
						} else if (it instanceof Enemy) {
							if (side == 1) {
								return false;
							}
						}

						// In mode 3 the bars are refreshed with BattleManager state read before
						// this takeHit. Side 0 updates entry 1, and every other side updates entry
						// 0.
						if (GameSaveData.getInstance().getMode() == 3) {
							if (side == 0) {
								int blood = BattleManager.getInstance()
										.getState().getBlood(1);
								int mana = BattleManager.getInstance()
										.getState().getMana(1);
								System.out.println("rival blood:" + blood
										+ " ,mana" + mana);
								ArenaUILayer.getInstance().updateBars(1, blood,
										mana);
							} else {
								int blood = BattleManager.getInstance()
										.getState().getBlood(0);
								int mana = BattleManager.getInstance()
										.getState().getMana(0);
								System.out.println("my blood:" + blood
										+ " ,mana" + mana);
								ArenaUILayer.getInstance().updateBars(0, blood,
										mana);
							}

						}

						// Extra effect for each kind; kinds 32 and 33 return from inside this
						// switch, so they skip the flash and the regular takeHit below.
						switch (type) {
						case 2: {

							SkillEffect s = new SkillEffect(
									"effectDoubleShoot", true);
							// Mode 3 places the effect from the target's half size plus a fixed
							// offset; other modes centre it.
							if (GameSaveData.getInstance().getMode() == 3) {
								s.setPosition(
										it.getHalfWidth() / 2
												+ 12 * Constants.SCALE_X,
										it.getHalfHeight() - 12 * Constants.SCALE_Y);
							} else {
								s.setPosition(it.getContentSizeRef().width / 2,
										it.getContentSizeRef().height / 2);
							}
							it.addChild(s, 1, 32);
							break;
						}
						case 3: {
							SkillEffect s = new SkillEffect(
									"effectMagicShoot", true);
							s.setPosition(it.getContentSizeRef().width / 2
									+ 30,
									it.getContentSizeRef().height / 2 + 150);
							it.addChild(s, 9, 33);
							break;
						}
						case 4: {
							it.applySlow(5);
							break;
						}
						case 6: {
							it.freeze(3);
							break;
						}
						case 7:
						case 31: {
							it.applyStun(3);
							break;
						}
						// The poison amount uses the same S[3] factor that setType gives kind 9's
						// direct damage.
						case 9: {
							it.applyPoison(
									5,
									(int) (Constants.S[3] * BattleLayer
											.getInstance().getHero()
											.getDamage()));
							break;
						}
						case 10: {
							// The poison amount is 5% of getHp2, truncated, so 430 gives 21.
							it.applyPoison(6, (int) (it.getHp2() * 0.05));
							it.applySlow(6);
							SkillEffect g = new SkillEffect(
									"effectGodArrowShoot", true);
							g.setPosition(
									it.getContentSizeRef().width / 2,
									it.getContentSizeRef().height / 2 + 40
											* Constants.SCALE_Y);
							it.addChild(g, 1, 30);
							break;
						}
						case 32: {
							// Double damage, so 7 becomes 14, with no flash and no second hit.
							it.takeHit(damage * 2);
							return b;
						}
						case 33: {
							it.applyManaDisable(15);
							return b;
						}
						case 34: {
							// About a 16% chance for each contact.
							if (Math.random() <= 0.16) {
								it.applySlow(2);
							}
							break;
						}
						case 35: {
							if (Math.random() <= 0.16) {
								it.applyNetCover(2);
							}
							break;
						}
						default: {
							break;
						}
						}
						// The flash appears only when getHp2 is non-zero before this hit, and
						// never for SwordLight.
						if (((LifeSprite) i_obj).getHp2() != 0) {
							if (!(this instanceof SwordLight)) {
								Yellow a = new Yellow();
								i_obj.addChild(a, 9, 53);
								a.setPosition(i_obj.getContentSizeRef().width / 2,
										i_obj.getContentSizeRef().height / 2);
							}
						}
						it.takeHit(damage);
					} else {
						// The hit flag is already spent even though this contact reports false.
						b = false;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return b;
	}

	/**
	 * Does nothing, and being final it cannot be given per-tick work in a subclass.
	 */
	@Override
	public final void run() {
	}

	public final void setDamage(int value) {
		damage = value;
	}

	/**
	 * Any non-null BodySprite is accepted only on the first call, which sets hit; null input and
	 * every later call return false.
	 */
	@Override
	public boolean canCollideWith(BodySprite i_obj) {
		boolean b = false;
		if (i_obj instanceof BodySprite) {
			if (hit == false) {
				hit = true;
				b = true;
			}
		} else if (i_obj instanceof Barrier) {
			unschedule("timeOut");
			destroy();
			b = true;
		}
		return b;
	}

	/**
	 * Must precede initialize and setType, which both read side.
	 */
	public final void setTeam(short layerHero) {
		side = layerHero;
	}

	/**
	 * Unschedules first so that the repeating schedule does not call destroy again.
	 */
	public void timeOut(float dt) {
		unschedule("timeOut");
		destroy();
	}
}
