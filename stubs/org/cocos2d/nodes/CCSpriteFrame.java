// Stand-in for the org.cocos2d engine: one frame of a sprite sheet.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCSpriteFrame {
    final CCTexture2D texture;
    final CGRect rect;
    private final CGSize sourceSize;

    CCSpriteFrame(CCTexture2D texture, CGRect rect, CGSize sourceSize) {
        this.texture = texture;
        this.rect = rect;
        this.sourceSize = sourceSize;
    }

    public CGSize getSourceSizeRef() {
        return sourceSize;
    }
}
