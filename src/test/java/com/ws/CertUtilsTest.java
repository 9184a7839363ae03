package com.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;

/**
 * Tests of the signing helpers.
 */
public class CertUtilsTest {

    @Test
    public void signedDataVerifiesAndAlteredDataDoesNot() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String data = "1001$1$0123456789$TRANS-1$1 Tổ chức";

        String signature = CertUtils.sign(data, CertUtils.base64(keys.getPrivate().getEncoded()));
        String publicKey = CertUtils.base64(keys.getPublic().getEncoded());

        assertTrue(CertUtils.verify(signature, CertUtils.getPublicKey(publicKey), data));
        assertTrue(CertUtils.verify(signature, CertUtils.getPublicKey2(publicKey), data));
        assertFalse(CertUtils.verify(signature, CertUtils.getPublicKey(publicKey), data + "2"));
    }

    @Test
    public void malformedPublicKeyGivesNull() {
        assertNull(CertUtils.getPublicKey2("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQ"));
    }

    @Test
    public void createKeyPairLogsAPairThatSignsAndVerifies() throws Exception {
        LogCapture log = LogCapture.of(CertUtils.class);
        CertUtils.createKeyPair();

        // the PKCS#8 private key, then the X.509 public key of a 1024-bit pair: 216 characters
        String keys = log.events.get(0).getRenderedMessage();
        String privateKey = keys.substring(0, keys.length() - 216);
        RSAPublicKey publicKey = (RSAPublicKey) CertUtils.getPublicKey(keys.substring(keys.length() - 216));
        assertEquals(1024, publicKey.getModulus().bitLength());
        assertTrue(CertUtils.verify(CertUtils.sign("data", privateKey), publicKey, "data"));
    }

    @Test
    public void sampleRunStopsAtTheWithheldKey() {
        LogCapture log = LogCapture.of(CertUtils.class);
        CertUtils.main(new String[0]);

        assertTrue(log.events.get(log.events.size() - 1).getThrowableInformation().getThrowable()
                instanceof InvalidKeyException);
    }

    @Test
    public void callIdsCountUp() {
        long first = CertUtils.getCALL_ID();
        assertEquals(first + 1, CertUtils.getCALL_ID());
    }
}
