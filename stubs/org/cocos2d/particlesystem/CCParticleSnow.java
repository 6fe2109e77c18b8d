// Stand-in for the org.cocos2d engine: a snow emitter.
package org.cocos2d.particlesystem;

import org.cocos2d.types.ccColor4F;

public class CCParticleSnow extends CCParticleSystem {
    private CCParticleSnow() {
        super(500, 20, new ccColor4F(1, 1, 1), new ccColor4F(0, 0, 0));
    }

    public static CCParticleSnow node() {
        return new CCParticleSnow();
    }
}
