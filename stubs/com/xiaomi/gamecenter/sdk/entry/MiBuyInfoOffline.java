/*
 * Stand-in for the game-center SDK's MiBuyInfoOffline: an offline (item) purchase, handed to the pay pages
 * in a Bundle. The stand-in billing pays nothing, so it only holds what it is given.
 */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class MiBuyInfoOffline implements Parcelable {
    private String productCode;
    private int count;

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
    }
}
