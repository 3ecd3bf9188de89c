/*
 * Decodes a Base64 string, XORs each byte with a key cycled from secret and returns the result as
 * a String. Null or empty input is returned unchanged.
 */
package talravex.jan.settings.util;

import android.text.TextUtils;
import android.util.Base64;

public class StringDecoder {

    public static String decode(String base64Key) {
        return decode(base64Key, "");
    }

    public static String decode(String base64Key, String secret) {
        if (!TextUtils.isEmpty(base64Key)) {
            byte[] decodedKey = Base64.decode(base64Key, Base64.DEFAULT);
            int keyLength = decodedKey.length;
            byte[] secretBytes = secret.getBytes();
            int secretLength = secretBytes.length;
            int secretIdx = secretLength - 1;
            byte[] keyBytes = new byte[keyLength];

            for (int i = 0; i < keyLength; i++) {
                keyBytes[i] = (byte) (decodedKey[i] ^ secretBytes[i % secretIdx]);
            }

            // The bytes become text through the platform default charset.
            base64Key = new String(keyBytes);
        }

        return base64Key;
    }

}
