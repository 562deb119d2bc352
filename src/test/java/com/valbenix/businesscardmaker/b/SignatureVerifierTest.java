/*
 * Signs a fixed purchase JSON with SHA1withRSA using a fresh 1024-bit RSA key pair. It then checks
 * verifyPurchaseData, which takes the key and the signature as Base64 strings. The matching key,
 * data and signature are accepted. A flipped signature bit, changed data, an empty key or an empty
 * signature are each refused.
 */
package com.valbenix.businesscardmaker.b;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class SignatureVerifierTest {
    private static final String DATA = "{\"productId\":\"com.valbenix.businesscardmaker.premium\"}";

    @Test
    public void acceptsMatchingKeyAndRefusesTamperedOrEmptyInput() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(DATA.getBytes());
        byte[] signed = signer.sign();
        // The public key is passed as its Base64 X.509 encoding, and NO_WRAP keeps the string on
        // one line with no line breaks.
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String signature = Base64.encodeToString(signed, Base64.NO_WRAP);

        assertTrue(SignatureVerifier.verifyPurchaseData(key, DATA, signature));

        // Flipping the lowest bit of the first signature byte is enough to make verification fail.
        signed[0] ^= 1;
        assertFalse(SignatureVerifier.verifyPurchaseData(key, DATA, Base64.encodeToString(signed, Base64.NO_WRAP)));
        assertFalse(SignatureVerifier.verifyPurchaseData(key, DATA.replace("premium", "free"), signature));
        assertFalse(SignatureVerifier.verifyPurchaseData("", DATA, signature));
        assertFalse(SignatureVerifier.verifyPurchaseData(key, DATA, ""));
    }
}
