/*
 * Wraps Android Base64 with the URL-safe alphabet; encoding drops line breaks and replaces padding
 * '=' with '.'.
 */
package unnamed;

import android.util.Base64;

public final class Base64Utils {
	public static String encodeBase64(byte[] bvalue) {
		return Base64.encodeToString(bvalue, Base64.NO_WRAP | Base64.URL_SAFE).replaceAll("=", ".");
	}

	public static byte[] decodeBase64(String s) {
		return Base64.decode(s, Base64.URL_SAFE);
	}
}
