// Stand-in for the org.cocos2d engine: a text label; it keeps its text, its size is its dimensions or estimated from the text.
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

public class CCLabel extends CCSprite {
    public enum TextAlignment { LEFT, CENTER, RIGHT }

    private String text;
    private final CGSize dimensions;
    private final float fontSize;

    protected CCLabel(String text, CGSize dimensions, float fontSize) {
        this.dimensions = dimensions;
        this.fontSize = fontSize;
        setString(text);
    }

    public static CCLabel makeLabel(String text, String font, float size) {
        return new CCLabel(text, null, size);
    }

    public static CCLabel makeLabel(String text, CGSize dimensions, TextAlignment alignment, String font, float size) {
        return new CCLabel(text, dimensions, size);
    }

    public void setString(String s) {
        text = s;
        if (dimensions != null) setContentSize(dimensions);
        else setContentSize(Math.max(1, s.length()) * fontSize / 2, fontSize);
    }

    public String getString() {
        return text;
    }
}
