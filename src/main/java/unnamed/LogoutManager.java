/*
 * Holds a context and callback for logout; startLogout runs TokenInvalidateThread with them off
 * the caller's thread.
 */
package unnamed;

import android.content.Context;

final class LogoutManager {
    protected ActionCallback listener;
    Context context;

    public LogoutManager(Context context, ActionCallback callback) {
        this.context = context;
        listener = callback;
    }

    public void startLogout() {
        (new TokenInvalidateThread(this)).start();
    }
}
