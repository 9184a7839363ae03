/*
 * A Swing window that shows progress while a certificate fetched by a ToolCapCtsBCCS instance is
 * written to a token, then reports the outcome through BccsWS. A caller injects the tool with
 * setTool, calls resetForm to fill the request, customer-type and id labels, then calls
 * importCert. importCert checks the login, fetches the certificate data from the tool, hands it to
 * SecureToken3.importCertificate, and on every exit path calls updateStatusImportCertBCCSWs with a
 * status code from Constants. Label and progress changes are posted to the event dispatch thread,
 * while the remote calls and sleeps run on the calling thread.
 */
package galvanix;

import com.viettel.ca.ws.RequestToolGetCertResponse;
import com.ws.BccsWS;
import com.ws.Constants;
import com.ws.ResponseCode;

import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.UnsupportedAttributeException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.commons.lang.WordUtils;
import org.apache.log4j.Logger;

/**
 * Frame holding one white panel laid out with GroupLayout; the text and progress values set in
 * initComponents are replaced at run time by resetForm and importCert.
 */
public class ProcessImportCertForm extends JFrame {

    /**
     * Log4j logger shared by all instances; main reports look-and-feel failures through
     * java.util.logging instead.
     */
    private static Logger logger = Logger.getLogger(ProcessImportCertForm.class);
    /**
     * Injected through setTool and null until then; importCert, updateStatusImportCertBCCSWs and
     * resetForm read every value and flag they need from it.
     */
    private ToolCapCtsBCCS tool;
    private JLabel custTypeLabel;
    private JLabel infoLabel;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    /**
     * Shows the same number as progressBar followed by a percent sign; both are always set
     * together in this class.
     */
    private JLabel percentProcessLabel;
    private JProgressBar progressBar;
    private JLabel reqIdLabel;
    /**
     * Static caption for the id row; uidValueLabel beside it carries the value taken from the
     * tool.
     */
    private JLabel uidLabel;
    private JLabel uidValueLabel;
    /**
     * Holds the token version text, set from getCurrentVersionUsb in resetForm.
     */
    private JLabel versionUsbGenCertLable;

