/*
 * Stand-in for the game-center SDK's MiCommplatform (sign-in and billing service). It calls no
 * network and shows no page. Billing answers unpaid: every pay call ends in the listener with
 * -18003 (pay failed), later, on the main Looper, as the service's callback does. Nobody is signed in.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MiAppInfo appInfo = new MiAppInfo();

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static void Init(Context context) {
    }

    public void initial(int mode, MiAppInfo info, Context context) {
        appInfo = info;
    }

    public MiAppInfo getAppInfo() {
        return appInfo;
    }

    public boolean isDebugMode() {
        return false;
    }

    /** Nobody is signed in. */
    public String getLoginUid() {
        return null;
    }

    public String getAppId() {
        return "";
    }

    public void miUniPayOffline(Activity activity, MiBuyInfoOffline info, OnPayProcessListener listener) {
        handler.post(() -> listener.finishPayProcess(-18003));
    }
}
