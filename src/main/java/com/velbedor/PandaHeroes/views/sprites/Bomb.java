/*
 * Timed bomb that loops a waiting animation, then explodes after two seconds. When the explosion
 * animation ends, it detaches itself and damages every enemy whose position lies strictly inside a
 * 200-by-200 square centered on the bomb.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.sprites.enemys.Enemy;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;

public class Bomb extends CCSprite{
	public Bomb(){
		super("skill/bomb0001.png");
		CCAnimate wait = (CCAnimate)AnimateFactory.getAction("BombWait");
		this.runAction(CCRepeatForever.action(wait));
		// explode unschedules itself on its first call, so it fires once.
		this.schedule("explode", 2.0f);
	}
	public void explode(float t){
		this.unschedule("explode");
		this.stopAllActions();
		CCCallFunc call = CCCallFunc.action(this, "removeSelf");
		CCAnimate explode = (CCAnimate)AnimateFactory.getAction("BombExplode");
		this.runAction(CCSequence.actions(explode, call));
	}
	@Override
	public void removeSelf(){
		// The node is detached first, and its position is still read afterwards to build the blast
		// square.
		parent_.removeChild(this, true);
		ArrayList enemies = BattleLayer.getInstance().getEnemies();
		float left = this.getPositionRef().x-100;
		float right = this.getPositionRef().x+100;
		float top = this.getPositionRef().y-100;
		float bottom = this.getPositionRef().y+100;
		for(int i = 0; i < enemies.size(); i++){
			BodySprite enemy = (BodySprite)enemies.get(i);
			// Each enemy inside the square takes 300 damage and is then destroyed whatever hp it
			// has left.
			if(enemy.getBodyX()>left&&enemy.getBodyX()<right&&enemy.getBodyY()>top&&enemy.getBodyY()<bottom){//damage
				((Enemy)enemy).takeHit(300);
				enemy.destroy();
			}
		}
	}
}
