/*
 * Stand-in for the game-center SDK's pre-pay check. The stand-in billing service is never
 * reachable, so every pay flow that asks ends as failed.
 */
package unnamed;

import android.app.Activity;

public class PayEnvironment {
    public static boolean isAvailable(Activity activity) {
        return false;
    }
}
