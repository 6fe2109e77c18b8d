// Stand-in for the org.cocos2d engine: a menu item shown by a normal, a selected and a disabled image (its children).
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItemSprite extends CCMenuItem {
    private final CCNode normal, selected, disabled;

    protected CCMenuItemSprite(CCNode normal, CCNode selected, CCNode disabled, Object target, String selector, Object[] args) {
        super(target, selector, args);
        this.normal = normal;
        this.selected = selected;
        this.disabled = disabled;
        for (CCNode n : new CCNode[] { normal, selected, disabled }) {
            if (n == null) continue;
            n.setAnchorPoint(0, 0);
            n.setPosition(0, 0);
            addChild(n);
        }
        setContentSize(normal.getContentSizeRef());
        show(normal);
    }

    public static CCMenuItemSprite item(CCNode normal, CCNode selected, Object target, String selector) {
        return new CCMenuItemSprite(normal, selected, null, target, selector, null);
    }

    private void show(CCNode image) {
        for (CCNode n : new CCNode[] { normal, selected, disabled }) if (n != null) n.setVisible(false);
        (image != null ? image : normal).setVisible(true);
    }

    @Override
    public void selected() {
        show(selected);
    }

    @Override
    public void unselected() {
        show(normal);
    }

    @Override
    public void setIsEnabled(boolean enabled) {
        super.setIsEnabled(enabled);
        show(enabled ? normal : disabled);
    }
}
