/*
 * Finishes the add-account step that LoginHelper starts. When the system reports the outcome, it
 * either passes an error code to the listener or asks AccountManager for an auth token for the
 * account, handing control on to AccountLoginCallback.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.c;
import com.xiaomi.gamecenter.sdk.account.utils.e;

class LoginCallback implements AccountManagerCallback {
    private OnLoginProcessListener listener;
    private Activity activity;

    public LoginCallback(OnLoginProcessListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run(AccountManagerFuture future) {
        if (future.isDone()) {
            try {
                // An errorCode of 8 with an error message gives -105; any other result, including
                // other error codes, proceeds to the token request.
                if (((Bundle)future.getResult())
                        .getString("errorMessage") != null
                        && ((Bundle)future.getResult()).getInt("errorCode") == 8) {
                    listener.finishLoginProcess(-105);
                } else {
                    final AccountManager am = AccountManager.get(activity);
                    final Account[] accounts = am.getAccountsByType(e.b);
                    String authTokenType = c.a()
                            .a(360082052);
                    // Uses the first account of the type; if none exists the array access throws,
                    // and the listener receives -102 as it does for any exception here.
                    am.getAuthToken(accounts[0], authTokenType, null, activity, new AccountLoginCallback(listener), null);
                }
            } catch (Exception e) {
                listener.finishLoginProcess(-102);
            }
        } else {
            // A future that is not yet done also reports -102.
            listener.finishLoginProcess(-102);
        }
    }

}
