/*
 * One-shot wind effect: plays the "effectFrost" animation, then removeSelf detaches the sprite and
 * calls applySlow(20) on every enemy whose hitbox intersects an octagon of radius 100 centered on
 * the sprite.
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

//风的效果:风的攻击效果
public class Wind extends CCSprite {

    public Wind() {
        super("empty.png");
        // The callback is bound by method name, so it fires only after the whole animation has
        // finished.
        CCCallFunc removeSelf = CCCallFunc.action(this, "removeSelf");
        CCSequence seq = CCSequence.actions((CCAnimate)AnimateFactory.getAction("effectFrost"), removeSelf);
        this.runAction(seq);
    }
    
    //do effect
    @Override
    public void removeSelf() {
        // Detaching first does not lose the position, which is read below from this same node.
        this.parent_.removeChild(this, true);
        
        //apply slow to all enemys within the range
        ArrayList<BodySprite> enemies = BattleLayer.getInstance().getEnemies();
        Polygon polygon = new Polygon(); 
        Point[] points = new Point[8];
        int x = (int)this.getPositionRef().x;
        int y = (int)this.getPositionRef().y;
        // Corners lie at distance 100 on the axes and at (70,70) on the diagonals; for a sprite at
        // (50,50) the top point is (50,150) and the right point is (150,50).
        points[0] = new Point(x - 100, y + 0);
        points[1] = new Point(x - 70, y - 70);
        points[2] = new Point(x  + 0, y - 100);
        points[3] = new Point(x  + 70, y - 70);
        points[4] = new Point(x  + 100, y  + 0);
        points[5] = new Point(x  + 70, y  + 70);
        points[6] = new Point(x  + 0, y  + 100);
        points[7] = new Point(x  - 70, y  + 70);
        List<Vector> vertices = polygon.getVertices();
        vertices.clear();
        for (int i = 0; i < 8; i++) {
            vertices.add(new Vector(points[i].x, points[i].y));
        }
        polygon.computeEdges();
        
        // Enemies outside the octagon are left unchanged, and each one inside must be a LifeSprite
        // for the cast below.
        for (int i = 0; i < enemies.size(); i++) {
            BodySprite enemy = enemies.get(i);
            if (Collision.intersects(polygon, enemy.getHitbox())) {
                LifeSprite ls = (LifeSprite)enemy;
                ls.applySlow(20);
            } 
        }
    }
}
