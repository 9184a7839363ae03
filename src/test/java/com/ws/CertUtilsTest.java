/*
 * Tests CertUtils: a signature round trip with a fresh 1024-bit RSA pair, null for a malformed
 * public key, that createKeyPair logs only a 2048-bit public key, how main ends without arguments,
 * and that call ids count up. Keys pass as Base64 of their encoded forms, as BccsStandInFixture
 * passes them.
 */
package com.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.util.encoders.DecoderException;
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

        // Both key parsers must give a key that verifies the signature, and one extra character in
        // the data must make it fail.
        assertTrue(CertUtils.verify(signature, CertUtils.getPublicKey(publicKey), data));
        assertTrue(CertUtils.verify(signature, CertUtils.getPublicKey2(publicKey), data));
        assertFalse(CertUtils.verify(signature, CertUtils.getPublicKey(publicKey), data + "2"));
    }

    @Test
    public void malformedPublicKeyGivesNull() {
        // getPublicKey2 must answer null, not throw, for text that is no valid key.
        assertNull(CertUtils.getPublicKey2("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQ"));
    }

    @Test
    public void createKeyPairLogsOnlyThePublicKeyOfA2048BitPair() throws Exception {
        LogCapture log = LogCapture.of(CertUtils.class);
        CertUtils.createKeyPair();

        // the whole message is the X.509 public key: the private key stays out of the log
        RSAPublicKey publicKey = (RSAPublicKey) CertUtils.getPublicKey(log.events.get(0).getRenderedMessage());
        assertEquals(2048, publicKey.getModulus().bitLength());
    }

    @Test
    public void sampleRunStopsAtTheWithheldKey() {
        LogCapture log = LogCapture.of(CertUtils.class);
        CertUtils.main(new String[0]);

        // The last event logged must carry a Bouncy Castle DecoderException.
        assertTrue(log.events.get(log.events.size() - 1).getThrowableInformation().getThrowable()
                instanceof DecoderException);
    }

    @Test
    public void callIdsCountUp() {
        long first = CertUtils.getCALL_ID();
        // Holds only if no other thread takes an id between the two calls; for example 5 then 6.
        assertEquals(first + 1, CertUtils.getCALL_ID());
    }
}
