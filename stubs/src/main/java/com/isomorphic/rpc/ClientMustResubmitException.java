/*
 * Stand-in for the SmartClient server framework (com.isomorphic, not served by a registry): the
 * client's transaction could not be read and has to be sent again.
 */
package com.isomorphic.rpc;

public class ClientMustResubmitException extends Exception {
    public ClientMustResubmitException(String message, Throwable cause) {
        super(message, cause);
    }
}
