/*
 * Parameter keys for EVSEProcessManager.setParameter; each is matched exactly against the
 * manager's supported key list.
 */
package com.garvalio.se;

public final class EVSEConstant {
    public static final String SE_RATIO = "EVSE_SE_RATIO";
    public static final String BLOCK_SIZE = "EVSE_BLOCK_SIZE";
    public static final String INPUT_BUFF_SIZE = "EVSE_INPUT_BUFF_SIZE";
    public static final String CACERT_PATH = "EVSE_CA_CERT_PATH";
}
