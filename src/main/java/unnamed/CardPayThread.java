/*
 * Runs a card purchase on its own thread and reports one result code to an
 * OnCardPayProcessListener. run checks PayEnvironment, and logs in through LoginHelper when ak.a()
 * returns null. It then opens the pay screen through ActionTransfor. It blocks on this object's
 * monitor twice: first until finishLoginProcess stores the login code, then until a() stores the
 * screen's DataAction. Both callbacks write their field before notifyAll, so run reads the stored
 * value after it wakes.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.OnCardPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.CardBuyInfo;
import com.xiaomi.gamecenter.sdk.protocol.ak;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;
import com.xiaomi.gamecenter.sdk.ui.a;

public class CardPayThread extends Thread implements OnLoginProcessListener, a {
    private Activity activity;
    private CardBuyInfo cardInfo;
    private OnCardPayProcessListener listener;
    private ActionTransfor.DataAction actionData;
    /**
     * Starts at Integer.MIN_VALUE, which is not 0, so waking without a login callback, for example
     * after an interrupt, ends as -102.
     */
    private int loginResult;

    public CardPayThread(Activity activity, CardBuyInfo cardBuyInfo, OnCardPayProcessListener l) {
        loginResult = Integer.MIN_VALUE;
        this.activity = activity;
        cardInfo = cardBuyInfo;
        listener = l;
    }

    public void a(ActionTransfor.DataAction dataAction) {
        actionData = dataAction;
        synchronized(this) {
            notifyAll();
        }
    }

    public void finishLoginProcess(int code) {
        loginResult = code;
        synchronized(this) {
            notifyAll();
        }
    }

    public void run() {
        boolean ready = PayEnvironment.isAvailable(activity);
        // Without a usable pay environment the listener gets -20000 and nothing else runs.
        if(!ready)
            listener.finishCardPayProcess(-20000);
        else {
            if(ak.a() == null) {
                // log in first and wait for finishLoginProcess()
                LoginHelper.login(activity, this, true, false);
                try {
                    synchronized(this) {
                        wait();
                    }
                }
                catch(InterruptedException e) {
                    e.printStackTrace();
                }
                // Any login code other than 0 ends the purchase with -102; the login code itself
                // is not passed on.
                if(loginResult != 0) {
                    listener.finishCardPayProcess(-102);
                    return;
                }
            }
            Bundle bundle = new Bundle();
            // With no CardBuyInfo the action name stays empty and the bundle carries no card.
            String s = "";
            if(cardInfo != null) {
                bundle.putParcelable("CardInfo", cardInfo);
                s = "payforcard";
            }
            ActionTransfor.DataAction dataAction = new ActionTransfor.DataAction(bundle);
            ActionTransfor.a(activity, s, dataAction, this, true);
            // blocks until the pay screen reports its result through a()
            try {
                synchronized(this) {
                    wait();
                }
            }
            catch(InterruptedException e) {
                e.printStackTrace();
            }
            // ACTION_OK maps to 0 and ACTION_CANCEL maps to -18004. On ACTION_FAIL the code in d
            // is passed through only when it is one of -20000 to -20006; otherwise the listener is
            // not called.
            if(actionData.b == ActionTransfor.ActionResult.ACTION_OK)
                listener.finishCardPayProcess(0);
            else
            if(actionData.b == ActionTransfor.ActionResult.ACTION_CANCEL)
                listener.finishCardPayProcess(-18004);
            else
            if(actionData.b == ActionTransfor.ActionResult.ACTION_FAIL) {
                if(actionData.d == -20000)
                    listener.finishCardPayProcess(-20000);
                else
                if(actionData.d == -20001)
                    listener.finishCardPayProcess(-20001);
                else
                if(actionData.d == -20002)
                    listener.finishCardPayProcess(-20002);
                else
                if(actionData.d == -20003)
                    listener.finishCardPayProcess(-20003);
                else
                if(actionData.d == -20004)
                    listener.finishCardPayProcess(-20004);
                else
                if(actionData.d == -20005)
                    listener.finishCardPayProcess(-20005);
                else
                if(actionData.d == -20006)
                    listener.finishCardPayProcess(-20006);
            }
        }
    }
}
