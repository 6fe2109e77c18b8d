// Stand-in for the org.cocos2d engine: a menu entry that calls its selector on its target when activated.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItem extends CCNode {
    private final Object target;
    private final String selector;
    private final Object[] args;
    boolean enabled = true;

    protected CCMenuItem(Object target, String selector, Object[] args) {
        this.target = target;
        this.selector = selector;
        this.args = args;
        setAnchorPoint(0.5f, 0.5f);
    }

    public void activate() {
        if (enabled && target != null) perform(target, selector, args);
    }

    public void selected() {
    }

    public void unselected() {
    }

    public void setIsEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
