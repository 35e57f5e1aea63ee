/*
 * Stand-in for the SmartClient server framework (com.isomorphic, not served by a registry): the
 * answer to one DataSource operation.
 */
package com.isomorphic.datasource;

import com.isomorphic.rpc.RPCResponse;

public class DSResponse extends RPCResponse {
}
