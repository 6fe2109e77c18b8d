// Stand-in for the org.cocos2d engine: runs its actions one after the other (nulls are left out).
package org.cocos2d.actions.interval;

import java.util.ArrayList;
import java.util.Collections;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
    private final ArrayList<CCFiniteTimeAction> actions;
    private int index;

    private CCSequence(ArrayList<CCFiniteTimeAction> actions, float duration) {
        super(duration);
        this.actions = actions;
    }

    public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... more) {
        ArrayList<CCFiniteTimeAction> list = new ArrayList<>();
        list.add(first);
        Collections.addAll(list, more);
        list.removeAll(Collections.singleton(null));
        float d = 0;
        for (CCFiniteTimeAction a : list) d += a.getDuration();
        return new CCSequence(list, d);
    }

    @Override
    public void start(CCNode t) {
        super.start(t);
        index = 0;
        if (!actions.isEmpty()) actions.get(0).start(t);
    }

    @Override
    public void step(float dt) {
        elapsed += dt;
        while (target != null && index < actions.size()) {
            CCFiniteTimeAction a = actions.get(index);
            a.step(dt);
            if (!a.isDone()) return;
            dt = a.leftover();
            if (++index < actions.size() && target != null) actions.get(index).start(target);
        }
    }

    @Override
    public boolean isDone() {
        return index >= actions.size();
    }
}
