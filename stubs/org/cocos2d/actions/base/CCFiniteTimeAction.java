// Stand-in for the org.cocos2d engine: an action with a duration; update(t) gets the progress 0..1.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCFiniteTimeAction extends CCAction {
    private final float duration;
    protected float elapsed;

    protected CCFiniteTimeAction(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    // time run past the end, handed on to the next action of a sequence
    public float leftover() {
        return elapsed - duration;
    }

    @Override
    public void start(CCNode target) {
        super.start(target);
        elapsed = 0;
    }

    @Override
    public void step(float dt) {
        elapsed += dt;
        update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration;
    }

    protected void update(float t) {
    }
}
