/*
 * Stand-in for the game-center SDK's pay listener. Codes: 0 paid, -102 login failed, -18003 pay
 * failed, -18004 pay cancelled, -18005 paid with a warning.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
