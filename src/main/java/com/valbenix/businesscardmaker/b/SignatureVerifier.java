/*
 * Checks that purchase data was signed with the private key matching a Base64, X.509-encoded RSA
 * public key, using SHA1withRSA. verifyPurchaseData is the entry point: it rejects empty inputs
 * and decodes the key, then verifySignature checks the Base64 signature over the data bytes.
 */
package com.valbenix.businesscardmaker.b;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {
    /**
     * A key that is not valid Base64 or not a valid X.509 RSA key throws IllegalArgumentException,
     * which verifyPurchaseData does not catch.
     */
    public static PublicKey decodePublicKey(String encodedKey) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(encodedKey, 0)));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A signature that is not valid Base64, or any verification exception, yields false rather
     * than an error.
     */
    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        byte[] decode;
        try {
            decode = Base64.decode(signature, 0);
        } catch (IllegalArgumentException unused) {
            return false;
        }
        try {
            Signature instance = Signature.getInstance("SHA1withRSA");
            instance.initVerify(publicKey);
            // getBytes() uses the default charset, UTF-8 on Android, so signedData must be exactly
            // the string that was signed.
            instance.update(signedData.getBytes());
            return instance.verify(decode);
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            return false;
        }
    }

    public static boolean verifyPurchaseData(String encodedPublicKey, String signedData, String signature) {
        return (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(encodedPublicKey) || TextUtils.isEmpty(signature) || !verifySignature(decodePublicKey(encodedPublicKey), signedData, signature)) ? false : true;
    }
}
