/*
 * Drives ProcessImportCertForm.updateStatusImportCertBCCSWs against a BccsStandIn published once
 * for the class, then checks what the service recorded and what the form logged. The form's tool
 * is an anonymous ToolCapCtsBCCS whose request getters return fixed values plus a transaction id
 * chosen per test, because the service keeps statuses and deactivated ids for the whole run.
 */
package com.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bccs.BccsStandIn;
import bccs.BccsStandInFixture;

import galvanix.ProcessImportCertForm;
import galvanix.ToolCapCtsBCCS;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests of the status reports to BCCS, through the form's own call.
 */
public class BccsWSTest {

    private static BccsStandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Also sets bccs.url and bccs.privateKey as system properties, which ToolSettings.get
        // prefers to tool.properties, so BccsWS signs with a key the service accepts and calls
        // this endpoint.
        standIn = BccsStandInFixture.start();
    }

    /**
     * Makes a form whose tool holds a request with the given transaction id.
     */
    private static ProcessImportCertForm formFor(final String transId) {
        ProcessImportCertForm form = new ProcessImportCertForm();
        form.setTool(new ToolCapCtsBCCS() {
            public Long getReqIdForAfterGetCert() {
                return 2001L;
            }

            public Long getCustTypeForAfterGetCert() {
                return Constants.CUST_TYPE_PER;
            }

            public String getUidForAfterGetCert() {
                return "0987654321";
            }

            public String getTransIdForAfterGetCert() {
                return transId;
            }
        });
        return form;
    }

    @Test
    public void statusReachesBccsAndEndsTheTransaction() {
        LogCapture log = LogCapture.of(ProcessImportCertForm.class);
        // A single call is expected to both record the status and deactivate TRANS-A.
        formFor("TRANS-A").updateStatusImportCertBCCSWs(Constants.STATUS_IMPORT_CTS_SUCCESS);

        assertEquals(Constants.STATUS_IMPORT_CTS_SUCCESS, standIn.getStatus("TRANS-A"));
        assertTrue(standIn.isDeactivated("TRANS-A"));
        assertTrue(log.text(), log.text().contains("Deactive TransId thành công"));
    }

    @Test
    public void answerThatIsNoSuccessIsLogged() {
        ProcessImportCertForm form = formFor("TRANS-B");
        form.updateStatusImportCertBCCSWs(Constants.STATUS_IMPORT_CTS_SUCCESS);
        // The capture starts only now, so it holds just the second call, which finds TRANS-B
        // already deactivated; the service answers ERROR_TRANS_ID to it and keeps the first
        // status.
        LogCapture log = LogCapture.of(ProcessImportCertForm.class);
        form.updateStatusImportCertBCCSWs(Constants.STATUS_IMPORT_CTS_FAIL);

        assertEquals(Constants.STATUS_IMPORT_CTS_SUCCESS, standIn.getStatus("TRANS-B"));
        assertTrue(log.text(), log.text().contains("- Mã lỗi: " + BccsStandIn.ERROR_TRANS_ID));
        assertTrue(log.text(), log.text().contains("Deactive TransId không thành công"));
    }

    @Test
    public void unreachableBccsIsLoggedForBothCalls() throws Exception {
        String url = System.getProperty("bccs.url");
        // ToolSettings.get reads system properties on each call, so the change reaches BccsWS at
        // once; no service is expected on port 1.
        System.setProperty("bccs.url", "http://localhost:1/bccs?wsdl");
        try {
            LogCapture log = LogCapture.of(ProcessImportCertForm.class);
            formFor("TRANS-D").updateStatusImportCertBCCSWs(Constants.STATUS_IMPORT_CTS_SUCCESS);

            int errors = 0;
            for (LoggingEvent event : log.events) {
                errors += Level.ERROR.equals(event.getLevel()) ? 1 : 0;
            }
            // Two errors, one for the status report and one for the deactivation.
            assertEquals(2, errors);
        } finally {
            System.setProperty("bccs.url", url);
        }
    }
}
