/*
 * Stand-in for the game-center SDK's constants `ai` (a result key, the SDK version tag, the
 * statistics upload address). They are hidden in the SDK and stay so: empty text.
 */
package com.xiaomi.gamecenter.sdk.protocol;

public class ai {
    public static String Y = "";
    public static String Q = "";
    public static String al = "";
}
