/*
 * Stand-in for the game-center SDK's ProtocolKeys: the keys the login page stores its answer under.
 */
package com.xiaomi.gamecenter.sdk.protocol;

public interface ProtocolKeys {
    String ACCOUNT_NAME = "account_name";
    String ACCOUNT_ID = "account_id";
    String SESSION_ID = "session_id";
}
