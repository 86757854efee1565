package com.miratia.app.utils;

import android.util.Base64;

import com.adobe.rm.DevicePaths;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the password and session id kept in AccountManager: AES/GCM under a key derived from
 * the key text, a fresh IV per value, stored as Base64 of IV followed by cipher text and tag.
 */
public class SecurityUtil {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /**
     * The key text is the device id DevicePaths.init sets up at start (ANDROID_ID, or a random id
     * kept per install), so it is null before init.
     */
    public static String getEncryptionKey() {
        return DevicePaths.getDeviceSerialAndroid();
    }

    public static String encrypt(String key, String plain) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] stored = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, stored, IV_LENGTH, sealed.length);
        return Base64.encodeToString(stored, Base64.NO_WRAP);
    }

    /**
     * Throws when the text was not made by encrypt with the same key.
     */
    public static String decrypt(String key, String cipherText) throws Exception {
        byte[] stored = Base64.decode(cipherText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, stored, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
