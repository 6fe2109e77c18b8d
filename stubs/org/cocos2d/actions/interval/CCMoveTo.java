// Stand-in for the org.cocos2d engine: moves its node to a point over the duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCMoveBy {
    private final float endX, endY;

    private CCMoveTo(float d, CGPoint end) {
        super(d, 0, 0);
        endX = end.x;
        endY = end.y;
    }

    public static CCMoveTo action(float d, CGPoint end) {
        return new CCMoveTo(d, end);
    }

    @Override
    public void start(CCNode t) {
        super.start(t);
        dx = endX - startX;
        dy = endY - startY;
    }
}
