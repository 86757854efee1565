/*
 * Builds hex-encoded HMAC-SHA1 signatures from a username plus either a session id or a password.
 * getSidAuth and getPasswordAuth build a query-style message and pass it to hmacDigest. hmacDigest
 * signs the message with a key that getCloudKey produces on every call by running a stored string
 * through rot13. No state is kept between calls.
 */
package com.miratia.app.security;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

public class Authenticator {
    private static final String HMAC_SHA1 = "HmacSHA1";

    public static String getSidAuth(String username, String sid) {
        // Values are joined without escaping, e.g. user "ann" and sid "42" give
        // "username=ann&sid=42".
        String encoded_string = "username=" + username + "&sid=" + sid;

        return hmacDigest(encoded_string);
    }

    public static String getPasswordAuth(String username, String password) {
        String encoded_string = "username=" + username + "&password=" + password;

        return hmacDigest(encoded_string);
    }

    /**
     * Returns the 20-byte MAC as 40 lowercase hex characters. If an encoding, key or algorithm
     * exception occurs, it is logged and null is returned.
     */
    public static String hmacDigest(String msg) {
        String digest = null;
        String SECRET_KEY = getCloudKey();

        try {
            SecretKeySpec key = new SecretKeySpec((SECRET_KEY).getBytes("UTF-8"), HMAC_SHA1);
            Mac mac = Mac.getInstance(HMAC_SHA1);
            mac.init(key);

            byte[] bytes = mac.doFinal(msg.getBytes("ASCII"));

            StringBuffer hash = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns a negative byte into 0..255, so byte -1 gives "ff".
                // One-digit results such as "a" get a leading '0', so every byte takes two
                // characters.
                String hex = Integer.toHexString(0xFF & bytes[i]);
                if (hex.length() == 1) {
                    hash.append('0');
                }

                hash.append(hex);
            }

            digest = hash.toString();
        } catch (UnsupportedEncodingException e) {
            Timber.e(e,"Unsupported Encoding Exception");
        } catch (InvalidKeyException e) {
            Timber.e(e,"Invalid Key Exception");
        } catch (NoSuchAlgorithmException e) {
            Timber.e(e,"No Such Algorithm Exception");
        }

        return digest;
    }

    /**
     * The signing key is the rot13 form of the stored string.
     */
    private static String getCloudKey() {
        String s = "YOUR_CLOUD_KEY";

        s = rot13(s);

        return s;
    }

    /**
     * Rotates ASCII letters 13 places within their case and leaves all other characters as they
     * are, e.g. 'a' becomes 'n', 'N' becomes 'A' and '5' stays '5'. Applying it twice gives back
     * the input.
     */
    public static String rot13(String input) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if ((c >= 'a' && c <= 'm') || (c >= 'A' && c <= 'M')) {
                c += 13;

            } else if ((c >= 'n' && c <= 'z') || (c >= 'N' && c <= 'Z')) {
                c -= 13;
            }
            sb.append(c);
        }

        return sb.toString();
    }
}
