/*
 * Encrypts and decrypts text with AES-GCM. encrypt and decrypt must be given the same key text,
 * and decrypt expects exactly the Base64 layout that encryptBytes writes.
 */
package com.ew.commonlogsdk.util;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a key made from the SHA-256 of the key text. The result is Base64 of a random IV
 * followed by the cipher text, so a wrong key or a changed text fails to decrypt.
 */
public final class CryptoUtils {
    /**
     * decrypt reads back this same length, so both sides must agree on it.
     */
    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtils() {
    }

    public static String encrypt(String str, String key) throws Exception {
        return encryptBytes(str.getBytes(StandardCharsets.UTF_8), key);
    }

    public static String encryptBytes(byte[] bytes, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV for every call means the same text and key give a different result each time.
        RANDOM.nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(bytes);
        // The layout is the IV, then the cipher text with its 16-byte tag. A 5-byte text gives
        // 12+5+16=33 bytes, which is 44 Base64 characters with no line breaks.
        return Base64.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(), Base64.NO_WRAP);
    }

    public static String decrypt(String str, String key) throws Exception {
        byte[] all = Base64.decode(str, Base64.NO_WRAP);
        byte[] iv = new byte[IV_LENGTH];
        System.arraycopy(all, 0, iv, 0, IV_LENGTH);
        // doFinal checks the tag, so a wrong key or altered data throws instead of returning text.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // SHA-256 always gives 32 bytes, so any key text yields an AES-256 key.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
