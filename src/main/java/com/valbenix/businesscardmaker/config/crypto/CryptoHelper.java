package com.valbenix.businesscardmaker.config.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ad-config protocol between the app and its server. A key is the SHA-256 of a token's UTF-8
 * bytes, Base64 encoded. A message is AES-256-GCM (no padding, 128-bit tag) under that key, sent as
 * Base64 of a random 12-byte IV followed by the ciphertext and tag. The request is encrypted
 * under the key of REQUEST_TOKEN; the answer's data under the key of the token sent beside it.
 */
public class CryptoHelper {

    /**
     * Requests are always sealed under the key of this token, so the server has to derive the same
     * key from the same string.
     */
    public static final String REQUEST_TOKEN = "com.valbenix.businesscardmaker";

    public static String encrypt(String plain) {
        try {
            return encrypt(plain, generateKey(REQUEST_TOKEN));
        } catch (GeneralSecurityException e) {
            // The token and the cipher are fixed here, so a failure is turned into an unchecked
            // exception instead of being passed to callers.
            throw new IllegalStateException(e);
        }
    }

    private static String encrypt(String plain, String key) throws GeneralSecurityException {
        // GCM needs a fresh IV for every message under one key, so each call draws 12 new random
        // bytes.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        // The result is the ciphertext followed by the 16-byte tag, so the message is 12 + length
        // + 16 bytes long.
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] message = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, message, 0, iv.length);
        System.arraycopy(sealed, 0, message, iv.length, sealed.length);
        return Base64.encodeToString(message, Base64.NO_WRAP);
    }

    public static String generateKey(String token) throws GeneralSecurityException {
        // The 32-byte digest is exactly an AES-256 key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /**
     * Throws when the key is not the one the data was sealed with.
     */
    public static String decrypt(String data, String key) throws GeneralSecurityException {
        byte[] message = Base64.decode(data, Base64.DEFAULT);
        byte[] iv = new byte[12];
        System.arraycopy(message, 0, iv, 0, iv.length);
        // A wrong key or altered data fails the tag check with AEADBadTagException, which is a
        // GeneralSecurityException. Data shorter than 12 bytes throws from arraycopy instead.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(message, iv.length, message.length - iv.length);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
