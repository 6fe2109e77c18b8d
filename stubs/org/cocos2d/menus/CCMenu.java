// Stand-in for the org.cocos2d engine: a layer of menu items; a touch that begins on an item is tracked and activates it on touch up.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCMenu extends CCLayer {
    public enum MenuState { kMenuStateWaiting, kMenuStateTrackingTouch }

    protected MenuState state = MenuState.kMenuStateWaiting;
    protected CCMenuItem selectedItem;
    private int priority;

    protected CCMenu(CCMenuItem... items) {
        setIsTouchEnabled(true);
        for (CCMenuItem item : items) addChild(item);
    }

    public static CCMenu menu(CCMenuItem... items) {
        return new CCMenu(items);
    }

    // lower values are offered touches first
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public CCMenuItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(CCMenuItem item) {
        selectedItem = item;
    }

    // the topmost visible, enabled item under the acting pointer
    protected CCMenuItem itemForTouch(MotionEvent event) {
        int i = event.getActionIndex();
        CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(i), event.getY(i)));
        for (int k = children_.size() - 1; k >= 0; k--) {
            CCNode c = children_.get(k);
            if (!(c instanceof CCMenuItem) || !c.getVisible() || !((CCMenuItem) c).enabled) continue;
            CGPoint q = c.convertToNodeSpace(p.x, p.y);
            CGSize s = c.getContentSizeRef();
            if (q.x >= 0 && q.y >= 0 && q.x < s.width && q.y < s.height) return (CCMenuItem) c;
        }
        return null;
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        selectedItem = itemForTouch(event);
        if (selectedItem == null) return false;
        selectedItem.selected();
        state = MenuState.kMenuStateTrackingTouch;
        return true;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        CCMenuItem item = itemForTouch(event);
        if (item != selectedItem) {
            if (selectedItem != null) selectedItem.unselected();
            selectedItem = item;
            if (item != null) item.selected();
        }
        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        state = MenuState.kMenuStateWaiting;
        if (selectedItem != null) {
            selectedItem.unselected();
            selectedItem.activate();
        }
        return true;
    }

    @Override
    public boolean ccTouchesCancelled(MotionEvent event) {
        state = MenuState.kMenuStateWaiting;
        if (selectedItem != null) selectedItem.unselected();
        return true;
    }
}
