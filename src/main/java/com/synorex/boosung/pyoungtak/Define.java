/*
 * Holds only package-private compile-time constants, so only classes in this package can refer to
 * them. They cover packet codes for messages exchanged with the server, add, update and remove
 * sub-codes, broadcast action strings, view modes, device types, user types and notification ids.
 * Controller takes its default DeviceType from DT_NONE.
 */
package com.synorex.boosung.pyoungtak;

/**
 * Packet code prefixes: SC is server to client, CS is client to server, AS is app to server, SA is
 * server to app.
 */
public class Define {
    // String Literals --------------------------------------------------------------------
    static final String LOGTAG = "SYSnetX";

    static final int PACKET_NULL_CONTROLLER_DATA = 0x0106;

    static final int PACKET_SC_ALIVE = 0xf001;
    static final int PACKET_SC_DISCONNECT_FOR_OTHER_CONNECTION = 0x0005;         // Server에서 전송

    static final int PACKET_SC_NOTIFY_WARNING = 0x0102;                          // Server에서 전송

    static final int PACKET_CS_DISCONNECT_NEW_CONNECTION_FOR_OLD_CONNECTION = 0x0004;         // Client에서 전송
    static final int PACKET_CS_CLIENT_INITIALIZED_COMPLETED = 0x0008;          // Client에서 전송
    /**
     * Converter notices use 0x020a to 0x020c in the SC direction and 0x0200 to 0x0202 in the CS
     * direction, in the same add, update, remove order; the controller notices below continue with
     * 0x020d to 0x020f and 0x0203 to 0x0205.
     */
    static final int PACKET_SC_NOTIFY_ADD_NEW_CONVERTER = 0x020a;      // Server에서 전송
    static final int PACKET_CS_NOTIFY_ADD_NEW_CONVERTER = 0x0200;                         // Client에서 전송
    static final int PACKET_SC_NOTIFY_UPDATE_CONVERTER = 0x020b;      // Server에서 전송
    static final int PACKET_CS_NOTIFY_UPDATE_CONVERTER = 0x0201;                         // Client에서 전송
    static final int PACKET_SC_NOTIFY_REMOVE_CONVERTER = 0x020c;      // Server에서 전송
    static final int PACKET_CS_NOTIFY_REMOVE_CONVERTER = 0x0202;                         // Client에서 전송
    static final int PACKET_SC_NOTIFY_ADD_NEW_CONTROLLER = 0x020d;     // Server에서 전송
    static final int PACKET_CS_NOTIFY_ADD_NEW_CONTROLLER = 0x0203;                        // Client에서 전송
    static final int PACKET_SC_NOTIFY_MODIFY_CONTROLLER = 0x020e;     // Server에서 전송
    static final int PACKET_CS_NOTIFY_UPDATE_CONTROLLER = 0x0204;                        // Client에서 전송
    static final int PACKET_SC_NOTIFY_DELETE_CONTROLLER = 0x020f;     // Server에서 전송
    static final int PACKET_CS_NOTIFY_REMOVE_CONTROLLER = 0x0205;                        // Client에서 전송

    /**
     * These four SC codes fill 0x0206 to 0x0209, between the CS controller codes ending at 0x0205
     * and the SC converter codes starting at 0x020a.
     */
    static final int PACKET_SC_NOTIFY_NOREPLY_CONTROLLER = 0x0206;                       // Server에서 전송
    static final int PACKET_SC_NOTIFY_NOREPLY_CONTROLLER_RECOVERED = 0x0207;                       // Server에서 전송
    static final int PACKET_SC_NOTIFY_HARON_STOP_OCCURED = 0x0208;                       // Server에서 전송
    static final int PACKET_SC_NOTIFY_HARON_STOP_RECOVERED = 0x0209;                       // Server에서 전송
    static final int PACKET_SC_CONTROLLER_DATA = 0x0100;                       // Server에서 전송


    static final int PACKET_CS_CONTROLLER_SETUP_VALUE = 0x0101;
    static final int PACKET_CS_MOVE_POLLING_PONTER = 0x0103;

    // Session Loss 처리
    static final int PACKET_AS_IGNORE_OLD_CONNECTION_AND_TRY_LOGIN = 0x1003;
    static final int PACKET_SA_ALREADY_LOGGED_IN = 0x1002;

    /**
     * Every AS and SA code is 0x1001 or higher, separate from the SC and CS codes below 0x1000 and
     * from the 0xf001 alive code.
     */
    static final int PACKET_AS_LOGIN = 0x1001;
    static final int PACKET_SA_LOGIN_SUCCESS = 0x1006;

    static final int PACKET_SA_INVALID_USER_ID = 0x100a;
    static final int PACKET_SA_INVALID_USER_PW = 0x100b;

    /**
     * Unlike the SA login replies around it, this login failure code sits in the low SC range.
     */
    static final int PACKET_SC_LOGIN_FAILED = 0x0007;

    static final int PACKET_AS_REQUEST_STRUCTURE = 0x1020;
    static final int PACKET_SA_REPLY_STRUCTURE = 0x1021;        // App Server에서 오는 Structure 응답

    static final int PACKET_AS_REQUEST_TREND = 0x1022;
    static final int PACKET_SA_REPLY_TREND = 0x1023;            // App Server에서 오는 Trend 응답

    static final int PACKET_AS_STOP_CONTROLLER_DATA = 0x100c;
    static final int PACKET_AS_NEXT_CONTROLLER_DATA = 0x1201;
    static final int PACKET_AS_SEND_CONTROLLER_DATA = 0x100d;

