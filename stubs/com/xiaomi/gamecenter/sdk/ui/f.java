/*
 * Stand-in for the game-center SDK's pressed-state drawables `f`. Its drawables are in the hidden
 * table, so the stand-in gives none.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.graphics.drawable.Drawable;

public class f {
    public static Drawable a(int normalId, int pressedId) {
        return null;
    }
}
