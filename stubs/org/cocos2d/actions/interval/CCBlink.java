// Stand-in for the org.cocos2d engine: blinks its node a number of times, then gives back its visibility.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCBlink extends CCIntervalAction {
    private final int times;
    private boolean wasVisible;

    private CCBlink(float d, int times) {
        super(d);
        this.times = times;
    }

    public static CCBlink action(float d, int times) {
        return new CCBlink(d, times);
    }

    @Override
    public void start(CCNode t) {
        super.start(t);
        wasVisible = t.getVisible();
    }

    @Override
    protected void update(float t) {
        target.setVisible(t >= 1 ? wasVisible : (t * times) % 1 >= 0.5f);
    }
}
