// Stand-in for the org.cocos2d engine: base of the concrete actions that take time.
package org.cocos2d.actions.interval;

public abstract class CCIntervalAction extends CCActionInterval {
    protected CCIntervalAction(float duration) {
        super(duration);
    }
}
