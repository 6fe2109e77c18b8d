/*
 * Starts login and local logout for the SDK's listener. On devices that pass the authenticator,
 * brand and SDK-level check, it uses the platform AccountManager: it adds an account when none
 * exists, and otherwise requests an auth token for the first account, with results reaching the
 * listener through callbacks. All other devices hand the whole flow to AccountLoginManager. Both
 * paths read from the SessionStore singleton, so SessionStore.init must have run first.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.c;
import com.xiaomi.gamecenter.sdk.account.utils.e;
import com.xiaomi.gamecenter.sdk.protocol.ak;
import com.xiaomi.gamecenter.sdk.protocol.i;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginHelper {
    /**
     * Cuts the text at its last comma, parses the rest as JSON and returns the serviceToken object
     * re-serialised, e.g. {"serviceToken":{"a":1}},x gives {"a":1}. Invalid JSON returns null, and
     * text with no comma throws from substring.
     */
    static String extractServiceToken(String ext) {
        ext = ext.substring(0, ext.lastIndexOf(','));
        String token = null;
        try {
            JSONObject jSONObject = new JSONObject(ext);
            token = jSONObject.getJSONObject("serviceToken").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }
    public static void login(final Activity activity, final OnLoginProcessListener l, final boolean forceRefresh, boolean isFastSwitch) {
        final SessionStore sessionStore = SessionStore.getInstance();
        AccountManager am = AccountManager.get(activity);
        if (isXiaomiMiuiDevice(activity)) {
            String authTokenType =c.a().a(360082052);
            String accountType = e.b;
            String savedAccountType = c.a().a(-992246089);
            Account[] accounts = am.getAccountsByType(accountType);
            // With no account of this type, addAccount runs the system's add-account flow, and
            // LoginCallback continues to the token request.
            if (accounts.length == 0) {
                am.addAccount(accountType, authTokenType, null, null,
                        activity,
                        new LoginCallback(l, activity),
                        null);
            } else {
                String accountName = sessionStore.getString(c.a()
                        .a(348271332));
                // When the stored account name differs from the first device account, ak.b() is
                // called before going on.
                if (!TextUtils.isEmpty(accountName) && !accountName.equals(accounts[0].name)) {
                    ak.b();
                }

                // With forceRefresh and a non-null ak.a(), the listener gets 0 at once if
                // i.a(activity) is true. Otherwise the value stored under savedAccountType is
                // passed to invalidateAuthToken and ak.b() runs before a fresh token is requested.
                if (forceRefresh && ak.a() != null) {
                    if (i.a(activity)) {
                        l.finishLoginProcess(0);
                        return;
                    }
                    am.invalidateAuthToken(accountType, sessionStore.getString(savedAccountType));
                    ak.b();
                }
                try {
                    // Only the first account is used; a synchronous failure reports -102, while
                    // later results go through AccountLoginCallback.
                    am.getAuthToken(accounts[0], authTokenType, null, activity, new AccountLoginCallback(l), null);
                } catch (Exception e) {
                    e.printStackTrace();
                    l.finishLoginProcess(-102);
                }
            }
        } else {
            new AccountLoginManager(activity, l, sessionStore, forceRefresh, isFastSwitch).login();
        }

    }

    public static void clearLocalAccount(Context context) {
        SessionStore sessionStore = SessionStore.getInstance();
        new LogoutManager(context, sessionStore).startLogout();
    }

    /**
     * True when any registered authenticator's type matches the account type used by the login
     * path.
     */
    private static boolean hasXiaomiAuthenticator(AccountManager am) {
        boolean result  = false;
        AuthenticatorDescription[] descriptions = am.getAuthenticatorTypes();
        for (AuthenticatorDescription description : descriptions) {
            if (TextUtils.equals(description.type, e.b)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Requires all three: a matching authenticator, an SDK level above 14, and a brand property
     * that equals the expected name, ignoring case.
     */
    private static boolean isXiaomiMiuiDevice(Context context) {
        boolean result = false;
        if (hasXiaomiAuthenticator(AccountManager.get(context))) {
            int sdkVersion = NetworkUtils.getSdkVersion(context);
            String brand = NetworkUtils.getSystemProperty("ro.product.brand");
            if (!TextUtils.isEmpty(brand)) {
                brand = brand.toLowerCase();
                if (sdkVersion > 14 && "xiaomi".equals(brand)) {
                    result = true;
                }
            }
        }
        return result;
    }
}
