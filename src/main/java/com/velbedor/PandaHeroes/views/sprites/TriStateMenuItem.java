/*
 * Menu item with normal, selected and disabled images; the private constructor leaves
 * createWithSprites as the only way to build one.
 */
package com.velbedor.PandaHeroes.views.sprites;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public final class TriStateMenuItem extends CCMenuItemSprite {
	
	private TriStateMenuItem(CCNode normal, CCNode selected, CCNode disabled, CCNode t, String s, Object[] args) {
		super(normal, selected, disabled, t, s, args);
	}
	
	/**
	 * Each image name becomes its own sprite, and t, s and args go to CCMenuItemSprite unchanged.
	 */
	public static TriStateMenuItem createWithSprites(String loadImage,String selectedImage,String disabledImage,CCNode t,String s,Object[] args){
		CCSprite normal = CCSprite.sprite(loadImage);
		CCSprite selected = CCSprite.sprite(selectedImage);
		CCSprite disabled = CCSprite.sprite(disabledImage);	
		return new TriStateMenuItem(normal, selected, disabled, t, s, args);
	}
}
