// Stand-in for the org.cocos2d engine: an image shown up to a percentage.
package org.cocos2d.actions;

import org.cocos2d.nodes.CCSprite;

public class CCProgressTimer extends CCSprite {
    private float percentage;

    private CCProgressTimer(String file) {
        super(file);
    }

    public static CCProgressTimer progress(String file) {
        return new CCProgressTimer(file);
    }

    public void setPercentage(float p) {
        percentage = p;
    }

    public void setType(int type) {
    }
}
