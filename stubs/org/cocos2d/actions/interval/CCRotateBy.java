// Stand-in for the org.cocos2d engine: turns its node by an angle (degrees, clockwise) over the duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateBy extends CCIntervalAction {
    protected float start, angle;

    protected CCRotateBy(float d, float angle) {
        super(d);
        this.angle = angle;
    }

    public static CCRotateBy action(float d, float angle) {
        return new CCRotateBy(d, angle);
    }

    @Override
    public void start(CCNode t) {
        super.start(t);
        start = t.getRotation();
    }

    @Override
    protected void update(float t) {
        target.setRotation(start + angle * t);
    }
}
