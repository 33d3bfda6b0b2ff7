package com.garvalio.se;

/**
 * An error reported by the native speech-enhancement task: its type and message.
 */
public class EVSEErrorDefine {
    private final int errorCode;
    private final String errorDesc;

    public EVSEErrorDefine(int errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
