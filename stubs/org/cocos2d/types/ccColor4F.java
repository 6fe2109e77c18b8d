// Stand-in for the org.cocos2d engine: an RGBA colour with float parts.
package org.cocos2d.types;

public class ccColor4F {
    public float r, g, b, a;

    public ccColor4F(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