    static final int PACKET_SA_FAILED_TO_LOGIN_REQ = 0x1010;

    /**
     * The converter and controller sub-codes reuse the values 1, 2 and 3, so a byte holding 2
     * matches both UPDATE_CONVERTER and UPDATE_CONTROLLER; the byte alone cannot tell which pair
     * applies.
     */
    static final byte ADD_NEW_CONVERTER = 1;
    static final byte UPDATE_CONVERTER = 2;
    static final byte REMOVE_CONVERTER = 3;
    static final byte ADD_NEW_CONTROLLER = 1;
    static final byte UPDATE_CONTROLLER = 2;
    static final byte REMOVE_CONTROLLER = 3;


    /**
     * Each broadcast action is the package name plus an upper-case suffix, and a receiver must
     * register exactly the same string to get the broadcast.
     */
    static final String BR_CHANGED_CONTROLLER = "com.synorex.boosung.pyoungtak.CHANGED_CONTROLLER";
    static final String BR_CHANGED_CONVERTER = "com.synorex.boosung.pyoungtak.CHANGED_CONVERTER";
    static final String BR_CONNECTION_FAILED = "com.synorex.boosung.pyoungtak.CONNECTION_FAILED";
    static final String BR_TRYING_TO_CONNECT = "com.synorex.boosung.pyoungtak.TRYING_TO_CONNECT";
    static final String BR_CONNECTION_CLOSED = "com.synorex.boosung.pyoungtak.CONNECTION_CLOSED";
    static final String BR_LOGIN_SUCCESS = "com.synorex.boosung.pyoungtak.LOGIN_SUCCESS";
    static final String BR_ALREADY_LOGGED_IN = "com.synorex.boosung.pyoungtak.ALREADY_LOGGED_IN";

    static final String BR_FAILED_TO_LOGIN_REQ = "com.synorex.boosung.pyoungtak.FAILED_TO_LOGIN_REQ";
    static final String BR_NO_RESPONSE_FOR_LOGIN_REQ = "com.synorex.boosung.pyoungtak.NO_REPONSE_FOR_LOGIN_REQ";
    static final String BR_LOGIN_FAILED = "com.synorex.boosung.pyoungtak.LOGIN_FAILED";

    static final String BR_COMPLETE_TO_DEVICE_INFO_RECEIVING = "com.synorex.boosung.pyoungtak.COMPLETE_TO_DEVICE_INFO_RECEIVING";
    static final String BR_NETWORK_CHANGED = "com.synorex.boosung.pyoungtak.NETWORK_CHANGED";

    static final String BR_SHOW_PLAY_SERVICE_ERR_DIALOG = "com.synorex.boosung.pyoungtak.SHOW_PLAY_SERVICE_ERR_DIALOG";
    /**
     * These two codes continue the 0x100c to 0x100f run of AS codes, after the stop and send
     * controller data codes.
     */
    static final int PACKET_AS_GCM_REGISTRATION_ID = 0x100e;
    static final int PACKET_AS_GCM_REGISTRATION_ID_FAILED = 0x100f;

    // View mode
    static final int VIEW_MAIN = 1;
    static final int VIEW_DETAIL = 2;
    static final int VIEW_SEARCH = 3;

    // DeviceType definition
    static final int DT_NONE = 0;
    /**
     * Together with DT_NONE (0) above, which Controller uses as its default, the device types run
     * from 0 to 3.
     */
    static final int DT_CONTROLLER = 1;
    static final int DT_PANELPC = 2;
    static final int DT_CONVERTER = 3;


    // User Type
    static final byte USER_NORMAL = 0x00;
    static final byte USER_MANAGER = 0x01;
    static final String BR_INVALID_AGENT = "com.synorex.boosung.pyoungtak.INVALID_AGENT";
    static final String BR_NOT_CONNECTED_AGENT = "com.synorex.boosung.pyoungtak.NOT_CONNECTED_AGENT";
    static final String BR_UNAVAILABLE_CLIENT_VERSION = "com.synorex.boosung.pyoungtak.UNAVAILABLE_CLIENT_VERSION";
    /**
     * Notification ids are 0x01 here and 0x02 for NOTI_NORMAL_WARNING below, so the two never
     * collide.
     */
    static final int NOTI_CONNECTION_CLOSED = 0x01;
    static final String BR_INVALID_USER_ID = "com.synorex.boosung.pyoungtak.INVALID_USER_ID";
    static final String BR_INVALID_USER_PW = "com.synorex.boosung.pyoungtak.INVALID_USER_PW";
    static final String BR_LOGIN_JSON_PARSING_FAILED = "com.synorex.boosung.pyoungtak.LOGIN_JSON_PARSING_FAILED";
    static final String BR_EXCEED_MAX_SPP = "com.synorex.boosung.pyoungtak.EXCEED_MAX_SPP";
    static final String BR_RECV_NULL_CONTROLLER_DATA = "com.synorex.boosung.pyoungtak.RECV_NULL_CONTROLLER_DATA";
    static final String BR_WARNING = "com.synorex.boosung.pyoungtak.WARNING";
    static final int NOTI_NORMAL_WARNING = 0x02;
    /**
     * Written in decimal, this is 0x0009, next to 0x0007 and 0x0008 in the low SC and CS range.
     */
    static final int PACKET_SC_UNAVAILABLE_CLIENT_VERSION = 9;
}
