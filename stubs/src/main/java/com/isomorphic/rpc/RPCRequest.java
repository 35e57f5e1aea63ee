/*
 * Stand-in for the SmartClient server framework (com.isomorphic, not served by a registry): one
 * plain RPC operation of a client transaction, with the data the client sent.
 */
package com.isomorphic.rpc;

public class RPCRequest {
    private final Object data;

    public RPCRequest(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
