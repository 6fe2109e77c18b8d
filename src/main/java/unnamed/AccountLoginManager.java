/*
 * Holds the inputs for one login attempt: the context, both listeners, the checkLocalLogin and
 * showButton flags, and the system AccountManager. login starts a thread running LoginDialogTask,
 * which reads these fields, so the call returns at once.
 */
package unnamed;

import android.accounts.AccountManager;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;

final class AccountLoginManager {
    public static int loginMode = 1;
    protected Context context;
    protected ActionCallback actionListener;
    protected OnLoginProcessListener loginListener;
    protected AccountManager accountManager;
    protected boolean checkLocalLogin;
    protected boolean showButton;

    public AccountLoginManager(Context context, OnLoginProcessListener loginListener, ActionCallback actionListener, boolean checkLocalLogin, boolean showButton) {
        this.context = context;
        this.actionListener = actionListener;
        this.loginListener = loginListener;
        this.checkLocalLogin = checkLocalLogin;
        this.showButton = showButton;
        // "account" is the system account service name, so the cast yields an AccountManager.
        accountManager = (AccountManager)context.getSystemService("account");
    }

    public void login() {
        (new Thread(new LoginDialogTask(this))).start();
    }
}
