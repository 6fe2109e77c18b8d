// Stand-in for the org.cocos2d engine: a batch node for one sheet (only created and kept by the game).
package org.cocos2d.nodes;

public class CCSpriteSheet extends CCNode {
    public static CCSpriteSheet spriteSheet(int slot, String file) {
        return new CCSpriteSheet();
    }
}
