/*
 * Runs one payment at a time against a bound IAlixPay service. pay sets the paying flag, binds the
 * service if no binder is held yet, and hands the order to a PayTask2 thread that waits on lock
 * until PayServiceConnection supplies the service.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public class AlipayPayer {
    static String tag = "MobileSecurePayer";
    Integer lock = Integer.valueOf(0);
    IAlixPay service = null;
    boolean paying = false;
    Activity activity = null;
    ServiceConnection connection = new PayServiceConnection(this);
    IRemoteServiceCallback callback = new AlipayRemoteCallback(this);

    public AlipayPayer() {}

    public boolean pay(String orderInfo, Handler handler, int status, Activity activity) {
        // A second call while a payment is in progress is refused with false.
        if(paying) {
            return false;
        }
        paying = true;
        this.activity = activity;
        if(service == null) {
            this.activity.getApplicationContext().bindService(new Intent(IAlixPay.class.getName()), connection, 1);
        }
        (new Thread(new PayTask2(this, orderInfo, status, handler))).start();
        return true;
    }
}
