// Stand-in for the org.cocos2d engine: sprite frames by name, read from the "frames" dict of XML plists.
package org.cocos2d.nodes;

import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.GeometryUtil;
import org.cocos2d.utils.PlistParser;

public class CCSpriteFrameCache {
    private static final CCSpriteFrameCache shared = new CCSpriteFrameCache();
    private final HashMap<String, CCSpriteFrame> frames = new HashMap<>();
    private final HashSet<String> loaded = new HashSet<>();

    public static CCSpriteFrameCache sharedSpriteFrameCache() {
        return shared;
    }

    public synchronized void addSpriteFrames(String plist, CCTexture2D tex) {
        if (loaded.add(plist)) add(plist, PlistParser.parse(plist), tex);
    }

    // a plist of a ResLoader slot (or of the assets); its texture is the .png of the same name
    public synchronized void addSpriteFrames(int slot, String plist) {
        if (!loaded.add(plist)) return;
        HashMap<String, Object> map = null;
        try (InputStream in = CCTextureCache.open(slot, plist)) {
            map = PlistParser.parse(in);
        } catch (Exception e) {
            Log.w("cocos2d", "plist not readable: " + plist + " (" + e + ")");
        }
        add(plist, map, CCTextureCache.sharedTextureCache().addImage(slot, plist.replace(".plist", ".png")));
    }

    // format 2: "frame" "{{x,y},{w,h}}", "offset", "rotated", "sourceSize" "{w,h}"; only the sizes matter here
    @SuppressWarnings("unchecked")
    private void add(String plist, HashMap<String, Object> map, CCTexture2D tex) {
        Map<String, Object> dict = map == null ? null : (Map<String, Object>) map.get("frames");
        if (dict == null) {
            Log.w("cocos2d", "no frames in " + plist);
            return;
        }
        for (Map.Entry<String, Object> e : dict.entrySet()) {
            Map<String, Object> f = (Map<String, Object>) e.getValue();
            CGRect r = GeometryUtil.CGRectFromString((String) f.get("frame"));
            Object src = f.get("sourceSize");
            frames.put(e.getKey(), new CCSpriteFrame(tex, r, src == null ? r.size : GeometryUtil.CGRectFromString("{{0,0}," + src + "}").size));
        }
    }

    public synchronized CCSpriteFrame spriteFrameByName(String name) {
        return frames.get(name);
    }

    public CCSpriteFrame getSpriteFrame(String name) {
        return spriteFrameByName(name);
    }
}
