/*
 * Stand-in for the game-center SDK's account constants `e`: b is the system account type of the
 * vendor's account service. The stand-in names none (empty), so no authenticator matches it.
 */
package com.xiaomi.gamecenter.sdk.account.utils;

public class e {
    public static String b = "";
}
