/*
 * Flame burst that plays the flame animation through once. It then detaches itself and destroys
 * each enemy whose hitbox intersects an octagon of radius 75 around its position.
 */
package com.velbedor.PandaHeroes.views.sprites;

import android.graphics.Point;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.collision.Collision;
import com.velbedor.PandaHeroes.utils.collision.Polygon;
import com.velbedor.PandaHeroes.utils.collision.Vector;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;

public class Ejection extends CCSprite{
	
	public Ejection(){
		super("empty.png");
		CCCallFunc call = CCCallFunc.action(this, "removeSelf");
		CCAnimate eject = (CCAnimate)AnimateFactory.getAction("effectFlame");
		this.runAction(CCSequence.actions(eject,call));
	}

	@Override
	public void removeSelf(){
		parent_.removeChild(this, true);
		ArrayList enemies = BattleLayer.getInstance().getEnemies();
		Polygon poly = new Polygon();
		Point[] pointLib = new Point[8];
		int x = (int)this.getPositionRef().x;
		int y = (int)this.getPositionRef().y;
		// The points go round in 45-degree steps. 53 is about 75 times cos 45°, so the diagonal
		// points sit near the same radius: at (100, 100) they start (25,100), (47,47), (100,25).
		pointLib[0] = new Point(x-75,y+0);
		pointLib[1] = new Point(x-53,y-53);
		pointLib[2] = new Point(x+0,y-75);
		pointLib[3] = new Point(x+53,y-53);
		pointLib[4] = new Point(x+75,y+0);
		pointLib[5] = new Point(x+53,y+53);
		pointLib[6] = new Point(x+0,y+75);
		pointLib[7] = new Point(x-53,y+53);
		List<Vector> vector = poly.getVertices();
		vector.clear();
		for(int i = 0; i < 8; i++){
			vector.add(new Vector(pointLib[i].x,pointLib[i].y));
		}
		// Edges are rebuilt from the filled vertices before any intersection test uses them.
		poly.computeEdges();
		for(int i = 0; i < enemies.size(); i++){
			BodySprite enemy = (BodySprite)enemies.get(i);
			if(Collision.intersects(poly,enemy.getHitbox())){
				// Enemies that intersect are destroyed outright, with no damage step.
				enemy.destroy();
			}
		}
	}
}
