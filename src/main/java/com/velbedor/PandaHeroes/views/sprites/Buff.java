/*
 * Spinning buff icon. The texture is swapped to the image for the given kind, so kind 3 loads
 * buff/buff0003.png, and it turns 180 degrees every two seconds at a fixed position.
 */
package com.velbedor.PandaHeroes.views.sprites;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;

public class Buff extends CCSprite{
	public Buff(int kind){
		super("buff/buff0000.png");
		String url = "buff/buff000"+kind+".png";
		this.setTexture(CCTextureCache.sharedTextureCache().addImage(url));
		this.runAction(CCRepeatForever.action(CCRotateBy.action(2.0f, 180f)));
		this.setPosition(86.5f, 96.6f);
	}
}
