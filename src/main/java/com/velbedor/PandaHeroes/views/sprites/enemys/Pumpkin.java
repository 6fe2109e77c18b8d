/*
 * Stationary target that never moves or attacks: seekPanda and attack are empty, and initialize
 * marks it appeared at once with its health bar shown. Only bullets make onCollide return true.
 * Each call to getIdleAction lays out child sprites and the health bar from the first frame of the
 * pumpkinstand animation. onDeath always drops coins and shows an experience label.
 */
package com.velbedor.PandaHeroes.views.sprites.enemys;

import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.sprites.BodySprite;
import com.velbedor.PandaHeroes.views.sprites.ExpTipLabel;
import com.velbedor.PandaHeroes.views.sprites.Panda;
import com.velbedor.PandaHeroes.views.sprites.bullets.Bullet;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class Pumpkin extends Enemy {

	public Pumpkin(String plistName) {
		super(plistName);
	}

	public Pumpkin(int type) {
		super(type);
		dizzy = false;
	}

	/**
	 * Returns true only for a Bullet; a panda or any other body gives false.
	 */
	@Override
	public final boolean onCollide(BodySprite other) {
		boolean refresh = false;
		if (other instanceof Bullet) {
			refresh = true;
		} else if (other instanceof Panda) {

		}
		return refresh;
	}

	/**
	 * pumpkinstand must be a CCRepeatForever wrapping a CCAnimate, or the casts throw. Children
	 * tagged 50 to 53 are centred on the first frame at x = width / 2 * scaleX and y = height / 2
	 * * scaleY.
	 */
	@Override
	public final CCAction getIdleAction() {
		CCAction action = AnimateFactory.getAction("pumpkinstand");
		for (int i = 50; i < 54; i++) {
			CCNode child = getChildByTag(i);
			CCAnimate animate = (CCAnimate) ((CCRepeatForever) action)
					.getAction();
			if (child != null)
				((CCSprite) child).setPosition(animate.getAnimation().frames()
						.get(0).getSourceSizeRef().width
						/ 2f
						* getScaleX(), animate.getAnimation().frames().get(0)
						.getSourceSizeRef().height
						/ 2f * getScaleY());
		}
		// The bar sits at the frame's top edge, offset by its scaled width. For example, a
		// 100-wide frame with a 40-wide bar at SCALE_X 1 gives x = (100 - 40) / 2 = 30.
		if (healthBar != null) {
			CCAnimate animate = (CCAnimate) ((CCRepeatForever) action)
					.getAction();
			float w = animate.getAnimation().frames().get(0)
					.getSourceSizeRef().width;
			float h = animate.getAnimation().frames().get(0)
					.getSourceSizeRef().height;

			healthBar.setAnchorPoint(.5f, .6f);
			healthBar.setPosition((w - healthBar.getContentSizeRef().width
					* Constants.SCALE_X) / 2f, h);
			healthBar.setVisible(true);
		}
		return action;
	}

	@Override
	protected final void seekPanda() {

	}

	/**
	 * Has no appear effect and no search timer, so the pumpkin counts as appeared straight away.
	 */
	@Override
	public final void initialize() {
		super.initialize();
		setMaxStats(Constants.ENEMY_HP[enemyType], 0);
		setSpeed(Constants.SPEEDS[enemyType] * Constants.SCALE);
		setHalfWidth(eyeSizes.get(enemyType).halfWidth * Constants.SCALE_X);
		setHalfHeight(eyeSizes.get(enemyType).halfHeight * Constants.SCALE_Y);
		onInit();
		healthBar.setVisible(true);
		appeared = true;
		CCAction s = getIdleAction();
		if (s != null)
			runAction(s);
	}

	@Override
	protected final void attack() {

	}

	/**
	 * Unlike Archer, coins always drop, and the fixed pumpkindie animation is used instead of the
	 * per-type death action.
	 */
	@Override
	public final void onDeath() {
		if (dead) {
			super.onDeath();
			BattleLayer.getInstance().addChild(this, -1);
			CCCallFunc removeS = CCCallFunc.action(this, "removeCorpse");
			runAction(CCSequence.actions(
					(CCAnimate) AnimateFactory.getAction("pumpkindie"), removeS));

			ExpTipLabel expTipLabel = ExpTipLabel.forAmount(String
					.valueOf(Constants.EXP_REWARDS[getEnemyType()]));
			expTipLabel.setPosition(getPositionRef().x, getPositionRef().y);
			expTipLabel.setScaleX(1.2f * Constants.SCALE_X);
			expTipLabel.setScaleY(1.2f * Constants.SCALE_Y);
			BattleLayer.getInstance().addChild(expTipLabel, 10);

			BattleLayer.getInstance().spawnCoins(getPositionRef().x,
					getPositionRef().y, enemyType);
		}
	}

	/**
	 * Plays the base sound first, then the pumpkin hit effect.
	 */
	@Override
	public final void playSound() {
		super.playSound();
		MusicMange.playEffect(MusicMange.SOUND_PUMPKIN_HIT);
	}
}
