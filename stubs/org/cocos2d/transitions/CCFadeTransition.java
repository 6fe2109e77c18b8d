// Stand-in for the org.cocos2d engine: a scene change; once entered it hands over to its scene at the next frame.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

public class CCFadeTransition extends CCScene {
    private final CCScene scene;

    private CCFadeTransition(CCScene scene) {
        this.scene = scene;
    }

    public static CCFadeTransition transition(float duration, CCScene scene) {
        return new CCFadeTransition(scene);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        CCDirector.sharedDirector().replaceScene(scene);
    }
}
