/*
 * Stand-in for the game-center SDK's page launcher ActionTransfor. a() opens the page named by its
 * key in MiActivity and hands it the action in memory (one page at a time); the page's
 * finishActivity answers the caller's callback with the action's result.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ActionTransfor {
    public enum ActionResult { ACTION_OK, ACTION_CANCEL, ACTION_FAIL }

    /** A page's request (data) and answer (b, d, with c the answer's bundle). */
    public static class DataAction implements Parcelable {
        public Bundle data;
        public ActionResult b;
        public Bundle c;
        public int d;

        public DataAction(Bundle bundle) {
            data = c = bundle;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeBundle(data);
        }

        public static final Creator<DataAction> CREATOR = new Creator<DataAction>() {
            public DataAction createFromParcel(Parcel in) {
                return new DataAction(in.readBundle(DataAction.class.getClassLoader()));
            }

            public DataAction[] newArray(int size) {
                return new DataAction[size];
            }
        };
    }

    static DataAction action;
    static a callback;

    public static void a(Context context, String layoutKey, DataAction dataAction, a pageCallback, boolean newTask) {
        action = dataAction;
        callback = pageCallback;
        Intent intent = new Intent(context, MiActivity.class).putExtra("classKey", layoutKey);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Gives the page's answer to the caller. */
    static void answer() {
        if (callback != null)
            callback.a(action);
        callback = null;
    }
}
