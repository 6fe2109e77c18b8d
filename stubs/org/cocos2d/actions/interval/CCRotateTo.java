// Stand-in for the org.cocos2d engine: turns its node to an angle the short way round over the duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateTo extends CCRotateBy {
    private final float end;

    private CCRotateTo(float d, float end) {
        super(d, 0);
        this.end = end;
    }

    public static CCRotateTo action(float d, float end) {
        return new CCRotateTo(d, end);
    }

    @Override
    public void start(CCNode t) {
        super.start(t);
        angle = (end - start) % 360;
        if (angle > 180) angle -= 360;
        if (angle < -180) angle += 360;
    }
}
