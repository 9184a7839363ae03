package galvanix;

import com.ws.ToolSettings;

import iaik.pkcs.pkcs11.TokenException;

import java.awt.EventQueue;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * The tool that installs a certificate onto the USB token and reports the outcome to BCCS.
 */
public class ToolCapCtsBCCS {

    private static Logger logger = Logger.getLogger(ToolCapCtsBCCS.class);

    /** True while a dialog of the tool is shown. */
    public boolean isShowDialog;

    private SecureToken3 st;
    private Long reqId;
    private Long custType;
    private String uid;
    private String transId;
    private String cert;

    /**
     * Sets the tool's look and feel, the system's.
     */
    public static void initLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            logger.error("initLookAndFeel ERROR", e);
        }
    }

    /**
     * Checks if the user is logged in to the token.
     *
     * @return true, if logged in
     */
    public boolean checkHasLogined() {
        try {
            return st != null && st.isLoggedIn();
        } catch (TokenException e) {
            logger.error("checkHasLogined ERROR", e);
            return false;
        }
    }

    /**
     * @return the token
     */
    public SecureToken3 getSt() {
        return st;
    }

    /**
     * @return the certificate to install, PEM
     */
    public String getCertForAfterGetCert() {
        return cert;
    }

    /**
     * @return the request id
     */
    public Long getReqIdForAfterGetCert() {
        return reqId;
    }

    /**
     * @return the customer type
     */
    public Long getCustTypeForAfterGetCert() {
        return custType;
    }

    /**
     * @return the customer's tax code
     */
    public String getUidForAfterGetCert() {
        return uid;
    }

    /**
     * @return the transaction id
     */
    public String getTransIdForAfterGetCert() {
        return transId;
    }

    /**
     * @return the request id
     */
    public Long getReqIdForSendCSR() {
        return reqId;
    }

    /**
     * @return the customer type
     */
    public Long getCustTypeForSendCSR() {
        return custType;
    }

    /**
     * @return the customer's tax code
     */
    public String getUidForSendCSR() {
        return uid;
    }

    /**
     * @return the token's version, or null without a token
     * @throws TokenException the token cannot be asked
     */
    public String getCurrentVersionUsb() throws TokenException {
        return st == null ? null : st.getVersion();
    }

    /**
     * Installs a certificate onto the token.
     *
     * @param args request id, customer type (1 organisation, 2 person), tax code, transaction id,
     *            the certificate's PEM file, the token's PIN
     * @throws IOException the certificate's file cannot be read
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 5) {
            logger.error("Usage: ToolCapCtsBCCS requestId custType taxCode transId certFile [pin]");
            return;
        }
        initLookAndFeel();
        final ToolCapCtsBCCS tool = new ToolCapCtsBCCS();
        tool.reqId = Long.valueOf(args[0]);
        tool.custType = Long.valueOf(args[1]);
        tool.uid = args[2];
        tool.transId = args[3];
        tool.cert = new String(Files.readAllBytes(Paths.get(args[4])), StandardCharsets.ISO_8859_1);
        try {
            tool.st = new SecureToken3(ToolSettings.get("pkcs11.module", null));
            if (args.length > 5) {
                tool.st.login(args[5]);
            } else {
                logger.info("Chưa nhập mã PIN của USB Token");
            }
        } catch (Exception e) {
            logger.error("Đăng nhập USB Token không thành công", e);
        }

        EventQueue.invokeLater(new Runnable() {
            public void run() {
                final ProcessImportCertForm form = new ProcessImportCertForm();
                form.setTool(tool);
                form.resetForm();
                form.setLocationRelativeTo(null);
                form.setVisible(true);
                form.setIconImage(new ImageIcon("images/ic_viettel_32.png").getImage());
                form.setTitle("Viettel-CA Tool Version 1.0");
                new Thread(new Runnable() {
                    public void run() {
                        form.importCert();
                    }
                }).start();
            }
        });
    }
}
