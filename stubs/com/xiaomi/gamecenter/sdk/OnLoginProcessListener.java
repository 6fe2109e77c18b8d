/*
 * Stand-in for the game-center SDK's login listener. Codes: 0 signed in, -12 cancelled, -102 login
 * failed, -105 add-account error, -106 the "forgot" link.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code);
}
