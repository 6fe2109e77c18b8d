/*
 * Stand-in for the game-center SDK's hidden string and drawable table `c`. The table stays hidden:
 * a(int) gives empty text and b(int) no drawable; nothing is decoded.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class c {
    private static final c instance = new c();

    public static c a() {
        return instance;
    }

    public static void a(Context context) {
    }

    public String a(int id) {
        return "";
    }

    public Drawable b(int id) {
        return null;
    }
}
