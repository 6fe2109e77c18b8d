/*
 * Stand-in for the game-center SDK's DeviceInfo (phone identity for its statistics log). The
 * stand-in reads no telephony identity and answers empty text.
 */
package unnamed;

import android.content.Context;

public class DeviceInfo {
    public static String getImei(Context context) {
        return "";
    }

    public static String getCarrier(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }
}
