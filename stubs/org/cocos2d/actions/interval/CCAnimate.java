// Stand-in for the org.cocos2d engine: shows an animation's frames on a sprite, one per delay.
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

public class CCAnimate extends CCIntervalAction {
    private final CCAnimation animation;
    private final boolean restoreOriginalFrame;
    private CCSpriteFrame original;

    private CCAnimate(CCAnimation animation, boolean restoreOriginalFrame) {
        super(animation.delay() * animation.frames().size());
        this.animation = animation;
        this.restoreOriginalFrame = restoreOriginalFrame;
    }

    public static CCAnimate action(CCAnimation animation, boolean restoreOriginalFrame) {
        return new CCAnimate(animation, restoreOriginalFrame);
    }

    public CCAnimate copy() {
        return new CCAnimate(animation, restoreOriginalFrame);
    }

    public CCAnimation getAnimation() {
        return animation;
    }

    @Override
    public void start(CCNode t) {
        super.start(t);
        if (t instanceof CCSprite) original = ((CCSprite) t).displayedFrame();
    }

    @Override
    protected void update(float t) {
        List<CCSpriteFrame> frames = animation.frames();
        if (!(target instanceof CCSprite) || frames.isEmpty()) return;
        CCSprite sprite = (CCSprite) target;
        if (t >= 1 && restoreOriginalFrame) sprite.setDisplayFrame(original);
        else sprite.setDisplayFrame(frames.get(Math.min(frames.size() - 1, (int) (t * frames.size()))));
    }
}
