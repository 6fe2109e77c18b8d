// Stand-in for the org.cocos2d engine: runs its action a number of times.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeat extends CCIntervalAction {
    private final CCFiniteTimeAction action;
    private final int times;
    private int count;

    private CCRepeat(CCFiniteTimeAction action, int times) {
        super(action.getDuration() * times);
        this.action = action;
        this.times = times;
    }

    public static CCRepeat action(CCFiniteTimeAction action, int times) {
        return new CCRepeat(action, times);
    }

    @Override
    public void start(CCNode t) {
        super.start(t);
        count = 0;
        action.start(t);
    }

    @Override
    public void step(float dt) {
        elapsed += dt;
        while (target != null && count < times) {
            action.step(dt);
            if (!action.isDone()) return;
            dt = action.leftover();
            if (++count < times && target != null) action.start(target);
        }
    }

    @Override
    public boolean isDone() {
        return count >= times;
    }
}
