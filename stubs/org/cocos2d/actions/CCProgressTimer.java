// Stand-in for the org.cocos2d engine: an image drawn up to a percentage (nothing is drawn, so only the image's size is kept).
package org.cocos2d.actions;

import org.cocos2d.nodes.CCSprite;

public class CCProgressTimer extends CCSprite {
    private CCProgressTimer(String file) {
        super(file);
    }

    public static CCProgressTimer progress(String file) {
        return new CCProgressTimer(file);
    }

    public void setPercentage(float percentage) {
    }

    public void setType(int type) {
    }
}
