// Stand-in for the org.cocos2d engine: hides its node when reached.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCHide extends CCFiniteTimeAction {
    private CCHide() {
        super(0);
    }

    public static CCHide action() {
        return new CCHide();
    }

    @Override
    protected void update(float t) {
        target.setVisible(false);
    }
}
