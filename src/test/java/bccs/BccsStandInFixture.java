package bccs;

import com.ws.CertUtils;

import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.xml.ws.Endpoint;

/**
 * Starts a BCCS stand-in on a free loopback port and points the tool at it with a new key pair.
 */
public class BccsStandInFixture {

    /**
     * Starts a stand-in and sets the settings bccs.url and bccs.privateKey for it.
     *
     * @return the stand-in
     * @throws Exception the exception
     */
    public static BccsStandIn start() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair toolKeys = generator.generateKeyPair();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        BccsStandIn standIn = new BccsStandIn(toolKeys.getPublic());
        Endpoint.publish("http://localhost:" + port + "/bccs", standIn);
        System.setProperty("bccs.url", "http://localhost:" + port + "/bccs?wsdl");
        System.setProperty("bccs.privateKey", CertUtils.base64(toolKeys.getPrivate().getEncoded()));
        return standIn;
    }
}
