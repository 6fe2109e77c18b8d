/*
 * Runs the login flow for an AccountLoginManager on a background thread. When checkLocalLogin is
 * set and ak.a() returns an object, i.a(context) decides whether to report 0 at once or to call
 * ak.b() and go on. The flow then opens the login dialog through ActionTransfor, waits until a()
 * delivers the dialog's DataAction, and maps that result to a code for the owner's login listener.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.protocol.ai;
import com.xiaomi.gamecenter.sdk.protocol.ak;
import com.xiaomi.gamecenter.sdk.protocol.i;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;
import com.xiaomi.gamecenter.sdk.ui.a;

class LoginDialogTask implements a, Runnable {
    ActionTransfor.DataAction result;
    final AccountLoginManager owner;

    LoginDialogTask(AccountLoginManager loginManager) {
        owner = loginManager;
    }

    @Override
    public void a(ActionTransfor.DataAction dataAction) {
        // Setting result under the same lock the waiter checks keeps a result that arrives before
        // run starts waiting.
        synchronized (this) {
            result = dataAction;
            notifyAll();
        }
    }

    public void run() {
        if(owner.checkLocalLogin && ak.a() != null) {
            if(i.a(owner.context)) {
                owner.loginListener.finishLoginProcess(0);
                return;
            }
            ak.b();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isButtonShow", owner.showButton);
        ActionTransfor.DataAction dataAction = new ActionTransfor.DataAction(bundle);
        ActionTransfor.a(owner.context, "key_paylogindialog", dataAction, this, true);
        // blocks until the dialog reports its result through a()
        try {
            synchronized (this) {
                // The loop goes back to waiting if the thread wakes while result is still null.
                while (result == null)
                    wait();
            }
        }
        catch(InterruptedException ie) {
            ie.printStackTrace();
        }
        if(result.b == ActionTransfor.ActionResult.ACTION_FAIL)
            owner.loginListener.finishLoginProcess(result.d);
        else
            if(result.b == ActionTransfor.ActionResult.ACTION_CANCEL) {
                // A cancel keeps -106 and turns every other cancel code into -12.
                if(result.d == -106)
                    owner.loginListener.finishLoginProcess(-106);
                else
                    owner.loginListener.finishLoginProcess(-12);
            } else
                if(result.b == ActionTransfor.ActionResult.ACTION_OK) {
                    Bundle resultBundle = result.c;
                    String s = resultBundle.getString(ai.Y);
                    ak account = ak.a(s);
                    // The string stored under ai.Y must be non-empty and must parse through ak.a,
                    // or the result is -102.
                    if(TextUtils.isEmpty(s) || account == null)
                        owner.loginListener.finishLoginProcess(-102);
                    else
                        owner.loginListener.finishLoginProcess(0);
                }
    }
}
