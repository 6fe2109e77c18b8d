// Stand-in for the org.cocos2d engine: parses the rect strings of sprite-sheet plists.
package org.cocos2d.utils;

import android.util.Log;

import org.cocos2d.types.CGRect;

public class GeometryUtil {
    // "{{x,y},{w,h}}"
    public static CGRect CGRectFromString(String s) {
        if (s == null) {
            Log.w("cocos2d", "no rect string (frame missing from its plist)");
            return CGRect.make(0, 0, 32, 32);
        }
        String[] v = s.replaceAll("[{}\\s]", "").split(",");
        return CGRect.make(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]), Float.parseFloat(v[3]));
    }
}
