// Stand-in for the org.cocos2d engine: calls target.name() (or name(int,...) with args) when reached.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCCallFunc extends CCFiniteTimeAction {
    private final Object receiver;
    private final String selector;
    private final Object[] args;

    private CCCallFunc(Object receiver, String selector, Object[] args) {
        super(0);
        this.receiver = receiver;
        this.selector = selector;
        this.args = args;
    }

    public static CCCallFunc action(Object target, String selector, Object... args) {
        return new CCCallFunc(target, selector, args);
    }

    @Override
    protected void update(float t) {
        CCNode.perform(receiver, selector, args);
    }
}
