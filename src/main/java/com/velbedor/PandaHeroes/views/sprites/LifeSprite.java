/*
 * Holds the combat state shared by living battle sprites: hit points, mana, and timed status
 * effects such as stun, freeze, slow, speed boost, dizziness, net, poison, invincibility and mana
 * lockout. Each apply method records the current speed in savedSpeed, changes speed or flags,
 * attaches an effect child under a fixed tag, and schedules a timeout selector by name. The
 * matching timeout method unschedules itself, restores the saved speed and removes the tagged
 * child, returning early once dead is set. takeDamage clamps hp2 at zero and heal caps it at
 * maxHp, and both mirror the ratio onto the optional healthBar; reaching zero calls die.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.badlogic.gdx.math.Vector2;
import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.PandaHeroes.views.layers.BattleHudLayer;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.sprites.enemys.Enemy;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.GeometryUtil;

public class LifeSprite
  extends BodySprite
{
  protected boolean coveredByNet = false;
  /**
   * When true, takeDamage subtracts nothing and returns false and takeHit returns at once;
   * applyDefence and applyInvincible both set it, so whichever of their timeouts fires first
   * clears it.
   */
  protected boolean invincible = false;
  /**
   * Speed captured when a boost starts; the boost runs at twice this value and addSpeedTimeOut
   * restores it.
   */
  protected float boostedSpeed;
  protected boolean dead = false;
  protected boolean dizzy = false;
  /**
   * Current hit points, kept in 0..maxHp by takeDamage and heal.
   */
  protected int hp2;
  protected int maxHp;
  protected boolean poisoned = false;
  protected boolean manaDisabled = false;
  protected float poisonTicks;
  /**
   * Remaining poison ticks; poisonAttack deals one hit per tick and lowers this by 1 on every
   * call.
   */
  protected int poisonDamage;
  protected int hpRestore;
  protected int manaRestore;
  /**
   * Scales incoming damage in takeDamage; weakenDefenceTimeOut resets it to
   * defaultDamageMultiplier.
   */
  protected float damageMultiplier = 1.0F;
  protected int state = 0;

  /**
   * Speed restored when a stun, freeze, slow, dizzy or net effect ends; the apply methods treat
   * getSpeed() below this value as already impaired and refuse to start.
   */
  protected float savedSpeed;

  /**
   * Divisor used to undo an active slow when a stun, freeze or dizzy captures savedSpeed; zero
   * means the fifth-speed slow of applySlow, undone by multiplying by 5, and slowTimeOut resets it
   * to zero.
   */
  protected float slowFactor;

  protected boolean slowed = false;
  
  protected boolean speedBoosted = false;
  
  protected boolean frozen = false;
  protected boolean stunned = false;
  protected CCRotateTo rotateAction;
  protected int mana;
  protected int maxMana;
  protected boolean defenceWeakened;
  /**
   * Optional; while null, heal and takeDamage change hp2 without updating any display.
   */
  protected ProgressBar2 healthBar;
  protected float defaultDamageMultiplier;
  protected float weakenBonus;

  public LifeSprite(String spriteFrame)
  {
    super(spriteFrame);
  }

  /**
   * Refreshes the HUD skill states for the saved attack type, then removes this sprite from its
   * parent 30 seconds later through summonTimeOut.
   */
  public final void summon(float paramFloat)
  {
    BattleHudLayer.getInstance().refreshSkillStates(GameSaveData.getInstance().getAttackType());
    schedule("summonTimeOut", 30.0F);
  }

  /**
   * Clears dead before refilling; heal caps hp at maxHp, while in mode 2 addMana can raise maxMana
   * because that mode has no mana cap.
   */
  public void revive()
  {
    this.dead = false;
    heal(this.maxHp);
    addMana(this.maxMana);
  }

  protected final void setMaxHp(int paramInt)
  {
    this.maxHp = paramInt;
  }

  /**
   * First argument is hp, second mana; both current values start full, and the current speed
   * becomes the savedSpeed baseline, so speed should be set before this call.
   */
  protected final void setMaxStats(int paramInt1, int paramInt2)
  {
    this.maxMana = paramInt2;
    this.maxHp = paramInt1;
    this.hp2 = paramInt1;
    this.mana = paramInt2;
    this.savedSpeed = getSpeed();
  }

  protected final void setMaxMana(int paramInt)
  {
    this.maxMana = paramInt;
  }

  /**
   * Builds a 0.1-second rotation toward the angle that angleTo gives for (x, y); it is not stored
   * in rotateAction here.
   */
  protected final CCRotateTo createRotateAction(float x, float y) {
    return CCRotateTo.action(0.1F, angleTo(x, y));
  }

  @Override
  public boolean canCollideWith(BodySprite paramBodySprite)
  {
    return false;
  }

  // Stops the physics body.
  @Override
  public void run()
  {
    getBody().setLinearVelocity(new Vector2(0.0F, 0.0F));
  }

  protected void setState(int s)
  {
    this.state = s;
  }

  protected CCAction getIdleAction()
  {
    return null;
  }

  protected CCAction getMoveAction()
  {
    return null;
  }

  protected void onInit()
  {
  }

  /**
   * Adds only while below maxHp, then caps: maxHp 100, hp2 95, amount 20 gives 115, stored as 100;
   * the bar is refreshed and the result is true in every case.
   */
  public boolean heal(int amount)
  {
    if (this.hp2 < this.maxHp)
    {
      this.hp2 += amount;
      if (this.hp2 > this.maxHp)
        this.hp2 = this.maxHp;
    }
    if (this.healthBar != null)
    {
      this.healthBar.setProgress(1.0F * this.hp2 / this.maxHp);
    }
    return true;
  }

  /**
   * Scales by damageMultiplier, truncates and applies at least 1 point: damage 3 at multiplier 0.2
   * gives 0.6, truncated to 0, raised to 1; the result is false only when invincible.
   */
  public boolean takeDamage(int damage)
  {
    boolean bool = true;

    if (this.invincible)
    {
      bool = false;
    }
    else
    {
      int i = (int)(damage * this.damageMultiplier);
      if (i <= 0) {
        i = 1;
      }
      this.hp2 -= i;
      if (this.hp2 <= 0)
      {
        this.hp2 = 0;
        die();
      }

      if (this.healthBar != null)
      {
        float f = 1.0F * this.hp2 / this.maxHp;
        // Shows at least 1 percent so the bar keeps a sliver: hp2 0 of 200 displays 0.01.
        if (f <= 0.01D) {
          f = 0.01F;
        }
        this.healthBar.setProgress(f);
      }
    }

    return bool;
  }

  /**
   * Also ignores dead targets, and cancels any running cfRestoreBloodSkill heal-over-time before
   * applying damage, so a hit interrupts that regeneration.
   */
  public void takeHit(int paramInt)
  {
    if ((this.invincible) || (this.dead)) {
      return;
    }
    unschedule("cfRestoreBloodSkill");
    takeDamage(paramInt);
  }

  protected void onDamaged(int paramInt)
  {
  }

  /**
   * Heals 5 percent of maxHp, truncated: maxHp 150 gives 7.
   */
  public final void regenerate(float paramFloat)
  {
    heal((int)(this.maxHp * 0.05F));
  }

  /**
   * In mode 2 mana is uncapped and maxMana grows to match: mana 80 of 100 plus 30 makes both 110;
   * otherwise mana is added only while below maxMana and clamped to it.
   */
  public boolean addMana(int paramInt)
  {
    if (GameSaveData.getInstance().getMode() == 2)
    {
      this.mana += paramInt;
      if (this.mana > this.maxMana)
        this.maxMana = this.mana;
    }
    else if (this.mana < this.maxMana)
    {
      this.mana += paramInt;
      if (this.mana > this.maxMana) {
        this.mana = this.maxMana;
      }
    }
    return true;
  }

  /**
   * All or nothing: with mana 10, a cost of 15 leaves mana unchanged and returns false, while a
   * cost of 10 leaves 0 and returns true.
   */
  public boolean consumeMana(int paramInt)
  {
    boolean bool = true;
    if (this.mana - paramInt >= 0)
    {
      this.mana -= paramInt;
    }
    else {
      bool = false;
    }

    return bool;
  }

  public void die()
  {
    // Set first so every pending timeout returns early; because of this, the dizzyTimeOut call
    // below only unschedules its timer.
    this.dead = true;
    BattleHudLayer.getInstance().onEnemyKilled(this);
    if (this.healthBar != null)
    {
      removeChild(this.healthBar, true);
    }
    if (this.dizzy) {
      dizzyTimeOut(0.0F);
    }
    // Removes children tagged 50 to 53, then every remaining child.
    for (int i = 50; i < 54; i++) {
      removeChildByTag(i, true);
    }
    removeAllChildren(true);
  }

  @Override
  public void initialize()
  {
  }

  /**
   * Periodic tick adding hpRestore and manaRestore; the float argument fits the scheduler's
   * selector signature.
   */
  public void restore(float paramFloat)
  {
    heal(this.hpRestore);
    addMana(this.manaRestore);
  }

  public final float getManaRatio() {
    return (float) this.mana / this.maxMana;
  }

  public final int getHp2() {
    return this.hp2;
  }

  public final int getMaxHp() {
    return this.maxHp;
  }

  public final float getHpRatio() {
    return (float) this.hp2 / this.maxHp;
  }

  public final int getMana() {
    return this.mana;
  }

  public final boolean isDead() {
    return this.dead;
  }

  /**
   * Refuses when dead, boosted or already below savedSpeed. A fresh stun captures the speed and,
   * if slowed, undoes the slow: slowFactor 0 turns a slowed 20 back into 100, otherwise it divides
   * by slowFactor; a repeated stun keeps savedSpeed and swaps the tag-25 effect and timer.
   */
  public final void applyStun(float duration) {
    if ((this.dead) || (getSpeed() < this.savedSpeed) || (this.speedBoosted))
      return;
    if (this.stunned)
    {
      unschedule("stunTimeOut");
      removeChild(getChildByTag(25), true);
    }
    else
    {
      this.savedSpeed = getSpeed();
      if (this.slowed)
      {
        if (this.slowFactor > 0.0F)
          this.savedSpeed /= this.slowFactor;
        else {
          this.savedSpeed *= 5.0F;
        }
      }
    }
    // Zero speed, run() zeroing body velocity and stopAllActions together halt both movement and
    // animation; the Dizzy marker sits 32 scaled units above centre under tag 25.
    setSpeed(0.0F);
    run();
    stopAllActions();
    this.stunned = true;
    schedule("stunTimeOut", duration);
    Dizzy localSkillEffect = new Dizzy();
    localSkillEffect.setPosition(getContentSizeRef().width / 2.0F, getContentSizeRef().height / 2.0F + 32.0F * Constants.SCALE_Y);
    addChild(localSkillEffect, 1, 25);
  }

  /**
   * Restores speed, replays idle and stun actions when a subclass supplies them, then applies a
   * 5-second slow; since speed now equals savedSpeed, that slow starts unless a boost is active.
   */
  public void stunTimeOut(float paramFloat) {
    unschedule("stunTimeOut");
    if (this.dead) {
      return;
    }
    setSpeed(this.savedSpeed);
    this.stunned = false;
    removeChild(getChildByTag(25), true);

    CCAction localCCAction1 = getIdleAction();
    CCAction localCCAction2 = getStunAction();
    if (localCCAction1 != null)
      runAction(localCCAction1);
    if (localCCAction2 != null) runAction(localCCAction2);
    applySlow(5);
  }

  protected CCAction getStunAction()
  {
    return null;
  }

  public final void stopRotation() {
    if (this.rotateAction != null)
      stopAction(this.rotateAction);
  }

  /**
   * Same capture-and-halt sequence as applyStun, using the effectFrozen animation under tag 16 and
   * frozenTimeOut.
   */
  public final void freeze(float paramFloat) {
    if ((this.dead) || (this.speedBoosted) || (getSpeed() < this.savedSpeed))
      return;
    if (this.frozen)
    {
      unschedule("frozenTimeOut");
      removeChildByTag(16, true);
    }
    else
    {
      this.savedSpeed = getSpeed();
      if (this.slowed)
      {
        if (this.slowFactor > 0.0F)
          this.savedSpeed /= this.slowFactor;
        else
          this.savedSpeed *= 5.0F;
      }
    }
    stopAllActions();
    setSpeed(0.0F);
    run();
    this.frozen = true;
    SkillEffect localSkillEffect1 = new SkillEffect("effectFrozen", false);
    localSkillEffect1.setPosition(getContentSizeRef().width / 2.0F, getContentSizeRef().height / 2.0F);
    addChild(localSkillEffect1, 1, 16);
    schedule("frozenTimeOut", paramFloat);
  }

  public void frozenTimeOut(float paramFloat)
  {
    unschedule("frozenTimeOut");
    if (this.dead) {
      return;
    }
    setSpeed(this.savedSpeed);
    this.frozen = false;
    removeChildByTag(16, true);
    CCAction localCCAction1 = getIdleAction();
    if (localCCAction1 != null)
      runAction(localCCAction1);
    run();
    CCAction localCCAction2 = getStunAction();
    if (localCCAction2 != null)
      runAction(localCCAction2);
    // Panda instances thaw at full speed; every other sprite gets a 5-second slow afterwards.
    if (!(this instanceof Panda))
      applySlow(5);
  }

  /**
   * Heal-over-time tick by hpRestore that stops itself once hp reaches maxHp; takeHit also cancels
   * it.
   */
  public void cfRestoreBloodSkill(float paramFloat)
  {
    heal(this.hpRestore);
    if (this.hp2 >= this.maxHp)
      unschedule("cfRestoreBloodSkill");
  }

  /**
   * Sets speed to a fifth of savedSpeed, so 100 becomes 20; renewing cancels the old timer and
   * keeps the original savedSpeed so slows do not compound.
   */
  public final void applySlow(int duration)
  {
    if ((this.dead) || (this.speedBoosted) || (getSpeed() < this.savedSpeed)) {
      return;
    }
    if (this.slowed) {
      unschedule("slowTimeOut"); } else {
      this.savedSpeed = getSpeed();
    }
    SkillEffect localSkillEffect = new SkillEffect("effectSlowDown", false);
    localSkillEffect.setPosition(getContentSizeRef().width / 2.0F, getContentSizeRef().height / 2.0F + 12.0F * Constants.SCALE_Y);
    addChild(localSkillEffect, 1, 23);
    this.slowed = true;
    schedule("slowTimeOut", duration);
    setSpeed(this.savedSpeed / 5.0F);
  }

  public void slowTimeOut(float paramFloat)
  {
    unschedule("slowTimeOut");
    if (this.dead) {
      return;
    }
    setSpeed(this.savedSpeed);
    removeChildByTag(23, true);
    this.slowed = false;

    // Resetting to zero makes later captures undo slows with the multiply-by-5 rule.
    if (this.slowFactor > 0.0F)
      this.slowFactor = 0.0F;
  }

  /**
   * Refuses while impaired below savedSpeed. The boost base is the larger of savedSpeed and
   * current speed, and speed doubles, so 50 becomes 100; renewing keeps boostedSpeed so repeated
   * boosts do not compound.
   */
  public final void applySpeedBoost(float duration)
  {
    if ((this.dead) || (this.savedSpeed > getSpeed()))
      return;
    if (this.speedBoosted)
      unschedule("addSpeedTimeOut");
    else
      this.boostedSpeed = (this.savedSpeed > getSpeed() ? this.savedSpeed : getSpeed());
    this.speedBoosted = true;
    schedule("addSpeedTimeOut", duration);
    setSpeed(this.boostedSpeed * 2.0F);
  }

  public void addSpeedTimeOut(float paramFloat)
  {
    unschedule("addSpeedTimeOut");
    if (this.dead) {
      return;
    }
    // Restores boostedSpeed rather than savedSpeed.
    setSpeed(this.boostedSpeed);
    this.speedBoosted = false;
  }

  /**
   * Same capture-and-halt sequence as applyStun, with a Dizzy marker at centre under tag 22 and
   * dizzyTimeOut.
   */
  public final void applyDizzy(int duration) {
    if ((this.dead) || (this.speedBoosted) || (getSpeed() < this.savedSpeed))
      return;
    if (this.dizzy) {
      unschedule("dizzyTimeOut");
      removeChild(getChildByTag(22), true);
    }
    else {
      this.savedSpeed = getSpeed();
      if (this.slowed) {
        if (this.slowFactor > 0.0F)
          this.savedSpeed /= this.slowFactor;
        else {
          this.savedSpeed *= 5.0F;
        }
      }
    }
    stopAllActions();
    setSpeed(0.0F);
    run();
    this.dizzy = true;
    Dizzy localSkillEffect1 = new Dizzy();
    localSkillEffect1.setPosition(getContentSizeRef().width / 2.0F, getContentSizeRef().height / 2.0F);
    addChild(localSkillEffect1, 1, 22);
    schedule("dizzyTimeOut", duration);
  }

  public void dizzyTimeOut(float paramFloat) {
    unschedule("dizzyTimeOut");
    if (this.dead) {
      return;
    }
    setSpeed(this.savedSpeed);
    runAction(getIdleAction());
    this.dizzy = false;
    removeChild(getChildByTag(22), true);
  }

  public void applyDefaultDizzy()
  {
    // Dizzy with a scheduler duration of 20.
    applyDizzy(20); }

  /**
   * Renewing cancels the old timer so the full duration restarts; defenseTimeOut clears invincible
   * and removes battle-layer effect 11.
   */
  public final void applyDefence(float duration) {
    if (this.invincible) {
      unschedule("defenseTimeOut");
    }
    this.invincible = true;
    schedule("defenseTimeOut", duration);
  }

  public void defenseTimeOut(float paramFloat) {
    unschedule("defenseTimeOut");
    this.invincible = false;
    BattleLayer.getInstance().removeEffect(11);
  }

  /**
   * Renewing replaces the tag-27 effect and timer; the effect sits at a quarter of the width and
   * height, since half of getHalfWidth is used.
   */
  public final void applyManaDisable(float paramFloat) {
    if (this.dead) {
      return;
    }
    if (this.manaDisabled) {
      unschedule("disableManaTimeOut");
      removeChildByTag(27, true);
    }
    SkillEffect localSkillEffect = new SkillEffect("disablemana", false);
    localSkillEffect.setPosition(getHalfWidth() / 2.0F, getHalfHeight() / 2.0F);
    addChild(localSkillEffect, 1, 27);

    schedule("disableManaTimeOut", paramFloat);
    this.manaDisabled = true;
  }

  public void disableManaTimeOut(float paramFloat) {
    unschedule("disableManaTimeOut");
    this.manaDisabled = false;

    removeChildByTag(27, true);
  }

  /**
   * Starts only at full speed, when not already netted, alive, not boosted and not invincible.
   * Item frame 28 is drawn at two-thirds of screen scale, 8 units below centre, behind the sprite
   * (z -1) under tag 55, added once, and coverByNetTimeOut runs after 2 seconds.
   */
  public final void applyNetCover(int duration) {
    if ((!(getSpeed() < this.savedSpeed)) && (!this.coveredByNet) && 
      (!this.dead) && (!this.speedBoosted) && (!this.invincible))
    {
      this.coveredByNet = true;
      this.savedSpeed = getSpeed();

      CGRect localCGRect = GeometryUtil.CGRectFromString((String)UITextureFactory.getItemFrame(28).get("frame"));

      CCSprite localCCSprite = CCSprite.sprite(UITextureFactory.itemsSkillsImage, localCGRect);
      localCCSprite.setAnchorPoint(0.5F, 0.5F);
      localCCSprite.setScaleX(2.0F * Constants.SCALE_X / 3.0F);
      localCCSprite.setScaleY(2.0F * Constants.SCALE_Y / 3.0F);

      localCCSprite.setPosition(getContentSize().width / 2.0F, getContentSize().height / 2.0F - 8.0F * Constants.SCALE_Y);
      if (getChildByTag(55) == null) {
        addChild(localCCSprite, -1, 55);
      }
      run();
      setSpeed(0.0F);
      schedule("coverByNetTimeOut", 2.0F);
    }
  }

  public void coverByNetTimeOut(float paramFloat) {
    unschedule("coverByNetTimeOut");
    if (this.dead) {
      return;
    }
    setSpeed(this.savedSpeed);
    removeChildByTag(55, true);
    this.coveredByNet = false;
  }

  public final void applyInvincible(float paramFloat) {
    if (this.invincible) {
      unschedule("invincibleTimeOut");
    }
    this.invincible = true;
    schedule("invincibleTimeOut", paramFloat);
  }

  public void invincibleTimeOut(float paramFloat) {
    unschedule("invincibleTimeOut");
    this.invincible = false;

    BattleLayer.getInstance().removeEffect(11);
  }

  /**
   * Ends defence weakening: damageMultiplier returns to its default and weakenBonus to 1.
   */
  public void weakenDefenceTimeOut(float paramFloat) {
    unschedule("weakenDefenceTimeOut");
    this.defenceWeakened = false;
    this.damageMultiplier = this.defaultDamageMultiplier;
    this.weakenBonus = 1.0F;
  }

  public void summonTimeOut(float paramFloat) {
    unschedule("summonTimeOut");
    this.parent_.removeChild(this, true);
  }

  /**
   * Damage below 1 becomes 1. Re-poisoning resets ticks and restarts the one-second timer and
   * effect; any sprite other than Panda must be an Enemy here, or the cast for the per-type effect
   * scale throws ClassCastException.
   */
  public final void applyPoison(float ticks, int damage)
  {
    if (this.dead)
      return;
    this.poisonTicks = ticks;
    if (damage <= 0)
      this.poisonDamage = 1;
    else {
      this.poisonDamage = damage;
    }
    if (this.poisoned)
    {
      unschedule("poisonAttack");
      removeChildByTag(24, true);
      this.poisoned = false;
    }

    SkillEffect localSkillEffect = new SkillEffect("effectPoison", false);
    localSkillEffect.setPosition(getContentSizeRef().width / 2.0F, getContentSizeRef().height / 2.0F);
    if ((this instanceof Panda))
      localSkillEffect.setPosition(getContentSizeRef().width / 2.0F, getContentSizeRef().height / 2.0F);
    else {
      localSkillEffect.setScale(Constants.ENEMY_EFFECT_SCALES[((Enemy)this).getEnemyType()]);
    }
    addChild(localSkillEffect, 9, 24);

    this.poisoned = true;
    schedule("poisonAttack", 1.0F);
  }

  /**
   * Each call with ticks left deals poisonDamage, then decrements: 3 ticks hit on calls one to
   * three, and the fourth call, seeing 0, cleans up the timer, flag and tag-24 effect.
   */
  public void poisonAttack(float paramFloat) {
    if ((this.poisonTicks <= 0.0F) || (this.dead))
    {
      unschedule("poisonAttack");
      this.poisoned = false;
      removeChildByTag(24, true);
      this.poisonDamage = 0;
    }
    else {
      takeDamage(this.poisonDamage);
    }
    this.poisonTicks -= 1.0F;
  }
}
