// Stand-in for the org.cocos2d engine: a particle emitter (a node that keeps the settings the game reads back).
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

public class CCParticleSystem extends CCNode {
    private final int totalParticles;
    private float life;
    private ccColor4F startColor, startColorVar;

    protected CCParticleSystem(int totalParticles, float life, ccColor4F startColor, ccColor4F startColorVar) {
        this.totalParticles = totalParticles;
        this.life = life;
        this.startColor = startColor;
        this.startColorVar = startColorVar;
    }

    public int getTotalParticles() {
        return totalParticles;
    }

    public float getLife() {
        return life;
    }

    public void setLife(float life) {
        this.life = life;
    }

    public ccColor4F getStartColor() {
        return startColor;
    }

    public void setStartColor(ccColor4F c) {
        startColor = c;
    }

    public ccColor4F getStartColorVar() {
        return startColorVar;
    }

    public void setStartColorVar(ccColor4F c) {
        startColorVar = c;
    }

    public void setLifeVar(float v) {
    }

    public void setSpeed(float v) {
    }

    public void setSpeedVar(float v) {
    }

    public void setDuration(float v) {
    }

    public void setEmissionRate(float v) {
    }

    public void setGravity(CGPoint g) {
    }

    public void setTexture(CCTexture2D t) {
    }
}
