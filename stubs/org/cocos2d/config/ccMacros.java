// Stand-in for the org.cocos2d engine: math macros.
package org.cocos2d.config;

public class ccMacros {
    public static float CC_DEGREES_TO_RADIANS(float deg) {
        return deg * (float) Math.PI / 180f;
    }
}
