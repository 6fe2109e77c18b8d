// Stand-in for the org.cocos2d engine: changes a sprite's opacity to a value over the duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCFadeTo extends CCIntervalAction {
    private final int end;
    private int start;

    protected CCFadeTo(float d, int opacity) {
        super(d);
        end = opacity;
    }

    public static CCFadeTo action(float d, int opacity) {
        return new CCFadeTo(d, opacity);
    }

    @Override
    public void start(CCNode t) {
        super.start(t);
        if (t instanceof CCSprite) start = ((CCSprite) t).getOpacity();
    }

    @Override
    protected void update(float t) {
        if (target instanceof CCSprite) ((CCSprite) target).setOpacity((int) (start + (end - start) * t));
    }
}
