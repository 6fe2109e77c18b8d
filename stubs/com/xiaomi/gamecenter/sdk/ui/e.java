/*
 * Stand-in for the game-center SDK's page dimensions `e`: sizes are used as given, and the page
 * width is the parent's.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.view.ViewGroup;

public class e {
    /** A layout size. */
    public static int a(int size) {
        return size;
    }

    /** The page width. */
    public static int a() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /** A text size. */
    public static int b(int size) {
        return size;
    }
}
