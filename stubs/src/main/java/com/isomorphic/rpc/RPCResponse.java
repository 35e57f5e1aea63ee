/*
 * Stand-in for the SmartClient server framework (com.isomorphic, not served by a registry): the
 * answer to one operation, a status and data.
 */
package com.isomorphic.rpc;

public class RPCResponse {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE = -1;
    public static final int STATUS_LOGIN_REQUIRED = -2;

    private int status = STATUS_SUCCESS;
    private Object data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
