/*
 * Turns the outcome of an account manager token request into a login result code for an
 * OnLoginProcessListener. run reads the auth token and account name from the finished future's
 * result bundle and stores both in SessionStore under keys from c.a().a(...), then saves. It then
 * URL-decodes the token and extracts a service token through LoginHelper. Once the future is done,
 * the listener gets 0 only when ak.a parses that service token to a non-null object, and -102 on
 * every other path.
 */
package unnamed;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.c;
import com.xiaomi.gamecenter.sdk.protocol.ak;

import java.io.IOException;
import java.net.URLDecoder;

class AccountLoginCallback implements AccountManagerCallback {
    private OnLoginProcessListener listener;

    public AccountLoginCallback(OnLoginProcessListener loginListener) {
        listener = loginListener;
    }

    public void run(AccountManagerFuture future) {
        // A future that is not done ends the callback without calling the listener.
        if(!future.isDone())
            return;
        String s = null;
        String s1 = null;
        try {
            s = ((Bundle)future.getResult()).getString("authtoken");
            s1 = ((Bundle)future.getResult()).getString("authAccount");
        }
        catch(OperationCanceledException e) {
            e.printStackTrace();
        }
        catch(AuthenticatorException e) {
            e.printStackTrace();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        String s2;
        // If getResult threw, s stays null and this branch reports -102.
        if(!TextUtils.isEmpty(s)) {
            SessionStore.getInstance().put(c.a().a(348271332), s1);
            s2 = c.a().a(-992246089);
            SessionStore.getInstance().put(s2, s);
            SessionStore.getInstance().save();
            s = URLDecoder.decode(s);
            s2 = LoginHelper.extractServiceToken(s);
            if(!TextUtils.isEmpty(s2)) {
                ak account = ak.a(s2);
                if(account == null)
                    listener.finishLoginProcess(-102);
                else
                    listener.finishLoginProcess(0);
            } else {
                listener.finishLoginProcess(-102);
            }
        } else {
            listener.finishLoginProcess(-102);
        }
    }
}
