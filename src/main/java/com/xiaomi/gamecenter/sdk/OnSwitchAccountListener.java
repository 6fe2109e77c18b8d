package com.xiaomi.gamecenter.sdk;

/**
 * Callback interface whose single method, onSwitchAccount, receives one int.
 */
public interface OnSwitchAccountListener {
    public abstract void onSwitchAccount(int i);
}
