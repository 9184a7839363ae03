package com.viettel.ca.ws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * The port of the CA's BCCS web service GetCAInfo.
 */
@WebService(name = "GetCAInfo", targetNamespace = "http://ws.ca.viettel.com/")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface GetCAInfo {

    /**
     * Sends a signed request of the tool.
     *
     * @param typeCode the type code of the request
     * @param data the values of the request, joined with Constants.CHARACTER_SEPERATE
     * @param signature the signature of the data, Base64
     * @return the response
     */
    @WebMethod
    @WebResult(name = "return")
    RequestToolGetCertResponse requestToolGetCert(@WebParam(name = "typeCode") String typeCode,
            @WebParam(name = "data") String data, @WebParam(name = "signature") String signature);
}
