// Stand-in for the org.cocos2d engine: a menu item that cycles through its sub-items (its index), then calls its selector.
package org.cocos2d.menus;

public class CCMenuItemToggle extends CCMenuItem {
    private final CCMenuItem[] items;
    private int index;

    private CCMenuItemToggle(Object target, String selector, CCMenuItem[] items) {
        super(target, selector, null);
        this.items = items; // not made children: one pair of sub-items may serve several toggles
        setSelectedIndex(0);
    }

    public static CCMenuItemToggle item(Object target, String selector, CCMenuItem... items) {
        return new CCMenuItemToggle(target, selector, items);
    }

    public int selectedIndex() {
        return index;
    }

    public void setSelectedIndex(int i) {
        index = i;
        setContentSize(items[i].getContentSizeRef());
    }

    @Override
    public void activate() {
        if (enabled) setSelectedIndex((index + 1) % items.length);
        super.activate();
    }
}
