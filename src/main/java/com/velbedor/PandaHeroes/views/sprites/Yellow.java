/*
 * One-shot animation sprite: plays the "yellow" animation once, then removeImage detaches it from
 * its parent, so it must be added to a node before the animation ends.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.velbedor.PandaHeroes.utils.AnimateFactory;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;

public class Yellow extends CCSprite {

	public Yellow()
	{
		super("empty.png");
		CCCallFunc removeImage=CCCallFunc.action(this,"removeImage");
		CCSequence seq=CCSequence.actions((CCAnimate)AnimateFactory.getAction("yellow"), removeImage);
		this.runAction(seq);
	}
	
	public void removeImage()
	{
		this.parent_.removeChild(this, true);
	}

}
