/*
 * Computes MD5 digests of byte arrays, either as the raw 16 bytes or as a shortened lowercase hex
 * string. Both return null for null input or when MD5 is unavailable.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5 {
    public static String md5Hex(byte[] source) {
        if (source == null) {
            return null;
        }
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(source);
            StringBuffer hexString = new StringBuffer();
            byte[] tmp = messageDigest.digest();
            for (int i = 0; i < tmp.length; i++) {
                // Java bytes are signed, so negatives are shifted into 0..255, and values below 16
                // get a leading zero, e.g. -1 becomes ff and 10 becomes 0a.
                int b = tmp[i];
                if (b < 0) {
                    b += 256;
                }
                if (b < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(b));
            }
            String string = hexString.toString();
            // Keeps hex characters 8 to 23, the middle 16 of the 32, which are digest bytes 4
            // through 11.
            return string.substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the full 16-byte digest; SessionStore writes and compares exactly these 16 bytes.
     */
    public static byte[] md5Bytes(byte[] source) {
        if (source == null) {
            return null;
        }
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(source);
            byte[] md5 = messageDigest.digest();
            return md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
