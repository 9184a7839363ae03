package galvanix;

import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.State;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.UnsupportedAttributeException;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.RSAPrivateKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import org.apache.log4j.Logger;

/**
 * The USB token, reached over PKCS#11.
 */
public class SecureToken3 {

    private static Logger logger = Logger.getLogger(SecureToken3.class);

    /** The session opened last; importCertificate works in it. */
    private static Session session;

    private Token token;

    /**
     * Opens a read-write session on the first token of the PKCS#11 module.
     *
     * @param modulePath the path of the PKCS#11 module
     * @throws IOException the module cannot be loaded
     * @throws TokenException the token cannot be opened
     */
    public SecureToken3(String modulePath) throws IOException, TokenException {
        iaik.pkcs.pkcs11.Module module = iaik.pkcs.pkcs11.Module.getInstance(modulePath);
        module.initialize(null);
        Slot[] slots = module.getSlotList(iaik.pkcs.pkcs11.Module.SlotRequirement.TOKEN_PRESENT);
        if (slots.length == 0) {
            throw new TokenException("Không tìm thấy USB Token");
        }
        token = slots[0].getToken();
        session = token.openSession(Token.SessionType.SERIAL_SESSION,
                Token.SessionReadWriteBehavior.RW_SESSION, null, null);
    }

    /**
     * Logs the user in to the token.
     *
     * @param pin the user's PIN
     * @throws TokenException the PIN is wrong or the token refuses the login
     */
    public void login(String pin) throws TokenException {
        session.login(Session.UserType.USER, pin.toCharArray());
    }

    /**
     * Checks if the user is logged in to the token.
     *
     * @return true, if logged in
     * @throws TokenException the token cannot be asked
     */
    public boolean isLoggedIn() throws TokenException {
        return State.RW_USER_FUNCTIONS.equals(session.getSessionInfo().getState());
    }

    /**
     * Gets the version of the token.
     *
     * @return the hardware version that the token reports
     * @throws TokenException the token cannot be asked
     */
    public String getVersion() throws TokenException {
        return token.getTokenInfo().getHardwareVersion().toString();
    }

    /**
     * Writes a certificate onto the token, beside the private key of its key pair.
     *
     * @param certData the certificate, PEM
     * @throws CertificateException the text is not a certificate
     * @throws NoSuchProviderException the exception
     * @throws FileNotFoundException the exception
     * @throws TokenException the token refuses the certificate
     * @throws NoSuchAlgorithmException the exception
     * @throws UnsupportedAttributeException the exception
     * @throws NotConformKeyPaireException the private key of the certificate is not on the token
     */
    public static void importCertificate(String certData) throws CertificateException, NoSuchProviderException,
            FileNotFoundException, TokenException, NoSuchAlgorithmException, UnsupportedAttributeException,
            NotConformKeyPaireException {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(certData.getBytes(StandardCharsets.ISO_8859_1)));
        PublicKey publicKey = cert.getPublicKey();
        RSAPrivateKey key = null;
        if (publicKey instanceof RSAPublicKey) {
            key = findPrivateKey(((RSAPublicKey) publicKey).getModulus());
        }
        if (key == null) {
            throw new NotConformKeyPaireException("Không tìm thấy cặp khóa tương ứng với CTS");
        }

        // CKA_SERIAL_NUMBER holds the DER encoding of the serial number's INTEGER
        byte[] serial = cert.getSerialNumber().toByteArray();
        byte[] serialDer = new byte[serial.length + 2];
        serialDer[0] = 0x02;
        serialDer[1] = (byte) serial.length;
        System.arraycopy(serial, 0, serialDer, 2, serial.length);

        X509PublicKeyCertificate certObject = new X509PublicKeyCertificate();
        certObject.getToken().setBooleanValue(Boolean.TRUE);
        certObject.getPrivate().setBooleanValue(Boolean.FALSE);
        certObject.getId().setByteArrayValue(key.getId().getByteArrayValue());
        certObject.getLabel().setCharArrayValue(cert.getSubjectX500Principal().getName().toCharArray());
        certObject.getSubject().setByteArrayValue(cert.getSubjectX500Principal().getEncoded());
        certObject.getIssuer().setByteArrayValue(cert.getIssuerX500Principal().getEncoded());
        certObject.getSerialNumber().setByteArrayValue(serialDer);
        certObject.getValue().setByteArrayValue(cert.getEncoded());
        session.createObject(certObject);
        logger.info("Đã ghi chứng thư số lên USB Token: " + cert.getSubjectX500Principal().getName());
    }

    /**
     * Finds the token's RSA private key with the given modulus.
     *
     * @param modulus the modulus
     * @return the private key, or null if there is none
     * @throws TokenException the token cannot be searched
     */
    private static RSAPrivateKey findPrivateKey(BigInteger modulus) throws TokenException {
        session.findObjectsInit(new RSAPrivateKey());
        try {
            for (PKCS11Object[] found = session.findObjects(1); found.length > 0; found = session.findObjects(1)) {
                RSAPrivateKey key = (RSAPrivateKey) found[0];
                byte[] keyModulus = key.getModulus().getByteArrayValue();
                if (keyModulus != null && modulus.equals(new BigInteger(1, keyModulus))) {
                    return key;
                }
            }
        } finally {
            session.findObjectsFinal();
        }
        return null;
    }
}
