/*
 * Stand-in for the game-center SDK's CardType: the carriers of prepaid phone cards.
 */
package com.xiaomi.gamecenter.sdk.entry;

public enum CardType {
    CMCC, UNICOM, TELCOM
}
