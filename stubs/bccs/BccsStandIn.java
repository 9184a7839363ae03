package bccs;

import com.viettel.ca.ws.GetCAInfo;
import com.viettel.ca.ws.RequestToolGetCertResponse;
import com.ws.CertUtils;
import com.ws.Constants;
import com.ws.ResponseCode;
import com.ws.ToolSettings;

import java.security.PublicKey;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

/**
 * Stand-in for the CA's BCCS web service, for trying and testing the tool on this machine. It
 * checks each request's signature against the tool's public key, records and prints the status
 * reported for each transaction id, and deactivates transaction ids. It is not the CA's service.
 */
@WebService(serviceName = "GetCAInfo", portName = "GetCAInfoPort", targetNamespace = "http://ws.ca.viettel.com/",
        endpointInterface = "com.viettel.ca.ws.GetCAInfo")
public class BccsStandIn implements GetCAInfo {

    /** The error code for a bad signature. */
    public static final String ERROR_SIGNATURE = "01";

    /** The error code for an unknown type code or malformed data. */
    public static final String ERROR_REQUEST = "02";

    /** The error code for a transaction id already deactivated. */
    public static final String ERROR_TRANS_ID = "03";

    /** The tool's public key. */
    private final PublicKey toolKey;

    /** The status reported last for each transaction id. */
    private final Map<String, Long> statuses = new ConcurrentHashMap<String, Long>();

    /** The deactivated transaction ids. */
    private final Set<String> deactivated = ConcurrentHashMap.newKeySet();

    /**
     * Instantiates a new stand-in.
     *
     * @param toolKey the tool's public key
     */
    public BccsStandIn(PublicKey toolKey) {
        this.toolKey = toolKey;
    }

    @Override
    public RequestToolGetCertResponse requestToolGetCert(String typeCode, String data, String signature) {
        if (data == null || signature == null || !CertUtils.verify(signature, toolKey, data)) {
            return answer(ERROR_SIGNATURE, "Chữ ký không hợp lệ");
        }
        // requestId$custType$customerCode$transId[$status]
        String[] values = data.split(Pattern.quote(Constants.CHARACTER_SEPERATE));
        if (values.length < 4) {
            return answer(ERROR_REQUEST, "Dữ liệu không hợp lệ");
        }
        String transId = values[3];
        if (deactivated.contains(transId)) {
            return answer(ERROR_TRANS_ID, "TransId " + transId + " đã hết hiệu lực");
        }
        if (Constants.TYPE_CODE_UPDATE_STATUS_CTS.equals(typeCode) && values.length == 5) {
            statuses.put(transId, Long.valueOf(values[4]));
            System.out.println("BCCS: requestId=" + values[0] + " transId=" + transId + " status=" + values[4]);
        } else if (Constants.TYPE_CODE_INVALID_TRANSID.equals(typeCode)) {
            deactivated.add(transId);
            System.out.println("BCCS: requestId=" + values[0] + " transId=" + transId + " deactivated");
        } else {
            return answer(ERROR_REQUEST, "Mã loại yêu cầu không hợp lệ: " + typeCode);
        }
        return answer(ResponseCode.SUCCESS_TOOL_00.getValue(), "Thành công");
    }

    /**
     * Gets the status reported last for a transaction id.
     *
     * @param transId the transaction id
     * @return the status, or null if none was reported
     */
    public Long getStatus(String transId) {
        return statuses.get(transId);
    }

    /**
     * Checks if a transaction id is deactivated.
     *
     * @param transId the transaction id
     * @return true, if deactivated
     */
    public boolean isDeactivated(String transId) {
        return deactivated.contains(transId);
    }

    /**
     * Makes an answer.
     *
     * @param errorCode the error code
     * @param description the description
     * @return the answer
     */
    private static RequestToolGetCertResponse answer(String errorCode, String description) {
        RequestToolGetCertResponse response = new RequestToolGetCertResponse();
        response.setErrorCode(errorCode);
        response.setDescription(description);
        return response;
    }

    /**
     * Publishes the stand-in at the address of the setting bccs.url.
     *
     * @param args the tool's public key (X.509, Base64)
     */
    public static void main(String[] args) {
        PublicKey toolKey = args.length < 1 ? null : CertUtils.getPublicKey2(args[0]);
        if (toolKey == null) {
            System.err.println("Usage: bccs.BccsStandIn toolPublicKey");
            return;
        }
        String address = ToolSettings.get("bccs.url", null).replaceFirst("\\?.*$", "");
        Endpoint.publish(address, new BccsStandIn(toolKey));
        System.out.println("BCCS stand-in listening at " + address);
    }
}
