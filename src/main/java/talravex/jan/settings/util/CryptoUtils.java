package talravex.jan.settings.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The hashes and ciphers of the Hash screen, each of the text's UTF-8 bytes. The ciphers use ECB
 * with PKCS5 padding and a fixed key: the app's package name (Blowfish all of it, AES its first 16
 * bytes, DES its first 8), and give Base64. A method that fails returns null.
 */
public class CryptoUtils {

    private final byte[] key;

    public CryptoUtils(Context context) {
        key = context.getPackageName().getBytes(Charset.forName("UTF-8"));
    }

    /**
     * SHA-1 in Base64.
     */
    public String sha1(String text) {
        byte[] digest = digest("SHA-1", text);
        return digest == null ? null : Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /**
     * SHA-1 in lower-case hex.
     */
    public String sha1Hex(String text) {
        return hex(digest("SHA-1", text), "%02x");
    }

    /**
     * Java's String.hashCode.
     */
    public String hashString(String text) {
        return String.valueOf(text.hashCode());
    }

    /**
     * SHA-1 in upper-case hex.
     */
    public String sha1HexBig(String text) {
        return hex(digest("SHA-1", text), "%02X");
    }

    /**
     * SHA-256 in lower-case hex.
     */
    public String sha256String(String text) {
        return hex(digest("SHA-256", text), "%02x");
    }

    /**
     * djb2: start at 5381, then hash * 33 + byte for each byte; unsigned 32 bits.
     */
    public String djb2Hash(String text) {
        int hash = 5381;
        for (byte b : bytes(text)) {
            hash = hash * 33 + (b & 0xff);
        }
        return String.valueOf(hash & 0xffffffffL);
    }

    /**
     * sdbm: byte + (hash << 6) + (hash << 16) - hash for each byte; unsigned 32 bits.
     */
    public String sdbmHash(String text) {
        int hash = 0;
        for (byte b : bytes(text)) {
            hash = (b & 0xff) + (hash << 6) + (hash << 16) - hash;
        }
        return String.valueOf(hash & 0xffffffffL);
    }

    /**
     * The sum of the characters' Unicode code points (their indexes in the character table).
     */
    public String sumIndexes(String text) {
        long sum = 0;
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            sum += text.codePointAt(i);
        }
        return String.valueOf(sum);
    }

    /**
     * Java's Arrays.hashCode of the text's bytes, where hashString hashes its characters.
     */
    public String hashBytesAsString(String text) {
        return String.valueOf(Arrays.hashCode(bytes(text)));
    }

    public String blowfishEncrypt(String text) {
        return encrypt("Blowfish", key.length, text);
    }

    public String aesEncrypt(String text) {
        return encrypt("AES", 16, text);
    }

    public String desEncrypt(String text) {
        return encrypt("DES", 8, text);
    }

    private String encrypt(String algorithm, int keyLength, String text) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, keyLength), algorithm));
            return Base64.encodeToString(cipher.doFinal(bytes(text)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes(text));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String hex(byte[] bytes, String format) {
        if (bytes == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format(format, b));
        }
        return hex.toString();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(Charset.forName("UTF-8"));
    }
}
