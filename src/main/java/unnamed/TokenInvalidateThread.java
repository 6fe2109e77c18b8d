/*
 * On a background thread, calls i.b on the context and asks the AccountManager to invalidate, for
 * account type e.b, the token SessionStore holds under the key AccountLoginCallback stores it
 * under. It then calls ak.b().
 */
package unnamed;

import android.accounts.AccountManager;

import com.xiaomi.gamecenter.sdk.account.utils.e;
import com.xiaomi.gamecenter.sdk.c;
import com.xiaomi.gamecenter.sdk.protocol.ak;
import com.xiaomi.gamecenter.sdk.protocol.i;

class TokenInvalidateThread extends Thread {
    final LogoutManager owner;

    TokenInvalidateThread(LogoutManager logoutManager) {
        super();
        owner = logoutManager;
    }

    public void run() {
        i.b(owner.context);
        AccountManager accountManager = AccountManager.get(owner.context);
        String s = e.b;
        String s1 = c.a().a(-992246089);
        accountManager.invalidateAuthToken(s, SessionStore.getInstance().getString(s1));
        ak.b();
    }
}
