/*
 * Stand-in for Alipay's AIDL interface IAlixPay (the Alipay app's pay service), in the shape AIDL
 * gives it. The stand-in has no proxy: asInterface answers only a service in this process.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {
    abstract class Stub extends Binder implements IAlixPay {
        public Stub() {
            attachInterface(this, IAlixPay.class.getName());
        }

        public static IAlixPay asInterface(IBinder binder) {
            return binder == null ? null : (IAlixPay) binder.queryLocalInterface(IAlixPay.class.getName());
        }

        public IBinder asBinder() {
            return this;
        }
    }

    String Pay(String orderInfo) throws RemoteException;

    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;
}
