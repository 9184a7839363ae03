package com.ws;

import com.viettel.ca.ws.GetCAInfo;
import com.viettel.ca.ws.RequestToolGetCertResponse;

import org.apache.log4j.Logger;

/**
 * The calls of the tool to the BCCS web service.
 */
public class BccsWS {

    /** The logger. */
    private static final Logger LOGGER = Logger.getLogger(BccsWS.class);

    /**
     * Updates the status of the certificate's installation.
     *
     * @param logInfo the log info
     * @param requestId the request id
     * @param custType the customer type
     * @param customerCode the customer code
     * @param transId the transaction id
     * @param statusImportCts the status of the installation
     * @return the response
     * @throws Exception the exception
     */
    public static RequestToolGetCertResponse updateStatus(String logInfo, Long requestId, Long custType,
            String customerCode, String transId, Long statusImportCts) throws Exception {
        String data = requestId + Constants.CHARACTER_SEPERATE + custType + Constants.CHARACTER_SEPERATE
                + customerCode + Constants.CHARACTER_SEPERATE + transId + Constants.CHARACTER_SEPERATE
                + statusImportCts;
        return request(logInfo, Constants.TYPE_CODE_UPDATE_STATUS_CTS, data);
    }

    /**
     * Deactivates the transaction id.
     *
     * @param logInfo the log info
     * @param requestId the request id
     * @param custType the customer type
     * @param customerCode the customer code
     * @param transId the transaction id
     * @return the response
     * @throws Exception the exception
     */
    public static RequestToolGetCertResponse deactivateTransId(String logInfo, Long requestId, Long custType,
            String customerCode, String transId) throws Exception {
        String data = requestId + Constants.CHARACTER_SEPERATE + custType + Constants.CHARACTER_SEPERATE
                + customerCode + Constants.CHARACTER_SEPERATE + transId;
        return request(logInfo, Constants.TYPE_CODE_INVALID_TRANSID, data);
    }

    /**
     * Signs the data with the tool's private key and sends it to the BCCS web service.
     *
     * @param logInfo the log info
     * @param typeCode the type code
     * @param data the data
     * @return the response
     * @throws Exception the exception
     */
    private static RequestToolGetCertResponse request(String logInfo, String typeCode, String data)
            throws Exception {
        String signature = CertUtils.sign(data, ToolSettings.get("bccs.privateKey", Constants.PRIVATE_KEY));
        GetCAInfo port = GetPortBccsCAWs.getInstance().getPort(ToolSettings.get("bccs.url", null));
        LOGGER.info(logInfo + "BccsWS: typeCode=" + typeCode + ", data=" + data);
        return port.requestToolGetCert(typeCode, data, signature);
    }
}
