/*
 * Stand-in for the game-center SDK's card-pay listener. Codes: 0 paid, -102 login failed, -18004
 * cancelled, -20000..-20006 card errors.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnCardPayProcessListener {
    void finishCardPayProcess(int code);
}
