// Stand-in for the org.cocos2d engine: a mutable 2D point.
package org.cocos2d.types;

public class CGPoint {
    public float x, y;

    private CGPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static CGPoint make(float x, float y) {
        return new CGPoint(x, y);
    }

    public static CGPoint ccp(float x, float y) {
        return new CGPoint(x, y);
    }

    // degrees, clockwise from +Y (up), as the callers' direction sectors expect
    public static float ccpCalcRotate(CGPoint from, CGPoint to) {
        return (float) Math.toDegrees(Math.atan2(to.x - from.x, to.y - from.y));
    }
}
