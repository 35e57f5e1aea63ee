/*
 * Unchecked exception carrying only a message; only this package can construct it.
 */
package com.obbenor.perimeter.api.conduit;

public class IllegallyUsingClosedConduitException extends RuntimeException {

    IllegallyUsingClosedConduitException(String message) {
        super(message);
    }

}
