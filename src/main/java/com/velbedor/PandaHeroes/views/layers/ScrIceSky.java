/*
 * Sprite on a blank image whose cfRemoveImage ends the target enemy's freeze, restarts its panda
 * search, and removes the sprite from its parent.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.views.sprites.enemys.Enemy;

import org.cocos2d.nodes.CCSprite;

/**
 * 冰冻天空
 *
 */
public class ScrIceSky extends CCSprite {
	private float freezeTime;	//停滞时间
	private Enemy target;		//目标

	public ScrIceSky() {
		super("empty.png");
	}
	
	/**
	 * 移除冰冻
	 */
	public void cfRemoveImage(){
		if (target != null) {
			target.frozenTimeOut(freezeTime);
			target.findPanda(0);
		}
		parent_.removeChild(this,true);
	}
	
}
