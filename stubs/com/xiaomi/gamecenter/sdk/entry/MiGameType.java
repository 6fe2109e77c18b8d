/*
 * Stand-in for the game-center SDK's MiGameType (the value the login page checks).
 */
package com.xiaomi.gamecenter.sdk.entry;

public enum MiGameType {
    online
}
