/*
 * Sprite showing the empty.png image with no behaviour of its own.
 */
package com.velbedor.PandaHeroes.views.sprites;

import org.cocos2d.nodes.CCSprite;

/**
 * 炸彈
 */
public class Scrbomb extends CCSprite {

	public Scrbomb() {
		super("empty.png");
	}
}
