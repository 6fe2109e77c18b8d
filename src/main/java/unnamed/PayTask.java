/*
 * Runs a payment flow on its own thread and reports a result code to the OnPayProcessListener.
 * run() checks the environment, logs in first when ak.a() returns null, and then opens a wait page
 * with the offline or online buy info. Each of the two steps blocks in wait() on this object until
 * its callback, finishLoginProcess or a(), stores a result and calls notifyAll.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.protocol.ak;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;

public class PayTask extends Thread implements OnLoginProcessListener,
        com.xiaomi.gamecenter.sdk.ui.a {

    private Activity activity;
    private MiBuyInfoOffline offlineBuyInfo;
    private MiBuyInfoOnline onlineBuyInfo;
    private ActionCallback session;
    private OnPayProcessListener payListener;
    private ActionTransfor.DataAction actionData;
    /**
     * Starts at Integer.MIN_VALUE so that, if wait() ends before finishLoginProcess has run, the
     * nonzero value is treated as a failed login.
     */
    private int loginResult = Integer.MIN_VALUE;

    public PayTask(Activity activity, MiBuyInfoOffline offlineBuyInfo,
            MiBuyInfoOnline onlineBuyInfo,
            OnPayProcessListener payProcessListener) {

        this.activity = activity;
        this.offlineBuyInfo = offlineBuyInfo;
        this.onlineBuyInfo = onlineBuyInfo;
        this.payListener = payProcessListener;

        this.session = SessionStore.getInstance();
    }

    @Override
    public void a(ActionTransfor.DataAction data) {
        // The result is stored before notifyAll, so it is already set when run() wakes.
        this.actionData = data;
        synchronized (this) {
            this.notifyAll();
        }
    }

    @Override
    public void finishLoginProcess(int errorCode) {
        this.loginResult = errorCode;
        synchronized (this) {
            this.notifyAll();
        }
    }

    @Override
    public void run() {
        if (!PayEnvironment.isAvailable(activity)) {
            payListener.finishPayProcess(-18003);
            return;
        }
        if (ak.a() == null) {
            // Passes this object as the login listener; the thread then blocks until
            // finishLoginProcess wakes it.
            LoginHelper.login(activity, this, true,
                    false);
            try {
                synchronized (this) {
                    this.wait();
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // Any login code other than 0 ends the flow with -102.
            if (loginResult != 0) {
                payListener.finishPayProcess(-102);
                return;
            }
        }

        String layout;
        Bundle bundle = new Bundle();
        // Offline info takes priority: when both are set, only offlineBuyInfo is sent under the
        // BuyInfo key.
        if (offlineBuyInfo != null) {
            layout = "paywaitpageprops";
            bundle.putParcelable("BuyInfo", offlineBuyInfo);
        } else {
            layout = "paywaitpage";
            bundle.putParcelable("BuyInfo", onlineBuyInfo);
        }
        ActionTransfor.a(activity, layout,
                new ActionTransfor.DataAction(bundle),
                this, true);
        try {
            synchronized (this) {
                this.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // ACTION_OK reports 0 when d is 0 and passes on -18005 when d is -18005; cancel maps to
        // -18004 and fail maps to -18003.
        if (actionData.b == ActionTransfor.ActionResult.ACTION_OK) {
            if (actionData.d == 0) {
                payListener.finishPayProcess(0);
            } else if (actionData.d == -18005){
                payListener.finishPayProcess(-18005);
            }

        } else if (actionData.b == ActionTransfor.ActionResult.ACTION_CANCEL) {
            payListener.finishPayProcess(-18004);
        } else if (actionData.b == ActionTransfor.ActionResult.ACTION_FAIL) {
            payListener.finishPayProcess(-18003);
        }

    }

}
