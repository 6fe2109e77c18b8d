// Stand-in for the org.cocos2d engine: a mutable rectangle (origin bottom-left).
package org.cocos2d.types;

public class CGRect {
    public CGPoint origin;
    public CGSize size;

    public static CGRect make(float x, float y, float w, float h) {
        CGRect r = new CGRect();
        r.origin = CGPoint.make(x, y);
        r.size = CGSize.make(w, h);
        return r;
    }

    public static float width(CGRect r) {
        return r.size.width;
    }

    public static float height(CGRect r) {
        return r.size.height;
    }

    public static float minX(CGRect r) {
        return r.origin.x;
    }

    public static float minY(CGRect r) {
        return r.origin.y;
    }

    public static float midX(CGRect r) {
        return r.origin.x + r.size.width / 2;
    }

    public static float midY(CGRect r) {
        return r.origin.y + r.size.height / 2;
    }
}
