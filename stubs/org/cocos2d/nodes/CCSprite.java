// Stand-in for the org.cocos2d engine: a sprite; its content size is its texture rect or frame size.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode {
    public boolean flipX_;
    private CCTexture2D texture;
    private CGRect rect;
    private CCSpriteFrame frame;
    private int opacity = 255;

    public CCSprite() {
        setAnchorPoint(0.5f, 0.5f);
    }

    public CCSprite(String file) {
        this(CCTextureCache.sharedTextureCache().addImage(file));
    }

    public CCSprite(int slot, String file) {
        this(CCTextureCache.sharedTextureCache().addImage(slot, file));
    }

    public CCSprite(String file, CGRect rect) {
        this(CCTextureCache.sharedTextureCache().addImage(file), rect);
    }

    public CCSprite(CCTexture2D tex) {
        this(tex, CGRect.make(0, 0, tex.getContentSize().width, tex.getContentSize().height));
    }

    public CCSprite(CCTexture2D tex, CGRect rect) {
        this();
        texture = tex;
        setTextureRect(rect);
    }

    public static CCSprite sprite(String file) {
        return new CCSprite(file);
    }

    public static CCSprite sprite(int slot, String file) {
        return new CCSprite(slot, file);
    }

    public static CCSprite sprite(String file, CGRect rect) {
        return new CCSprite(file, rect);
    }

    public static CCSprite sprite(CCTexture2D tex) {
        return new CCSprite(tex);
    }

    public static CCSprite sprite(CCTexture2D tex, CGRect rect) {
        return new CCSprite(tex, rect);
    }

    public void removeSelf() {
        if (parent_ != null) parent_.removeChild(this, true);
    }

    public CCTexture2D getTexture() {
        return texture;
    }

    public void setTexture(CCTexture2D tex) {
        texture = tex;
    }

    public void setTextureRect(CGRect r) {
        rect = CGRect.make(r.origin.x, r.origin.y, r.size.width, r.size.height);
        setContentSize(r.size);
    }

    public CGRect getTextureRect() {
        return rect;
    }

    public void setDisplayFrame(CCSpriteFrame f) {
        if (f == null) return;
        frame = f;
        texture = f.texture;
        rect = f.rect;
        setContentSize(f.getSourceSizeRef());
    }

    public CCSpriteFrame displayedFrame() {
        return frame;
    }

    public void setFlipX(boolean b) {
        flipX_ = b;
    }

    public void setOpacity(int o) {
        opacity = o;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setColor(ccColor3B c) {
    }
}
