/*
 * Encrypts a JSON request, then checks that it decrypts to the same text with the key derived from
 * REQUEST_TOKEN. A key derived from any other token must throw GeneralSecurityException. The
 * fail() call raises an AssertionError, which the catch does not swallow.
 */
package com.valbenix.businesscardmaker.config.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.GeneralSecurityException;

@RunWith(RobolectricTestRunner.class)
public class CryptoHelperTest {
    private static final String JSON = "{\"securityDetails\":\"hash\",\"packageName\":\"com.valbenix.businesscardmaker\"}";

    @Test
    public void requestDecryptsWithItsTokenKeyAndNotWithAnother() throws Exception {
        String sealed = CryptoHelper.encrypt(JSON);
        assertEquals(JSON, CryptoHelper.decrypt(sealed, CryptoHelper.generateKey(CryptoHelper.REQUEST_TOKEN)));
        try {
            CryptoHelper.decrypt(sealed, CryptoHelper.generateKey("another token"));
            fail("a wrong key must not decrypt");
        } catch (GeneralSecurityException expected) {
        }
    }
}
