// Stand-in for the org.cocos2d engine: moves its node by an offset over the duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCIntervalAction {
    protected float startX, startY, dx, dy;

    protected CCMoveBy(float d, float dx, float dy) {
        super(d);
        this.dx = dx;
        this.dy = dy;
    }

    public static CCMoveBy action(float d, CGPoint delta) {
        return new CCMoveBy(d, delta.x, delta.y);
    }

    @Override
    public void start(CCNode t) {
        super.start(t);
        startX = t.getPositionRef().x;
        startY = t.getPositionRef().y;
    }

    @Override
    protected void update(float t) {
        target.setPosition(startX + dx * t, startY + dy * t);
    }
}
