/*
 * Six package-private error codes numbered consecutively from 0x16 through 0x1b; nothing in the
 * class computes or maps them.
 */
package com.synorex.boosung.pyoungtak;

public class ErrorCodes {
    static final int ERR_INVALID_AGENT = 0x16;
    static final int ERR_NOT_CONNECTED_AGENT = 0x17;
    static final int ERR_UNREGISTERED_VIEWER = 0x18;             // Unregistered Viewer
    static final int ERR_LOGIN_JSON_PARSING_FAILED = 0x19;
    static final int ERR_PW_MISMATCH = 0x1a;
    static final int ERR_EXCEED_MAX_SPP = 0x1b;

}
