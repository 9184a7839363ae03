package com.ws;

/**
 * The Class Constants.
 */
public class Constants {
	
	/** The Constant IS_TEST. */
	public static final boolean IS_TEST = true;

    /** The Constant CHARACTER_SEPERATE. */
    public static final String CHARACTER_SEPERATE = "$";

    /** The Constant PRIVATE_KEY. */
    public static final String PRIVATE_KEY = "PRIVATE_KEY_PLACEHOLDER";
    
    /** The Constant TYPE_CODE_VALIDATE. */
    public static final String TYPE_CODE_VALIDATE = "1";

    /** The Constant TYPE_CODE_CSR. */
    public static final String TYPE_CODE_CSR = "2";

    /** The Constant TYPE_CODE_GET_CERT. */
    public static final String TYPE_CODE_GET_CERT = "3";
    
    /** TYPE_CODE_INVALID_TRANSID. */
    public static final String TYPE_CODE_INVALID_TRANSID = "4";
    
    /** The Constant TYPE_CODE_UPDATE_STATUS_CTS. */
    public static final String TYPE_CODE_UPDATE_STATUS_CTS = "5";
    
    /** The Constant TYPE_CODE_GEN_OTP. */
    public static final String TYPE_CODE_GEN_OTP = "6";

    /** The Constant CUST_TYPE_ORG. */
    public static final Long CUST_TYPE_ORG = 1L;

    /** The Constant CUST_TYPE_PER. */
    public static final Long CUST_TYPE_PER = 2L;
    
    /** The Constant STATUS_IMPORT_CTS_SUCCESS. */
    public static final Long STATUS_IMPORT_CTS_SUCCESS = 1L;

    /** The Constant STATUS_IMPORT_CTS_FAIL_INVALID_CERT. */
    public static final Long STATUS_IMPORT_CTS_FAIL_INVALID_CERT = 2L;
    
    /** The Constant STATUS_IMPORT_CTS_FAIL_INVALID_KEY_PAIR. */
    public static final Long STATUS_IMPORT_CTS_FAIL_INVALID_KEY_PAIR = 3L;
    
    public static final Long STATUS_IMPORT_CTS_FAIL = 4L;

    
}
