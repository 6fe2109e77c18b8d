// Stand-in for the org.cocos2d engine: the grid-effect hook of a node (never active here).
package org.cocos2d.nodes;

import javax.microedition.khronos.opengles.GL10;

public class CCGridBase {
    public boolean isActive() {
        return false;
    }

    public void beforeDraw(GL10 gl) {
    }

    public void afterDraw(GL10 gl, CCNode target) {
    }
}
