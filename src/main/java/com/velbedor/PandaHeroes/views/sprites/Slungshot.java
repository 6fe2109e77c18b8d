/*
 * Catapult hazard that, when triggered at a point, shows a warning sprite, drops a projectile from
 * 200 units above, plays an attack animation, then strikes the hero for half its max HP if the
 * hero is within 80 units. Image and animation names come from the static attrDef, which
 * setAttrDef must set before any Slungshot is built, because the constructor reads
 * attrDef.promptImg. attacking and lastAttackTime gate triggers: calls are ignored while an attack
 * runs and for 2 to 4 random seconds after the last strike.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.MapParser.SlungshotAttrDef;
import com.velbedor.PandaHeroes.utils.MathUtils;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCShow;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * 投石器.
 */
public class Slungshot extends CCSprite {
	private boolean attacking = false;// 攻击状態
	private CCSprite promptSprite;
	private CCSprite attackSprite;
	private int spriteIndex = 0;
	/**
	 * Starts at 0, so the first trigger always passes the cooldown.
	 */
	private long lastAttackTime;
	private static SlungshotAttrDef attrDef = null;

	public Slungshot() {
		this(0);
	}

	/**
	 * 投石器构造函数.
	 * 
	 * @param index
	 *            图片索引值。
	 */
	public Slungshot(int index) {
		super("empty.png");
		promptSprite = CCSprite.sprite(index, attrDef.promptImg);
		addChild(promptSprite);
		promptSprite.setVisible(false);
		spriteIndex = index;
	}

	public static void setAttrDef(SlungshotAttrDef def) {
		attrDef = def;
	}

	/**
	 * 触发。
	 * 
	 * @param pos
	 *            位置。
	 */
	public final void triggerAt(CGPoint pos) {
		// nextInt(3) yields 0 to 2, giving a cooldown of 2000, 3000 or 4000 ms, drawn anew on each
		// call.
		if (attacking
				|| System.currentTimeMillis() - lastAttackTime < (Tools.random
						.nextInt(3) + 2) * 1000)
			return;

		setPosition(pos);
		attacking = true;

		promptSprite.setVisible(true);

		attackSprite = CCSprite.sprite(spriteIndex, attrDef.img);
		attackSprite.setPosition(0, 200);
		addChild(attackSprite);
		attackSprite.setVisible(false);
		CCDelayTime delay = CCDelayTime.action(2);
		CCShow show = CCShow.action();
		CCMoveBy moveDown = CCMoveBy.action(0.5f,
				CGPoint.ccp(0, -200));
		// Timeline: a 2-second warning, hide the prompt, reveal the projectile, a 0.5-second fall
		// to the slungshot's origin, the attack animation, then cfAttack.
		CCSequence action = CCSequence.actions(delay,
				CCCallFunc.action(this, "cfHidePrompt"), show, moveDown,
				((CCAnimate) AnimateFactory.getAction(attrDef.ani)), CCCallFunc
						.action(this, "cfAttack"));
		attackSprite.runAction(action);
	}

	/**
	 * 攻击回调.
	 */
	public void cfAttack() {
		// 移除攻击Sprite.
		removeChild(attackSprite, true);
		attackSprite = null;

		Panda hero = BattleLayer.getInstance().getHero();
		float distance = MathUtils.distance(getPositionRef().x,
				getPositionRef().y, hero.getBodyX(), hero.getBodyY());
		// Measured from the slungshot's position to the hero's body position.
		if (distance < 80) {// 簡單判定
			// Half of maxHp, truncated, so 301 gives 150; takeHit applies nothing to an invincible
			// or dead hero.
			hero.takeHit((int) (hero.getMaxHp() * 0.5f));
		}

		// The cooldown counts from the end of the strike, not from the trigger.
		lastAttackTime = System.currentTimeMillis();
		attacking = false;
	}

	public void cfHidePrompt() {
		promptSprite.setVisible(false);
	}
}
