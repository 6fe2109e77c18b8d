// Stand-in for the org.cocos2d engine: moves its node by an offset in a number of parabolic jumps.
package org.cocos2d.actions.interval;

import org.cocos2d.types.CGPoint;

public class CCJumpBy extends CCMoveBy {
    private final float height;
    private final int jumps;

    private CCJumpBy(float d, CGPoint delta, float height, int jumps) {
        super(d, delta.x, delta.y);
        this.height = height;
        this.jumps = jumps;
    }

    public static CCJumpBy action(float d, CGPoint delta, float height, int jumps) {
        return new CCJumpBy(d, delta, height, jumps);
    }

    @Override
    protected void update(float t) {
        float f = (t * jumps) % 1;
        target.setPosition(startX + dx * t, startY + dy * t + height * 4 * f * (1 - f));
    }
}
