/*
 * Stand-in for the game-center SDK's CardBuyInfo: a prepaid-card purchase, handed to the pay pages
 * in a Bundle. The stand-in billing pays nothing, so it holds nothing.
 */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class CardBuyInfo implements Parcelable {
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
    }
}
