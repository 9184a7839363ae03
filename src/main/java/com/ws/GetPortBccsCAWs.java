package com.ws;

import com.viettel.ca.ws.GetCAInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;

import org.apache.log4j.Logger;

/**
 * The Class GetPortBccsCAWs.
 */
public class GetPortBccsCAWs {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = Logger.getLogger(GetPortBccsCAWs.class);
    /**
     * The ws request timeout in milliseconds.
     */
    private static final String WS_REQUEST_TIMEOUT = "20000";
    /**
     * The ws connect timeout in milliseconds.
     */
    private static final String WS_CONNECT_TIMEOUT = "3000";
    /**
     * The Constant GET_CA_INFO_QNAME.
     */
    private static final QName GET_CA_INFO_QNAME = new QName("http://ws.ca.viettel.com/",
            "GetCAInfo");
    /** The single instance. */
    private static volatile GetPortBccsCAWs instance;

    /**
     * Instantiates a new gets the port bccs ca.
     */
    private GetPortBccsCAWs() {
    }

    /**
     * Gets the single instance of GetPortBccsCAWs.
     *
     * @return single instance of GetPortBccsCAWs
     */
    public static GetPortBccsCAWs getInstance() {
        if (instance == null) {
            instance = new GetPortBccsCAWs();
        }
        return instance;
    }

    /**
     * Gets the port.
     *
     * @param wsUrl the ws url
     * @return the port
     */
    public GetCAInfo getPort(String wsUrl) {
        try {
            URL url = new URL(wsUrl);
            Service service = Service.create(url, GET_CA_INFO_QNAME);

            GetCAInfo port = service.getPort(GetCAInfo.class);
            Map<String, Object> requestContext = ((BindingProvider) port)
                    .getRequestContext();
            requestContext.put("com.sun.xml.internal.ws.request.timeout",
                    Integer.valueOf(WS_REQUEST_TIMEOUT));
            requestContext.put("com.sun.xml.internal.ws.connect.timeout",
                    Integer.valueOf(WS_CONNECT_TIMEOUT));
            return port;
        } catch (MalformedURLException ex) {
            LOGGER.error("GetPortBccsCAWs.getPort(): Error Web service BCCS_CA", ex);
            return null;

        }
    }
}
