package com.obbenor.woodstock.services.oftp.comm.ip.driver;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.woodstock.common.GenericException;

import java.net.UnknownHostException;

/**
 * Thrown when the TCP/IP driver cannot connect, bind, set up TLS or find a session's channel. It
 * carries the reason code that the session's disconnect indication reports: unknown host for a
 * host name that does not resolve, connection failure otherwise.
 */
public class IPConnectException extends GenericException {

    private static final long serialVersionUID = 1L;

    private int fReasonCode = CloseCode.CONNECTION_FAILURE.getIndex();

    public IPConnectException(String message) {
        super(message);
    }

    public IPConnectException(String message, Object[] parameters) {
        super(message, parameters);
    }

    public IPConnectException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The host could not be resolved. */
    public IPConnectException(String message, UnknownHostException cause, String host) {
        super(message, new Object[] { host });
        initCause(cause);
        fReasonCode = CloseCode.UNKNOWN_HOST.getIndex();
    }

    /** The method of the source failed; the message takes the source's class and the method as {0} and {1}. */
    public IPConnectException(String message, Object source, String method, Throwable cause) {
        super(message, new Object[] { source.getClass().getName(), method });
        initCause(cause);
    }

    public int getReasonCode() {
        return fReasonCode;
    }
}
