// Stand-in for the org.cocos2d engine: runs its actions together.
package org.cocos2d.actions.interval;

import java.util.ArrayList;
import java.util.Collections;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCIntervalAction {
    private final ArrayList<CCFiniteTimeAction> actions;

    private CCSpawn(ArrayList<CCFiniteTimeAction> actions, float duration) {
        super(duration);
        this.actions = actions;
    }

    public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... more) {
        ArrayList<CCFiniteTimeAction> list = new ArrayList<>();
        list.add(first);
        Collections.addAll(list, more);
        list.removeAll(Collections.singleton(null));
        float d = 0;
        for (CCFiniteTimeAction a : list) d = Math.max(d, a.getDuration());
        return new CCSpawn(list, d);
    }

    @Override
    public void start(CCNode t) {
        super.start(t);
        for (CCFiniteTimeAction a : actions) a.start(t);
    }

    @Override
    public void step(float dt) {
        elapsed += dt;
        for (CCFiniteTimeAction a : actions) if (target != null && !a.isDone()) a.step(dt);
    }

    @Override
    public boolean isDone() {
        for (CCFiniteTimeAction a : actions) if (!a.isDone()) return false;
        return true;
    }
}
