/*
 * Plays an AnimateFactory animation on a blank sprite. With is_cor true the action must be a
 * CCAnimate; it plays once, then remove detaches the sprite. Otherwise the action runs with no
 * removal step, and the owner removes the sprite by tag.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.velbedor.PandaHeroes.utils.AnimateFactory;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCActionInterval;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;

/**
 * 技能效果
 */
public class SkillEffect extends CCSprite {
	public SkillEffect(String animate, boolean is_cor) {
		super("empty.png");

		if (is_cor) {
			CCActionInterval action = CCSequence.actions(
			((CCAnimate) AnimateFactory.getAction(animate)), CCCallFunc.action(this, "remove"));
			runAction(action);
		} else {
			CCAction action = AnimateFactory.getAction(animate);
			runAction(action);
		}
	}

	public void remove() {
		parent_.removeChild(this, true);
	}
}