    /**
     * Builds and packs the components only; the frame is neither positioned nor shown here, so the
     * caller does both, as main does.
     */
    public ProcessImportCertForm() {
        initComponents();

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created before any layout group refers to it, since GroupLayout adds
        // the components it is given to the panel.
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        versionUsbGenCertLable = new JLabel();
        jLabel9 = new JLabel();
        jLabel11 = new JLabel();
        uidLabel = new JLabel();
        custTypeLabel = new JLabel();
        reqIdLabel = new JLabel();
        uidValueLabel = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel4 = new JLabel();
        infoLabel = new JLabel();
        percentProcessLabel = new JLabel();
        progressBar = new JProgressBar();
        jSeparator2 = new JSeparator();

        // Closing the window ends the whole JVM, not just this frame.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setBackground(Color.WHITE);
        setResizable(false);
        // The listener only forwards the closing event to formWindowClosing, which runs before the
        // exit-on-close action.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBackground(Color.WHITE);
        jPanel1.setFont(new Font("Times New Roman", Font.PLAIN, 14));
        // The 600 by 500 preferred size, not the component sizes, fixes the packed frame size,
        // because the content-pane layout keeps the panel at its preferred size.
        jPanel1.setPreferredSize(new Dimension(600, 500));

        jLabel2.setFont(new Font("Tahoma", Font.BOLD, 16));
        jLabel2.setForeground(new Color(33, 33, 33));
        jLabel2.setText("Xác thực thành công!");

        jLabel3.setFont(new Font("Tahoma", Font.BOLD, 16));
        jLabel3.setForeground(new Color(33, 33, 33));
        jLabel3.setText("Cài đặt Chứng thứ số cho USB Token Viettel-CA:"); // NOI18N

        versionUsbGenCertLable.setFont(new Font("Tahoma", Font.BOLD, 16));
        versionUsbGenCertLable.setForeground(new Color(51, 153, 255));
        // Placeholder text; resetForm replaces it with getCurrentVersionUsb from the tool.
        versionUsbGenCertLable.setText("V1"); // NOI18N

        jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 14));
        jLabel9.setText("Mã yêu cầu:");

        jLabel11.setFont(new Font("Tahoma", Font.PLAIN, 14));
        jLabel11.setText("Phân khúc khách hàng:");

        uidLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        uidLabel.setText("Mã số thuế:");

        custTypeLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        custTypeLabel.setForeground(new Color(33, 33, 33));
        custTypeLabel.setText("Tổ chức");

        reqIdLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        reqIdLabel.setForeground(new Color(33, 33, 33));
        // The request id and the tax-code texts here are design-time samples that resetForm
        // overwrites.
        reqIdLabel.setText("653213");

        uidValueLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        uidValueLabel.setForeground(new Color(33, 33, 33));
        uidValueLabel.setText("123456789");

        jLabel4.setFont(new Font("Tahoma", Font.BOLD, 16));
        jLabel4.setForeground(new Color(33, 33, 33));
        jLabel4.setText("Hệ thống đang xử lý");

        infoLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        infoLabel.setText("Thông tin đang xử lý....");

        percentProcessLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        percentProcessLabel.setText("65%");

        progressBar.setBackground(Color.WHITE);
        // Starts at 65 to match the 65% label text; resetForm sets both back to 0.
        progressBar.setValue(65);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally the content starts after a 31 pixel gap and the progress bar is fixed at
        // 540, so with the minimum 29 pixel trailing gap the row is 31 + 540 + 29 = 600, the
        // panel's preferred width; the separators span the full width.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jSeparator1)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(31, 31, 31)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addComponent(percentProcessLabel)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addComponent(infoLabel)
                .addComponent(jLabel4)
                .addComponent(jLabel2)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel3)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(versionUsbGenCertLable))
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                .addComponent(jLabel11)
                .addComponent(jLabel9, Alignment.LEADING))
                .addComponent(uidLabel))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addComponent(uidValueLabel)
                .addComponent(custTypeLabel)
                .addComponent(reqIdLabel)))))
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 540, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(29, Short.MAX_VALUE))
                .addComponent(jSeparator2));
        // Vertically: header lines, the three label/value rows aligned on their baselines with 18
        // pixel gaps, a separator, the status heading and text, then the bar, the percent text and
        // a closing separator; the gap before the bar stretches up to Short.MAX_VALUE, so spare
        // height collects there.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(28, 28, 28)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addComponent(versionUsbGenCertLable, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))
                .addGap(27, 27, 27)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(jLabel9)
                .addComponent(reqIdLabel))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(jLabel11)
                .addComponent(custTypeLabel))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(uidLabel)
                .addComponent(uidValueLabel))
                .addGap(57, 57, 57)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(infoLabel)
                .addPreferredGap(ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(percentProcessLabel)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGap(73, 73, 73)));

        // The content pane keeps the panel at its preferred size and puts any extra space in
        // zero-minimum gaps after it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE)));

        // pack sizes the frame to the layouts above, so getWidth and getHeight are valid when main
        // centres the frame.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
    }//GEN-LAST:event_formWindowClosing

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Installs Nimbus if it is among the installed looks; if it is absent the loop ends
            // without a change and the default look stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each of the four failure kinds is logged at SEVERE and the program carries on with
            // the current look and feel.
            java.util.logging.Logger.getLogger(ProcessImportCertForm.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(ProcessImportCertForm.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(ProcessImportCertForm.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(ProcessImportCertForm.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {
            // Builds and shows the frame on the event dispatch thread, as Swing components must be
            // created and changed there.
            public void run() {
                // Runs after the Nimbus step above, so whatever look it sets is the one in effect
                // when the form is built.
                ToolCapCtsBCCS.initLookAndFeel();
                ProcessImportCertForm form = new ProcessImportCertForm();
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Dimension screenSize = toolkit.getScreenSize();
                // Centres the frame: for a 1366 pixel wide screen and a 606 pixel wide frame, x =
                // (1366 - 606) / 2 = 380; y is found the same way from the heights.
                int x = (screenSize.width - form.getWidth()) / 2;
                int y = (screenSize.height - form.getHeight()) / 2;
                form.setLocation(x, y);
                form.setVisible(true);
                // A relative file name, so the icon is read relative to the process's working
                // directory.
                ImageIcon img = new ImageIcon("images/ic_viettel_32.png");
                form.setIconImage(img.getImage());
                // The frame launched this way has no tool set, so only the layout with its
                // design-time texts is shown until setTool and resetForm are called.
                form.setTitle("Viettel-CA Tool Version 1.0");
            }
        });
    }

    /**
     * Thực hiện Import Cert CTS
     */
    public boolean importCert() {
        // Returns false if the tool reports no login or if one of the seven caught exception types
        // is thrown by the import; any other runtime exception propagates to the caller, and true
        // is returned only after the import and the success status update finish.
        logger.info("begin importCert");

        // Label updates are queued to the event dispatch thread; if importCert itself runs on that
        // thread they only appear after it returns.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                logger.info("Kiểm tra trạng thái đăng nhập...");
                infoLabel.setText("Kiểm tra trạng thái đăng nhập...");
            }
        });

        try {
            // Pauses the calling thread for half a second after each queued update; an
            // interruption is only logged, and the sleep clears the thread's interrupt flag when
            // it throws.
            Thread.sleep(500);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        // KIỂM TRA XEM CÔNG CỤ ĐÃ ĐƯỢC ĐĂNG NHẬP
        if (!getTool().checkHasLogined()) {
            // LOG GHI NHẬN
            logger.info("Bạn chưa thực hiện đăng nhập vào Token Manager");
            // CẬP NHẬT TRẠNG THÁI
            this.updateStatusImportCertBCCSWs(Constants.STATUS_IMPORT_CTS_FAIL);
            // The flag is true exactly while this modal dialog is open, because showMessageDialog
            // blocks the calling thread until the user closes it.
            getTool().isShowDialog = true;
            JOptionPane.showMessageDialog(null, "Bạn chưa thực hiện đăng nhập vào Token Manager", "Thông báo", JOptionPane.INFORMATION_MESSAGE);
            getTool().isShowDialog = false;
            return false;
        }

        // Reached only when checkHasLogined returned true; the failure branch above has already
        // reported STATUS_IMPORT_CTS_FAIL and returned.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                logger.info("Bắt đầu thực hiện cài đặt chứng thư số...");
                infoLabel.setText("Bắt đầu thực hiện cài đặt chứng thư số...");
            }
        });

        try {
            Thread.sleep(500);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        String certData;

        // lấy Cert
        logger.info("Begin getCertForAfterGetCert");
        // The certificate data comes from the tool's after-get-cert values, the same group
        // updateStatusImportCertBCCSWs reads its request id, customer type, code and transId from.
        certData = getTool().getCertForAfterGetCert();
        logger.info("End getCertForAfterGetCert: certData:\n" + certData);

        // Every catch below follows one pattern: log, report a status through
        // updateStatusImportCertBCCSWs on this thread, queue a failure text and dialog, sleep,
        // return false.
        try {
            logger.info("Begin importCertificate");
            getTool().getSt();
            SecureToken3.importCertificate(certData);
            logger.info("End importCertificate");
        } catch (CertificateException ex) {
            logger.error(ex.getMessage(), ex);
            // A CertificateException is the one import failure reported with
            // STATUS_IMPORT_CTS_FAIL_INVALID_CERT; the other generic failures send
            // STATUS_IMPORT_CTS_FAIL.
            this.updateStatusImportCertBCCSWs(Constants.STATUS_IMPORT_CTS_FAIL_INVALID_CERT);
            // Here the dialog is queued, so the isShowDialog flag is set and cleared on the event
            // dispatch thread, and this method returns false without waiting for the user to close
            // the dialog.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    infoLabel.setText("Cài đặt chứng thư số không thành công...");
                    getTool().isShowDialog = true;
                    JOptionPane.showMessageDialog(null, "Cài đặt chứng thư số không thành công", "Thông báo", JOptionPane.INFORMATION_MESSAGE);
                    getTool().isShowDialog = false;
                }
            });
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
            return false;
        } catch (NoSuchProviderException ex) {
            logger.error(ex.getMessage(), ex);
            // From here on each catch reports STATUS_IMPORT_CTS_FAIL and shows the same generic
            // failure text.
            this.updateStatusImportCertBCCSWs(Constants.STATUS_IMPORT_CTS_FAIL);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    infoLabel.setText("Cài đặt chứng thư số không thành công...");
                    getTool().isShowDialog = true;
                    JOptionPane.showMessageDialog(null, "Cài đặt chứng thư số không thành công", "Thông báo", JOptionPane.INFORMATION_MESSAGE);
                    getTool().isShowDialog = false;
                }
            });
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
            return false;
        } catch (FileNotFoundException ex) {
            logger.error(ex.getMessage(), ex);
            this.updateStatusImportCertBCCSWs(Constants.STATUS_IMPORT_CTS_FAIL);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    infoLabel.setText("Cài đặt chứng thư số không thành công...");
                    getTool().isShowDialog = true;
                    JOptionPane.showMessageDialog(null, "Cài đặt chứng thư số không thành công", "Thông báo", JOptionPane.INFORMATION_MESSAGE);
                    getTool().isShowDialog = false;
                }
            });
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
            return false;
        } catch (TokenException ex) {
            logger.error(ex.getMessage(), ex);
            this.updateStatusImportCertBCCSWs(Constants.STATUS_IMPORT_CTS_FAIL);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    infoLabel.setText("Cài đặt chứng thư số không thành công...");
                    getTool().isShowDialog = true;
                    JOptionPane.showMessageDialog(null, "Cài đặt chứng thư số không thành công", "Thông báo", JOptionPane.INFORMATION_MESSAGE);
                    getTool().isShowDialog = false;
                }
            });
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
            return false;
        } catch (NoSuchAlgorithmException ex) {
            logger.error(ex.getMessage(), ex);
            this.updateStatusImportCertBCCSWs(Constants.STATUS_IMPORT_CTS_FAIL);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    infoLabel.setText("Cài đặt chứng thư số không thành công...");
                    getTool().isShowDialog = true;
                    JOptionPane.showMessageDialog(null, "Cài đặt chứng thư số không thành công", "Thông báo", JOptionPane.INFORMATION_MESSAGE);
                    getTool().isShowDialog = false;
                }
            });
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
            return false;
        } catch (UnsupportedAttributeException ex) {
            logger.error(ex.getMessage(), ex);
            this.updateStatusImportCertBCCSWs(Constants.STATUS_IMPORT_CTS_FAIL);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    infoLabel.setText("Cài đặt chứng thư số không thành công...");
                    getTool().isShowDialog = true;
                    JOptionPane.showMessageDialog(null, "Cài đặt chứng thư số không thành công", "Thông báo", JOptionPane.INFORMATION_MESSAGE);
                    getTool().isShowDialog = false;
                }
            });
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
            return false;
        } catch (NotConformKeyPaireException ex) {
            logger.error(ex.getMessage(), ex);
            // A key-pair mismatch gets its own status, STATUS_IMPORT_CTS_FAIL_INVALID_KEY_PAIR,
            // and its own longer message in both the label and the dialog.
            this.updateStatusImportCertBCCSWs(Constants.STATUS_IMPORT_CTS_FAIL_INVALID_KEY_PAIR);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    infoLabel.setText("Cài đặt chứng thư số không thành công: Không tìm thấy cặp khóa tương ứng với CTS");
                    getTool().isShowDialog = true;
                    JOptionPane.showMessageDialog(null, "Cài đặt chứng thư số không thành công: Không tìm thấy cặp khóa tương ứng với CTS", "Thông báo", JOptionPane.INFORMATION_MESSAGE);
                    getTool().isShowDialog = false;
                }
            });
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
            return false;
        }

        logger.info("Hoàn thành cài đặt chứng thư số...");
        // The success status is sent before the progress update is queued, so the remote update
        // and transId deactivation finish before the 50% state is posted.
        this.updateStatusImportCertBCCSWs(Constants.STATUS_IMPORT_CTS_SUCCESS);

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The success path sets the bar and the percent label to the same value, 50.
                progressBar.setValue(50);
                percentProcessLabel.setText("50%");
                infoLabel.setText("Hoàn thành cài đặt chứng thư số...");
            }
        });

        try {
            Thread.sleep(500);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        // Returning true tells the caller that importCertificate returned without throwing; the
        // outcome of the status update is only logged.
        return true;

    }

    /**
     * Cập nhật trại thái cài đặt CTS
     *
     * @param statusImportCts trạng thái cài đặt CTS gửi lên BCCS
     */
    public void updateStatusImportCertBCCSWs(Long statusImportCts) {

        // The outer catch covers reading the four values from the tool, for example when no tool
        // has been set; the two inner blocks are separate so that a failed status update still
        // lets the transId deactivation run.
        try {
            String logInfo = "";
            // All four arguments come from the tool's after-get-cert group, matching the
            // certificate that importCert installed.
            Long requestId = getTool().getReqIdForAfterGetCert();
            Long custType = getTool().getCustTypeForAfterGetCert();
            String customerCode = getTool().getUidForAfterGetCert();
            String transId = getTool().getTransIdForAfterGetCert();

            // CẬP NHẬT PHÍA BCCS
            try {
                // Success is counted only when the response and its error code are non-null and
                // the code equals ResponseCode.SUCCESS_TOOL_00's value; a null response and any
                // other code are logged as separate failure cases.
                RequestToolGetCertResponse responseUpdateStatus = BccsWS.updateStatus(logInfo, requestId, custType, customerCode, transId, statusImportCts);
                if (responseUpdateStatus != null
                        && responseUpdateStatus.getErrorCode() != null
                        && ResponseCode.SUCCESS_TOOL_00.getValue().equals(responseUpdateStatus.getErrorCode())) {
                    logger.info("Cập nhật trạng thái cài đặt CTS thành công");
                } else if (responseUpdateStatus == null) {
                    logger.info("Cập nhật trạng thái cài đặt CTS không thành công");
                } else {
                    // WordUtils.wrap breaks the code and description at 60 columns so long server
                    // texts stay readable in the log.
                    logger.info("Cập nhật trạng thái cài đặt CTS không thành công\n"
                            + "- Mã lỗi: " + WordUtils.wrap(responseUpdateStatus.getErrorCode(), 60) + "\n"
                            + "- Mô tả lỗi: " + WordUtils.wrap(responseUpdateStatus.getDescription(), 60));
                }
            } catch (Exception e) {
                logger.error("Có lỗi xảy ra trong quá trình cập nhật trạng thái cài đặt CTS với BCCS", e);
            }

            // DeActive TransId
            try {
                // Runs after the status update regardless of that call's result and uses the same
                // request id, customer type, customer code and transId.
                RequestToolGetCertResponse responseDeactivateTransId = BccsWS.deactivateTransId(logInfo, requestId, custType, customerCode, transId);
                // The same three-part success test as the status update, but every failure case, a
                // null response included, is logged with one message.
                if (responseDeactivateTransId != null
                        && responseDeactivateTransId.getErrorCode() != null
                        && ResponseCode.SUCCESS_TOOL_00.getValue().equals(responseDeactivateTransId.getErrorCode())) {
                    logger.info("Deactive TransId thành công");
                } else {
                    logger.info("Deactive TransId không thành công");
                }
            } catch (Exception e) {
                logger.error("Có lỗi xảy ra trong quá trình deactive TransId với BCCS", e);
            }

        } catch (Exception e) {
            // Every exception here is logged rather than thrown, so callers such as importCert
            // always continue with their own return path.
            logger.error("Có lỗi xảy ra trong quá trình cập nhật trạng thái cài đặt CTS với BCCS", e);
        }

    }

    /**
     * Thực hiện resetForm
     */
    public void resetForm() {
        // Fills the labels from the tool's send-CSR values and clears the progress state; any
        // exception is logged and the labels not yet reached keep their previous text.
        logger.info("Begin resetForm");
        try {

            // A missing tool or a null request id both give an empty label; concatenation turns a
            // present id into its string form, e.g. 653213 becomes "653213".
            if (getTool() != null && getTool().getReqIdForSendCSR() != null) {
                reqIdLabel.setText(getTool().getReqIdForSendCSR() + "");
            } else {
                reqIdLabel.setText("");
            }

            // Calling equals on the constant keeps a null customer type from throwing; null and
            // every value other than CUST_TYPE_ORG fall into the second branch.
            if (Constants.CUST_TYPE_ORG.equals(getTool().getCustTypeForSendCSR())) {
                custTypeLabel.setText("Tổ chức");
            } else {
                custTypeLabel.setText("Cá nhân");
            }
            // Unlike the request id, this text and the version text are passed through without a
            // null check on the value.
            uidValueLabel.setText(getTool().getUidForSendCSR());
            versionUsbGenCertLable.setText(getTool().getCurrentVersionUsb());

            // Reset together with the percent and info texts so the bar and the label agree at 0
            // before importCert starts.
            progressBar.setValue(0);
            percentProcessLabel.setText("0%");
            infoLabel.setText("");
            logger.info("End resetForm");
        } catch (Exception ex) {
            // Catches what the tool getters throw, including a null tool reaching the
            // customer-type lookup, so resetForm never fails its caller.
            logger.error("resetForm ERROR", ex);
        }
    }

    /**
     * @return the tool
     */
    public ToolCapCtsBCCS getTool() {
        // May return null until setTool has been called.
        return tool;
    }

    /**
     * @param tool the tool to set
     */
    public void setTool(ToolCapCtsBCCS tool) {
        // Stores the reference only; the labels change only when resetForm is called.
        this.tool = tool;
    }
}
