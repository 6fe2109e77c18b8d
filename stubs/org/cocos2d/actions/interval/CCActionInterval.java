// Stand-in for the org.cocos2d engine: base of the actions that take time.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public abstract class CCActionInterval extends CCFiniteTimeAction {
    protected CCActionInterval(float duration) {
        super(duration);
    }
}
