// Stand-in for the org.cocos2d engine: a list of frames shown at a fixed delay.
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
    private final float delay;
    private final ArrayList<CCSpriteFrame> frames;

    private CCAnimation(float delay, ArrayList<CCSpriteFrame> frames) {
        this.delay = delay;
        this.frames = frames;
    }

    public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
        return new CCAnimation(delay, frames);
    }

    public ArrayList<CCSpriteFrame> frames() {
        return frames;
    }

    public float delay() {
        return delay;
    }
}
