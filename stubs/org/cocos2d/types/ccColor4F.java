// Stand-in for the org.cocos2d engine: a colour with float parts, as a particle system's start colour.
package org.cocos2d.types;

public class ccColor4F {
    public float r, g, b;

    public ccColor4F(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}
