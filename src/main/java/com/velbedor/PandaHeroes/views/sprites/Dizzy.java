/*
 * Effect sprite that starts the effectDizzy animation as soon as it is created.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.velbedor.PandaHeroes.utils.AnimateFactory;

import org.cocos2d.nodes.CCSprite;

public class Dizzy extends CCSprite{

	public Dizzy(){
		super("empty.png");
		this.runAction(AnimateFactory.getAction("effectDizzy"));
	}
}
