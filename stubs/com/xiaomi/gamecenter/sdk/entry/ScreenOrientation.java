/*
 * Stand-in for the game-center SDK's ScreenOrientation (the value the pages check).
 */
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
    horizontal
}
