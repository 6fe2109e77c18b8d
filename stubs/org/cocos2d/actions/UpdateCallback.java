// Stand-in for the org.cocos2d engine: a callback run every frame by CCNode.schedule(UpdateCallback).
package org.cocos2d.actions;

public interface UpdateCallback {
    void update(float dt);
}
