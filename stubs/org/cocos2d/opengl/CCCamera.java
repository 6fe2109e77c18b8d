// Stand-in for the org.cocos2d engine: a node's GL camera (nothing is drawn, so it keeps nothing).
package org.cocos2d.opengl;

public class CCCamera {
    public static float getZEye() {
        return 0;
    }

    public void setCenter(float x, float y, float z) {
    }

    public void setEye(float x, float y, float z) {
    }
}
