/*
 * Stand-in for the game-center SDK's session check `i`: no session is ever valid, and logging out
 * has nothing to clear.
 */
package com.xiaomi.gamecenter.sdk.protocol;

import android.content.Context;

public class i {
    public static boolean a(Context context) {
        return false;
    }

    public static void b(Context context) {
    }
}
