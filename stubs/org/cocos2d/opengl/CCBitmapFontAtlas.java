// Stand-in for the org.cocos2d engine: a label drawn with a bitmap font (the .fnt is not read; a 24 px font is assumed).
package org.cocos2d.opengl;

import org.cocos2d.nodes.CCLabel;

public class CCBitmapFontAtlas extends CCLabel {
    public CCBitmapFontAtlas(String text, String fntFile) {
        super(text, null, 24);
    }

    public static CCBitmapFontAtlas bitmapFontAtlas(String text, String fntFile) {
        return new CCBitmapFontAtlas(text, fntFile);
    }
}
