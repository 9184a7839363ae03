/*
 * Runs ToolCapCtsBCCS.main end to end against a SoftHSM2 token made under target and a
 * BccsStandIn, and checks the status each run reports. Setup needs the SOFTHSM2_CONF variable,
 * softhsm2-util and openssl on the path, and a pkcs11.module setting naming the SoftHSM library.
 * Each test uses its own transaction id and waits for its deactivation, since the service and the
 * token are shared by all tests.
 */
package galvanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bccs.BccsStandIn;
import bccs.BccsStandInFixture;

import com.ws.Constants;
import com.ws.ToolSettings;

import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests of the tool's start on a SoftHSM token of its own, with the BCCS stand-in.
 */
public class ToolCapCtsBCCSTest {

    private static final String PIN = "123456";
    private static Path dir;
    private static BccsStandIn standIn;

    /**
     * Makes a token holding a key pair, a certificate for it, and one for another key.
     */
    @BeforeClass
    public static void makeTokenAndStandIn() throws Exception {
        dir = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "token").toAbsolutePath();
        Files.createDirectory(dir.resolve("tokens"));
        // Overwrites the file that SOFTHSM2_CONF names, so the token lives in this temporary
        // directory.
        Files.write(Paths.get(System.getenv("SOFTHSM2_CONF")),
                ("directories.tokendir = " + dir.resolve("tokens") + "\n").getBytes(StandardCharsets.UTF_8));
        run("softhsm2-util", "--init-token", "--free", "--label", "test", "--so-pin", "11111111", "--pin", PIN);
        for (String name : new String[] {"user", "other"}) {
            run("openssl", "genpkey", "-algorithm", "RSA", "-out", name + ".key");
            run("openssl", "req", "-new", "-x509", "-key", name + ".key", "-subj", "/CN=" + name, "-days", "1",
                    "-out", name + ".pem");
        }
        // Only the user key goes on the token, with id 0102; other.pem thus certifies a key the
        // token lacks.
        run("softhsm2-util", "--import", "user.key", "--token", "test", "--label", "user", "--id", "0102",
                "--pin", PIN);
        // Text that CertificateFactory cannot parse as a certificate.
        Files.write(dir.resolve("text.pem"), "no certificate".getBytes(StandardCharsets.UTF_8));
        standIn = BccsStandInFixture.start();
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start();
        // Fails with the command line as message when the command exits with a code other than
        // zero.
        assertEquals(String.join(" ", command), 0, process.waitFor());
    }

    /**
     * Starts the tool with a certificate file and waits until BCCS has ended the transaction.
     *
     * @return the status BCCS got
     */
    private static Long install(String transId, String certFile) throws Exception {
        // Arguments: request id 3001, customer type 1, tax code, transaction id, certificate file,
        // PIN; main returns before the import, which runs on its own thread.
        ToolCapCtsBCCS.main(new String[] {"3001", "1", "0123456789", transId, dir.resolve(certFile).toString(), PIN});
        // Polls up to 300 times at 100 ms, about 30 seconds.
        for (int i = 0; i < 300 && !standIn.isDeactivated(transId); i++) {
            Thread.sleep(100);
        }
        assertTrue(standIn.isDeactivated(transId));
        // Null if the form reported no status.
        return standIn.getStatus(transId);
    }

    @Test
    public void certificateLandsBesideItsKey() throws Exception {
        assertEquals(Constants.STATUS_IMPORT_CTS_SUCCESS, install("TRANS-1", "user.pem"));

        iaik.pkcs.pkcs11.Module module = iaik.pkcs.pkcs11.Module.getInstance(ToolSettings.get("pkcs11.module", null));
        module.initialize(null);
        Session session = module.getSlotList(iaik.pkcs.pkcs11.Module.SlotRequirement.TOKEN_PRESENT)[0].getToken()
                .openSession(Token.SessionType.SERIAL_SESSION, Token.SessionReadWriteBehavior.RO_SESSION, null, null);
        session.findObjectsInit(new X509PublicKeyCertificate());
        PKCS11Object[] certs = session.findObjects(10);
        session.findObjectsFinal();
        // Exactly one certificate, since only user.pem matches a key on the token, and its CKA_ID
        // is copied from that key, bytes 1 and 2.
        assertEquals(1, certs.length);
        assertArrayEquals(new byte[] {1, 2}, ((X509PublicKeyCertificate) certs[0]).getId().getByteArrayValue());
    }

    @Test
    public void textThatIsNoCertificateSendsStatus2() throws Exception {
        assertEquals(Constants.STATUS_IMPORT_CTS_FAIL_INVALID_CERT, install("TRANS-2", "text.pem"));
    }

    @Test
    public void certificateForAnotherKeySendsStatus3() throws Exception {
        assertEquals(Constants.STATUS_IMPORT_CTS_FAIL_INVALID_KEY_PAIR, install("TRANS-3", "other.pem"));
    }
}
