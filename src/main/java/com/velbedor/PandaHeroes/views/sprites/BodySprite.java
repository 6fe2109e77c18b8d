/*
 * Base class for sprites that pair a cocos2d node with a Box2D body. Subclasses implement
 * initialize to set their collision group, target mask, recoil and half-extents, and setBody must
 * attach a body before any movement, stop or destroy call. The movement methods turn a destination
 * or radian angle into a velocity scaled by speed and push it straight onto the body. Collision
 * filtering reads group through getCategoryBits and target through getMaskBits. getHitbox rebuilds
 * one reused rotated rectangle from the current position, rotation and half-extents for polygon
 * intersection tests.
 */
package com.velbedor.PandaHeroes.views.sprites;

import android.graphics.Point;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.velbedor.PandaHeroes.utils.collision.Collision;
import com.velbedor.PandaHeroes.utils.collision.Polygon;
import com.velbedor.PandaHeroes.utils.collision.Vector;
import com.velbedor.PandaHeroes.views.sprites.callbacks.Callback;

import java.util.List;

import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public abstract class BodySprite extends CCSprite implements Callback{

	/**
	 * Returned as the category bits; stays 1 until a subclass calls setGroup.
	 */
	private short group = 1;
	/**
	 * 0 by default; markDead sets it to -1.
	 */
	private short state = 0;
	/**
	 * Returned as the mask bits; as a short, -1 has every bit set, so by default every category
	 * passes the mask.
	 */
	private short target = -1;
	private float recoil = 0.0f;
	protected int hp = 0;
	/**
	 * Reused by getHitbox, which overwrites its vertices on each call, so a returned reference
	 * changes on the next call.
	 */
	private Polygon hitbox = new Polygon();
	protected Body body;
	protected Vector2 velocity = new Vector2(0,0);
	private float speed;
	/**
	 * Half of the hitbox size; both stay 0 until a subclass sets them, and then every corner
	 * equals the center.
	 */
	private float halfWidth = 0.0f , halfHeight = 0.0f;
	public BodySprite(){
	}
	public BodySprite(String image){
		super(image);
	}
	public abstract void initialize();
	//工具
	protected final float angleTo(float x2, float y2) {
		return CGPoint.ccpCalcRotate(CGPoint.ccp(
				this.getPositionRef().x, this.getPositionRef().y), CGPoint.ccp(x2, y2));
	}
	public final short getState(){
		return state;
	}
	protected final void setTarget(short target){
		this.target = target;
	}
	public final void setSpeed(float speed){
		this.speed = speed;
	}
	public final float getSpeed(){
		return speed;
	}
	//移动
	protected final void moveTowards(float x, float y){
		// Direction to the target is normalized, then scaled by speed. For example, a target 30
		// right and 40 up at speed 5 gives velocity (3, 4). A target at the current position gives
		// a zero vector, and nor leaves it at zero.
		velocity = new Vector2(x,y).sub(new Vector2(this.getPositionRef().x,this.getPositionRef().y));
		velocity.nor();
		velocity.x *= speed;
		velocity.y *= speed;
		body.setLinearDamping(0);//速度不衰减
		body.setLinearVelocity(velocity);
	}
	public void moveByAngle(float radian, float angle){
		// Only radian drives the velocity. Radian 0 gives (speed, 0) and π/2 gives (0, speed).
		velocity.x = (float)Math.cos(radian)*this.speed;
		velocity.y = (float)Math.sin(radian)*this.speed;
		body.setLinearDamping(0);//速度不衰减
		body.setLinearVelocity(velocity);
	}
	public void stop(){
		// Besides zeroing the body's velocity, it cancels every running cocos2d action on the
		// node.
		velocity = new Vector2(0,0);
		body.setLinearVelocity(velocity);
		stopAllActions();
	}
	public void moveTo(float x, float y){
		moveTowards(x,y);
	}
	public void steerTo(float x, float y){
		moveTowards(x,y);
	}
	//生死
	public void destroy(){
		// The body leaves its world before the node is detached with cleanup. This needs a
		// non-null body and a parent.
		body.getWorld().destroyBody(body);
		this.parent_.removeChild(this, true);
	}
	protected final void markDead(short id){
		state = -1;//标志死亡
	}	
	public boolean collidesWith(BodySprite s){
		// Defers to canCollideWith, which is false here, so subclasses override that method to
		// accept partners.
		return canCollideWith(s);
	}
	public boolean canCollideWith(BodySprite s){
		return false;
	}
	public final void setBody(Body body){
		this.body = body;
	}
	//碰撞组
	protected final void setGroup(short group){
		this.group = group;
	}
	public final float getBodyX(){
		return this.getPositionRef().x;
	}
	public final float getBodyY(){
		return this.getPositionRef().y;
	}
	public final Body getBody(){
		return body;
	}
	public final short getMaskBits(){
		return target;
	}
	public final Vector2 getVelocity(){
		return velocity;
	}
	public final short getGroupIndex(){
		// A group index of 0 leaves Box2D filtering to the category and mask bits alone.
		return 0;
	}
	public final short getCategoryBits(){
		return group;
	}
	public final float getHalfWidth(){
		return halfWidth;
	}
	protected final void setHalfWidth(float halfWidth){
		this.halfWidth = halfWidth;
	}
	public final float getHalfHeight(){
		return halfHeight;
	}
	protected final void setHalfHeight(float halfHeight){
		this.halfHeight = halfHeight;
	}
	public final int getHp(){
		return hp;
	}
	public final float getRecoil(){
		return recoil;
	}
	public final void setRecoil(float r){
		recoil = r;
	}
	public final Polygon getHitbox(){
		// Corners are built axis-aligned around the integer-truncated center, then each is rotated
		// about it with the sine and cosine of the node rotation converted to radians. At (100,
		// 50) with half-extents 20 and 10 and no rotation, the corners are (80,40), (120,40),
		// (120,60) and (80,60).
		Point center = new Point((int)(this.getPositionRef().x),(int)(this.getPositionRef().y));
		Point topleft = new Point((int)(this.getPositionRef().x-halfWidth),(int)(this.getPositionRef().y-halfHeight));
		Point bottomright = new Point((int)(this.getPositionRef().x+halfWidth),(int)(this.getPositionRef().y+halfHeight));
		Point tl = Collision.rotatePoint(topleft, center,(float)Math.sin(ccMacros.CC_DEGREES_TO_RADIANS(this.getRotation())),
				(float)Math.cos(ccMacros.CC_DEGREES_TO_RADIANS(this.getRotation())));
		Point tr = Collision.rotatePoint(new Point(bottomright.x,topleft.y), center,(float)Math.sin(ccMacros.CC_DEGREES_TO_RADIANS(this.getRotation())),
				(float)Math.cos(ccMacros.CC_DEGREES_TO_RADIANS(this.getRotation())));
		Point br = Collision.rotatePoint(bottomright, center,(float)Math.sin(ccMacros.CC_DEGREES_TO_RADIANS(this.getRotation())),
				(float)Math.cos(ccMacros.CC_DEGREES_TO_RADIANS(this.getRotation())));
		Point bl = Collision.rotatePoint(new Point(topleft.x,bottomright.y), center,(float)Math.sin(ccMacros.CC_DEGREES_TO_RADIANS(this.getRotation())),
				(float)Math.cos(ccMacros.CC_DEGREES_TO_RADIANS(this.getRotation())));
		// Vertices go in tl, tr, br, bl order, so neighbours form the rectangle's edges.
		// computeEdges runs after the list is refilled so the edges match the new corners.
		List<Vector> vector = hitbox.getVertices();
		vector.clear();
		vector.add(new Vector(tl.x,tl.y));
		vector.add(new Vector(tr.x,tr.y));
		vector.add(new Vector(br.x,br.y));
		vector.add(new Vector(bl.x,bl.y));
		hitbox.computeEdges();
		return hitbox;
	}

}
