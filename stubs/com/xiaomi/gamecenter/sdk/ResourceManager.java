/*
 * Stand-in for the game-center SDK's ResourceManager (its hidden string and drawable tables). The
 * tables stay hidden: getString gives empty text and getDrawable no drawable; nothing is decoded.
 */
package com.xiaomi.gamecenter.sdk;

import android.graphics.drawable.Drawable;

public class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();

    public static ResourceManager getInstance() {
        return instance;
    }

    public String getString(int id) {
        return "";
    }

    public Drawable getDrawable(int id) {
        return null;
    }
}
