package com.ws;

/**
 * The error codes answered by the BCCS web service.
 */
public enum ResponseCode {

    /** The request succeeded. */
    SUCCESS_TOOL_00("00");

    /** The value. */
    private final String value;

    /**
     * Instantiates a new response code.
     *
     * @param value the value
     */
    ResponseCode(String value) {
        this.value = value;
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }
}
