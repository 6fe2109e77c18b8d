// Stand-in for the org.cocos2d engine: a menu item that cycles through its sub-items, then calls its selector.
package org.cocos2d.menus;

public class CCMenuItemToggle extends CCMenuItem {
    private final CCMenuItem[] items;
    private int index;

    private CCMenuItemToggle(Object target, String selector, CCMenuItem[] items) {
        super(target, selector, null);
        this.items = items;
        for (CCMenuItem item : items) {
            item.setAnchorPoint(0, 0);
            item.setPosition(0, 0);
            addChild(item);
        }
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
        for (CCMenuItem item : items) item.setVisible(item == items[i]);
        setContentSize(items[i].getContentSizeRef());
    }

    @Override
    public void activate() {
        if (enabled) setSelectedIndex((index + 1) % items.length);
        super.activate();
    }

    @Override
    public void selected() {
        items[index].selected();
    }

    @Override
    public void unselected() {
        items[index].unselected();
    }

    @Override
    public void setIsEnabled(boolean enabled) {
        super.setIsEnabled(enabled);
        for (CCMenuItem item : items) item.setIsEnabled(enabled);
    }
}
