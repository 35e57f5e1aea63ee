package com.obbenor.woodstock.services.oftp.comm.ip;

import com.obbenor.perimeter.api.CloseCode;

/**
 * Why a TCP/IP connection ended or could not be made: the code and description of the perimeter
 * close code, and whether it is an error or a normal end.
 */
public class IPErrorReason {

    public static final IPErrorReason IP_REASON_CONNECTION_REFUSED = new IPErrorReason(CloseCode.CONNECTION_REFUSED);

    public static final IPErrorReason IP_REASON_CONNECTION_RESET = new IPErrorReason(CloseCode.CONNECTION_RESET);

    private final int fCode;
    private final String fDescription;
    private final boolean fError;

    public IPErrorReason(CloseCode closeCode) {
        fCode = closeCode.getIndex();
        fDescription = closeCode.getDescription();
        fError = closeCode.isError();
    }

    public int getCode() {
        return fCode;
    }

    public String getDescription() {
        return fDescription;
    }

    public boolean isError() {
        return fError;
    }
}
