/*
 * Base layer that owns a zero-gravity Box2D world and keeps sprites in step with their bodies. Its
 * helpers build circle, box or edge-chain bodies for a BodySprite and link them both ways: the
 * body's user data is the sprite, and the sprite gets setBody. Each fixture copies the sprite's
 * collision filter bits. step advances the world, copies each sprite-backed body's position back
 * at 32 pixels per meter, then hands the contacts to handleContacts for subclasses. Stepping is
 * scheduled in onEnter and removed in onExit. Body creation and stepping lock on the world.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.velbedor.PandaHeroes.views.sprites.BodySprite;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Box2dLayer extends CCLayer {

	/**
	 * Body definition used by createBorders. It keeps Box2D's default static type and sits at the
	 * origin.
	 */
	protected final BodyDef borderDef;
	protected final World world;
	
	public Box2dLayer() {
		setIsTouchEnabled(true);
		this.setIsAccelerometerEnabled(true);
		Vector2 gravity = new Vector2(0, 0.0f);
		world = new World(gravity, true);
		world.setContinuousPhysics(true);

		borderDef = new BodyDef();

		borderDef.position.set(0, 0);
	}

	/**
	 * Shorthand for a dynamic circle body.
	 */
	protected final Body addBody(BodySprite sprite, CGPoint pos) {
		return addCircleBody(sprite, pos, BodyType.DynamicBody);
	}

	// positions and sizes are converted at 32 pixels per Box2D meter
	protected final Body addCircleBody(BodySprite sprite, CGPoint pos, BodyType bodyType) {
		sprite.setPosition(pos);
		
		Body b;
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;

		// Pixels are converted to meters, so a sprite at (320,160) becomes a body at (10,5).
		bodyDef.position.set(pos.x / 32, pos.y / 32);
		// Bullet bodies get continuous collision checks against other moving bodies.
		bodyDef.bullet = true;

		CircleShape shape = new CircleShape();
		// The radius comes from the sprite's recoil. For example, a recoil of 16 gives a 0.5 m
		// radius.
		shape.setRadius(sprite.getRecoil() / 32f);

		// The lock keeps body creation from overlapping a world step running on the update thread.
		synchronized (world) {
			b = world.createBody(bodyDef);
			b.setUserData(sprite);

			FixtureDef fixt = new FixtureDef();
			fixt.shape = shape;
			fixt.density = 10f;
			fixt.friction = 1.0f;
			fixt.restitution = 0f;
			fixt.filter.groupIndex = sprite.getGroupIndex();
			fixt.filter.maskBits = sprite.getMaskBits();
			fixt.filter.categoryBits = sprite.getCategoryBits();

			b.createFixture(fixt);
			// The fixture keeps its own copy of the shape, so the native shape can be freed right
			// away.
			shape.dispose();
			
			sprite.setBody(b);
		}

		return b;
	}
	
	final protected Body addBoxBody(BodySprite sprite, CGPoint pos, BodyType bodyType,float w,float h) {
		sprite.setPosition(pos);
		
		Body b;
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;

		bodyDef.position.set(pos.x / 32, pos.y / 32);
		bodyDef.bullet = true;

		PolygonShape shape = new PolygonShape();
		// setAsBox takes half extents, so w and h are half the width and height. For example, w=32
		// gives a box 2 m wide.
		shape.setAsBox(w / 32, h / 32);

		synchronized (world) {
			b = world.createBody(bodyDef);
			b.setUserData(sprite);

			FixtureDef fixt = new FixtureDef();
			fixt.shape = shape;
			fixt.density = 10f;
			fixt.friction = 1.0f;
			fixt.restitution = 0f;
			fixt.filter.groupIndex = sprite.getGroupIndex();
			fixt.filter.maskBits = sprite.getMaskBits();
			fixt.filter.categoryBits = sprite.getCategoryBits();

			b.createFixture(fixt);
			shape.dispose();
			
			sprite.setBody(b);
		}

		return b;
	}
	
	/**
	 * The caller's Vector2 objects are divided by 32 in place, so passing the same points twice
	 * scales them down twice.
	 */
	final protected Body addChainBody(BodySprite sprite,Vector2[] points) {
		for(int i = 0;i<points.length;++i){
			points[i].x /= 32;
			points[i].y /= 32;
		}
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;

		Body b = world.createBody(bodyDef);
	
		// Define the shape
		EdgeShape shape = new EdgeShape();
		synchronized (world) {
			b.setUserData(sprite);

			FixtureDef fixt = new FixtureDef();
			fixt.shape = shape;
			fixt.density = 0f;
			fixt.friction = 1.0f;
			fixt.restitution = 0f;
			fixt.filter.groupIndex = sprite.getGroupIndex();
			fixt.filter.maskBits = sprite.getMaskBits();
			fixt.filter.categoryBits = sprite.getCategoryBits();

			// Each consecutive pair of points becomes one edge fixture, so 4 points give 3 edges
			// and fewer than 2 give none. The one shape is reset for each edge because
			// createFixture copies it.
			for(int i = 0;i<points.length-1;++i){
				shape.set(points[i], points[i+1]);
				b.createFixture(fixt);
			}
			shape.dispose();
			
			sprite.setBody(b);
		}
		return b;
	}

	public final void step(float delta) {
		try {
			synchronized (world) {
				// 8 velocity iterations and 1 position iteration per step.
				world.step(delta, 8, 1);

				Array<Body> bodies = new Array<Body>();
				world.getBodies(bodies);
				Iterator<Body> gameObjectIt = bodies.iterator();

				while (gameObjectIt.hasNext()) {
					Body b = gameObjectIt.next();

					Object data = b.getUserData();

					// Meters are converted back to pixels: a body at (10,5) moves its sprite to
					// (320,160).
					if (data != null && data instanceof CCSprite) {
						((BodySprite) data).setPosition(b.getPosition().x * 32, b.getPosition().y * 32);
					}
				}

				// Contacts are read while still inside the lock, after positions are synced for
				// this step.
				handleContacts(Arrays.asList(world.getContactList().toArray(Contact.class)));
			}
		} catch (Exception e) {
			// Any exception is printed and that frame's step is dropped. The layer keeps being
			// scheduled.
			e.printStackTrace();
		}
	}

	protected final void createBorders(float bgWidth, float bgHeight) {
		// Half extents are in meters. For example, a 640x480 background gives ±10 by ±7.5 around
		// the origin.
		float width = bgWidth / 32 / 2;
		float height = bgHeight / 32 / 2;

		Body b = world.createBody(borderDef);
		EdgeShape shape = new EdgeShape();

		Vector2 topleft = new Vector2(-width, height);
		Vector2 bottomleft = new Vector2(-width, -height);
		Vector2 topright = new Vector2(width, height);
		Vector2 bottomright = new Vector2(width, -height);

		shape.set(bottomleft, bottomright);
		b.createFixture(shape, 0.0f);
		shape.set(topleft, topright);
		b.createFixture(shape, 0.0f);
		shape.set(topleft, bottomleft);
		b.createFixture(shape, 0.0f);
		shape.set(topright, bottomright);
		b.createFixture(shape, 0.0f);
		shape.dispose();
	}
	
	/**
	 * One callback instance is kept so onExit unschedules the same object that onEnter scheduled.
	 */
	private UpdateCallback updateCallback = new Box2dUpdateCallback(this); 
	
	
	@Override
	public void onEnter() {
		super.onEnter();
		this.schedule(updateCallback);
	}

	@Override
	public void onExit() {
		super.onExit();
		this.unschedule(updateCallback);
	}

	
	/**
	 * Empty hook. Subclasses override it to react to the contacts of the latest step.
	 */
	protected void handleContacts(List contactList){
		
	}

}
