// Stand-in for the org.cocos2d engine: a layer filled with one colour (nothing is drawn, so the colour is not kept).
package org.cocos2d.layers;

import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
    public CCColorLayer(ccColor4B color) {
    }

    public float getWidth() {
        return getContentSizeRef().width;
    }

    public void setColor(ccColor3B color) {
    }

    public void setOpacity(int opacity) {
    }
}
