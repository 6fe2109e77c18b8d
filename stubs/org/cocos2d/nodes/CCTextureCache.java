// Stand-in for the org.cocos2d engine: textures by name; only the image size is read (assets, or a ResLoader slot).
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.velbedor.util.ResLoader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
    private static final CCTextureCache shared = new CCTextureCache();
    private final HashMap<String, CCTexture2D> textures = new HashMap<>();

    public static CCTextureCache sharedTextureCache() {
        return shared;
    }

    public CCTexture2D addImage(String file) {
        return add(-1, file);
    }

    public CCTexture2D addImage(int slot, String file) {
        return add(slot, file);
    }

    private synchronized CCTexture2D add(int slot, String file) {
        CCTexture2D t = textures.get(file.toLowerCase());
        if (t == null) textures.put(file.toLowerCase(), t = load(slot, file));
        return t;
    }

    private static CCTexture2D load(int slot, String file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = open(slot, file)) {
            BitmapFactory.decodeStream(in, null, o);
        } catch (Exception e) {
            o.outWidth = 0;
        }
        if (o.outWidth > 0) return new CCTexture2D(o.outWidth, o.outHeight);
        Log.w("cocos2d", "image not found: " + file);
        return new CCTexture2D(32, 32);
    }

    // a file of a ResLoader slot, else (or without a slot) of the assets
    static InputStream open(int slot, String file) throws IOException {
        byte[] b = slot < 0 ? null : ResLoader.getRawData(slot, file);
        return b != null ? new ByteArrayInputStream(b) : CCDirector.theApp.getAssets().open(file);
    }

    public synchronized void removeTexture(String file) {
        textures.remove(file.toLowerCase());
    }

    public synchronized void removeAllTextures() {
        textures.clear();
    }
}
