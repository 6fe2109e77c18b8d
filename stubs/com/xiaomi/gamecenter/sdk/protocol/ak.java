/*
 * Stand-in for the game-center SDK's signed-in account `ak`. The stand-in service signs nobody in:
 * there is no current account and no token is accepted.
 */
package com.xiaomi.gamecenter.sdk.protocol;

public class ak {
    /** The current account: none. */
    public static ak a() {
        return null;
    }

    /** Parses an account from a service token: none is accepted. */
    public static ak a(String token) {
        return null;
    }

    /** Forgets the current account. */
    public static void b() {
    }

    /** The account's id. */
    public String h() {
        return null;
    }
}
