/*
 * Receives the IAlixPay binder for an AlipayPayer. On connect it stores the service interface and
 * notifies owner.lock, which wakes a PayTask2 waiting for it. On disconnect it clears the
 * reference, so a later pay call binds again.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

class PayServiceConnection implements ServiceConnection {
    final AlipayPayer owner;

    PayServiceConnection(AlipayPayer payer) {
        owner = payer;
    }

    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        synchronized(owner.lock) {
            owner.service = IAlixPay.Stub.asInterface(binder);
            owner.lock.notify();
        }
    }

    public void onServiceDisconnected(ComponentName componentName) {
        owner.service = null;
    }
}
