package com.xiaomi.gamecenter.sdk;

/**
 * Callback interface with one method, onSessionInvalid, taking no arguments.
 */
public interface OnSessionInvalidListener {
    public abstract void onSessionInvalid();
}
