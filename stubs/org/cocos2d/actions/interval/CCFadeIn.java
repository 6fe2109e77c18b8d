// Stand-in for the org.cocos2d engine: fades a sprite in to full opacity; its reverse fades it out.
package org.cocos2d.actions.interval;

public class CCFadeIn extends CCFadeTo {
    private CCFadeIn(float d) {
        super(d, 255);
    }

    public static CCFadeIn action(float d) {
        return new CCFadeIn(d);
    }

    public CCFadeTo reverse() {
        return CCFadeTo.action(getDuration(), 0);
    }
}
