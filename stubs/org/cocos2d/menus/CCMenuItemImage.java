// Stand-in for the org.cocos2d engine: a sprite menu item made from images.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCMenuItemImage extends CCMenuItemSprite {
    private CCMenuItemImage(CCNode normal, CCNode selected, CCNode disabled, Object target, String selector, Object[] args) {
        super(normal, selected, disabled, target, selector, args);
    }

    public static CCMenuItemImage item(CCNode normal, CCNode selected) {
        return new CCMenuItemImage(normal, selected, null, null, null, null);
    }

    public static CCMenuItemImage item(CCNode normal, CCNode selected, Object target, String selector) {
        return new CCMenuItemImage(normal, selected, null, target, selector, null);
    }

    public static CCMenuItemImage item(CCNode normal, CCNode selected, Object target, String selector, Object... args) {
        return new CCMenuItemImage(normal, selected, null, target, selector, args);
    }

    public static CCMenuItemImage item(CCNode normal, CCNode selected, CCNode disabled, Object target, String selector, Object... args) {
        return new CCMenuItemImage(normal, selected, disabled, target, selector, args);
    }

    public static CCMenuItemImage item(String normal, String selected, Object target, String selector) {
        return item(CCSprite.sprite(normal), CCSprite.sprite(selected), target, selector);
    }
}
