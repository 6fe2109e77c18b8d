// Stand-in for the org.cocos2d engine: a menu item that cycles through its sub-items (its index, the one it shows), then calls its selector.
package org.cocos2d.menus;

public class CCMenuItemToggle extends CCMenuItem {
    private final CCMenuItem[] items;
    private int index;

    private CCMenuItemToggle(Object target, String selector, CCMenuItem[] items) {
        super(target, selector, null);
        this.items = items;
        setSelectedIndex(0);
    }

    public static CCMenuItemToggle item(Object target, String selector, CCMenuItem... items) {
        return new CCMenuItemToggle(target, selector, items);
    }

    public int selectedIndex() {
        return index;
    }

    // the selected item is shown as the toggle's child; one pair of sub-items may serve several toggles, so it is listed, not re-parented
    public void setSelectedIndex(int i) {
        children_.remove(items[index]);
        index = i;
        items[i].setAnchorPoint(0, 0);
        items[i].setPosition(0, 0);
        children_.add(items[i]);
        setContentSize(items[i].getContentSizeRef());
    }

    @Override
    public void activate() {
        if (enabled) setSelectedIndex((index + 1) % items.length);
        super.activate();
    }
}
