// Stand-in for the org.cocos2d engine: an RGBA colour (nothing is drawn, so its parts are not kept).
package org.cocos2d.types;

public class ccColor4B {
    public static ccColor4B ccc4(int r, int g, int b, int a) {
        return new ccColor4B();
    }
}
