// Stand-in for the org.cocos2d engine: restarts its action whenever it ends.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCActionInterval;
import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
    private final CCActionInterval action;

    private CCRepeatForever(CCActionInterval action) {
        this.action = action;
    }

    public static CCRepeatForever action(CCActionInterval action) {
        return new CCRepeatForever(action);
    }

    public CCActionInterval getAction() {
        return action;
    }

    @Override
    public void start(CCNode target) {
        super.start(target);
        if (action != null) action.start(target);
    }

    @Override
    public void step(float dt) {
        if (action == null) return;
        action.step(dt);
        if (action.isDone() && target != null) action.start(target);
    }

    @Override
    public boolean isDone() {
        return false;
    }
}
