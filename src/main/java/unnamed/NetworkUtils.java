/*
 * Answers questions about the device's network and carrier: whether any network is active, whether
 * the preferred APN matches listed WAP names, and which MNC group the operator code falls into.
 * The carrier answers are computed from the MCC+MNC string on first call and then cached in static
 * Boolean fields for the life of the process. The ConnectivityManager and TelephonyManager are
 * likewise fetched once from the first Context passed in and kept statically.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public final class NetworkUtils {
    private static ConnectivityManager connectivityManager;
    private static Boolean chinaMobile;
    private static Boolean chinaUnicom;
    private static Boolean chinaTelecom;
    private static TelephonyManager telephonyManager;

    /**
     * Same reflective lookup as DeviceInfo2.getSystemProperty: the value from
     * SystemProperties.get, or an empty string if reflection fails.
     */
    public static String getSystemProperty(String key) {
        String systemProperty = "";
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class);
            systemProperty = (String) method.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemProperty;
    }

    /**
     * Takes the MNC from an MCC+MNC string, three digits when it is longer than five characters
     * and two otherwise. E.g. "46001" gives 1 and "310260" gives 260; null, too short or
     * non-numeric input gives -1.
     */
    private static int parseMncSuffix(String temp) {
        int suffix = -1;

        if (!TextUtils.isEmpty(temp) && temp.length() >= 5) {
            try {
                suffix = Integer.parseInt(temp.substring(temp.length() - (temp.length() > 5 ? 3 : 2)));
            } catch (Exception e) {
                // ignore
            }
        }

        return suffix;
    }

    public static void initTelephony(Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
    }
    /**
     * Only a non-Wi-Fi active network is checked, and the APN must equal one of the listed names
     * exactly, case included.
     */
    public static boolean isWapProxy(Context context) {
        boolean isWapProxy = false;

        final String WAP_NET[] = {
                "cmwap", "uniwap", "3gwap"
        };
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null
                && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            String apn = getApn(context);
            if (apn != null) {
                for (int i = 0; i < WAP_NET.length; i++) {
                    if (WAP_NET[i].equals(apn)) {
                        isWapProxy = true;
                        break;
                    }
                }
            }
        }

        return isWapProxy;
    }

    public static boolean isCtwap(Context context) {
        String apn = getApn(context);
        // Unlike isWapProxy, this is a substring match and ignores the active network's type.
        boolean ctwap = apn != null && apn.indexOf("ctwap") > -1;
        return ctwap;
    }

    /**
     * Prefers the SIM operator code and falls back to the registered network's code when the SIM
     * one is empty; the result may still be empty.
     */
    public static String getOperatorCode(Context context) {
        initTelephony(context);
        if (telephonyManager == null) {
            return "";
        }
        String operatorCode = telephonyManager.getSimOperator();
        if (TextUtils.isEmpty(operatorCode)) {
            operatorCode = telephonyManager.getNetworkOperator();
        }
        return operatorCode;
    }

    public static boolean isChinaMobile(Context context) {
        if (chinaMobile == null) {
            int operator = parseMncSuffix(getOperatorCode(context));
            // Only the MNC is compared and the country code is ignored, e.g. "46002" parses to 2
            // and caches true, while -1 from an unreadable code caches false.
            chinaMobile = new Boolean(0 == operator || 2 == operator
                    || 7 == operator);
        }
        return chinaMobile;
    }

    public static boolean isChinaUnicom(Context context) {
        if (chinaUnicom == null) {
            int operator = parseMncSuffix(getOperatorCode(context));
            chinaUnicom = new Boolean(1 == operator);
        }
        return chinaUnicom;
    }

    public static boolean isChinaTelecom(Context context) {
        if (chinaTelecom == null) {
            int operator = parseMncSuffix(getOperatorCode(context));
            chinaTelecom = new Boolean(3 == operator);
        }
        return chinaTelecom;
    }

    /**
     * An empty or non-numeric property makes parseInt throw, leaving the default of 3.
     */
    public static int getSdkVersion(Context context) {
        String sdkProperty = getSystemProperty("ro.build.version.sdk");
        int sdk = 3;
        if (sdkProperty != null) {
            try {
                sdk = Integer.parseInt(sdkProperty);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sdk;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Only checks that an active NetworkInfo exists, not its connection state.
        initConnectivity(context);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null;
    }

    /**
     * Makes two queries: first the id of the preferred APN, then the carriers row with that id,
     * and returns its apn column. Returns null when there is no preferred entry, or when the
     * second query finds nothing or throws.
     */
    private static String getApn(Context context) {
        String apn = null;
        String selection = "_id=?";
        String sort = "name DESC";
        String uniqueId = null;
        Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
        Cursor c = null;
        try {
            c = context.getContentResolver().query(preferApnUri,
                    new String[]{
                            "_id"
                    }, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                uniqueId = c.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (TextUtils.isEmpty(uniqueId)) {
            return apn;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.parse("content://telephony/carriers"), null,
                    selection, new String[]{
                            uniqueId
                    }, sort);

            int index = cursor.getColumnIndex("apn");
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                apn = cursor.getString(index);
                return apn;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return apn;
    }

    /**
     * Keeps the first ConnectivityManager fetched; later calls reuse it whatever Context they
     * pass.
     */
    private static void initConnectivity(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) (context)
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }
}
