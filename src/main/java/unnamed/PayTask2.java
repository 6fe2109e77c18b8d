/*
 * Performs one payment for an AlipayPayer on a worker thread. It reports the outcome to a Handler
 * as a Message whose what is the caller's status value. On success obj is the string returned by
 * Pay; on any exception it is the exception's text. Both paths clear paying, so the payer accepts
 * a new pay call.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.IAlixPay;

class PayTask2 implements Runnable {
    final AlipayPayer owner;
    final String orderInfo;
    final int what;
    final Handler handler;

    PayTask2(AlipayPayer alipayPayer, String orderInfo, int status, Handler handler) {
        owner = alipayPayer;
        this.orderInfo = orderInfo;
        what = status;
        this.handler = handler;
    }

    public void run() {
        try {
            // wait for the service connection to deliver the binder
            synchronized(owner.lock) {
                // Waiting is skipped when the binder arrived before this thread took the lock.
                if(owner.service == null)
                    owner.lock.wait();
            }
            owner.service.registerCallback(owner.callback);
            String s1 = owner.service.Pay(orderInfo);
            ShellUtils.log(AlipayPayer.tag, (new StringBuilder()).append("After Pay: ").append(s1).toString());
            owner.paying = false;
            // The callback registered before Pay is removed once Pay has returned.
            owner.service.unregisterCallback(owner.callback);
            owner.activity.getApplicationContext().unbindService(owner.connection);
            try {
                owner.activity.stopService(new Intent(IAlixPay.class.getName()));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            Message message = new Message();
            message.what = what;
            message.obj = s1;
            handler.sendMessage(message);
        }
        catch(Exception e) {
            e.printStackTrace();
            owner.paying = false;
            try {
                // Unbinding may itself throw, so it is wrapped and the Handler still gets its
                // message.
                owner.activity.getApplicationContext().unbindService(owner.connection);
            }
            catch(Exception e2) {
                e2.printStackTrace();
            }
            Message message = new Message();
            message.what = what;
            message.obj = e.toString();
            handler.sendMessage(message);
        }
    }
}
