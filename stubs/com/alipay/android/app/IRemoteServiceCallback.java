/*
 * Stand-in for Alipay's AIDL callback interface IRemoteServiceCallback, in the shape AIDL gives it.
 * Nothing in the code calls its methods, so the stand-in declares none.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IRemoteServiceCallback extends IInterface {
    abstract class Stub extends Binder implements IRemoteServiceCallback {
        public Stub() {
            attachInterface(this, IRemoteServiceCallback.class.getName());
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
