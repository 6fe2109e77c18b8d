/*
 * Creates a snow particle emitter and attaches it to the battle hero node, so the effect follows
 * the hero. Constructing the object is the whole effect; the emitter is configured after it is
 * attached, and it is the same object, so the settings still apply.
 */
package com.velbedor.PandaHeroes.views.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSnow;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

public class ParticleSnow {

	CCParticleSystem snowEmitter = CCParticleSnow.node();

	public ParticleSnow() {

		// x 0 and half the window height, in the hero node's local space, not screen space.
		snowEmitter.setPosition(CGPoint.ccp(0,

		CCDirector.sharedDirector().winSize().getHeight() / 2));

		// z 9, tag 4 on the hero.
		BattleLayer.getInstance().getHero().addChild(snowEmitter, 9, 4);

		snowEmitter.setLife(5.0f); // life of system
		snowEmitter.setLifeVar(1.0f);
		snowEmitter.setGravity(CGPoint.ccp(0, -10));

		snowEmitter.setSpeed(130.0f);
		snowEmitter.setSpeedVar(30.0f);

		// emitter duration
		snowEmitter.setDuration(5f);

		ccColor4F startColor = snowEmitter.getStartColor();
		startColor.r = 0.9f;
		startColor.g = 0.9f;
		startColor.b = 0.9f;
		snowEmitter.setStartColor(startColor);


		ccColor4F startColorVar = snowEmitter.getStartColorVar();
		startColorVar.b = 0.1f;
		snowEmitter.setStartColorVar(startColorVar);


		// The rate refills the pool once per lifetime: if total particles were 700, life 5 gives
		// 140 per second.
		snowEmitter.setEmissionRate(snowEmitter.getTotalParticles() / snowEmitter.getLife());


		snowEmitter.setTexture(CCTextureCache.sharedTextureCache().addImage("snow.png"));


		System.out.println("snow positionX:" + snowEmitter.getPosition().x);


		System.out.println("snow positionY:" + snowEmitter.getPosition().y);
	}

}
