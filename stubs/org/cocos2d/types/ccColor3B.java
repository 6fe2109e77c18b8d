// Stand-in for the org.cocos2d engine: an RGB colour (nothing is drawn, so its parts are not kept).
package org.cocos2d.types;

public class ccColor3B {
    public static final ccColor3B ccWHITE = new ccColor3B(), ccBLACK = new ccColor3B(), ccRED = new ccColor3B(), ccYELLOW = new ccColor3B();

    public static ccColor3B ccc3(int r, int g, int b) {
        return new ccColor3B();
    }
}
