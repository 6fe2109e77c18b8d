/*
 * Callback interface with one method, onPlatformBackground, taking no arguments.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPlatformBackground {
    public abstract void onPlatformBackground();
}
