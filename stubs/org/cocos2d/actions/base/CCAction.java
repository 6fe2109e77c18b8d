// Stand-in for the org.cocos2d engine: an action run on a node by its frame loop until it is done.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
    protected CCNode target;
    private int tag = -1;

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void start(CCNode target) {
        this.target = target;
    }

    public void stop() {
        target = null;
    }

    public abstract void step(float dt);

    public abstract boolean isDone();
}
