/*
 * Stand-in for the game-center SDK's MiAppInfo: the game is landscape, online, with no weak
 * accounts.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    public ScreenOrientation getOrientation() {
        return ScreenOrientation.horizontal;
    }

    public boolean isWeakAccount() {
        return false;
    }

    public MiGameType getAppType() {
        return MiGameType.online;
    }
}
