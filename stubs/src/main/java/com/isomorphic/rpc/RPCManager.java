/*
 * Stand-in for the SmartClient server framework (com.isomorphic, not served by a registry). A
 * client transaction comes in the request parameter "_transaction" as JSON:
 * {"operations":[{"dataSource":"login_DS","operationType":"fetch","criteria":{...}}, {"data":...}]};
 * an operation naming a dataSource is a DSRequest, any other an RPCRequest. Once every operation
 * has been answered, the answers go back as one JSON array of {"status":..,"data":..}, in the
 * order of the operations.
 */
package com.isomorphic.rpc;

import com.isomorphic.datasource.DSRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.map.ObjectMapper;

public class RPCManager {
    private static final String TRANSACTION = "_transaction";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServletResponse response;
    private final List<Object> requests = new ArrayList<Object>();
    private final Map<Object, RPCResponse> answers = new LinkedHashMap<Object, RPCResponse>();

    public RPCManager(HttpServletRequest request, HttpServletResponse response) throws ClientMustResubmitException {
        this.response = response;
        String transaction = request.getParameter(TRANSACTION);
        if (transaction == null) {
            return;
        }
        try {
            Map tx = MAPPER.readValue(transaction, Map.class);
            List<Map> operations = (List<Map>) tx.get("operations");
            for (Map op : operations == null ? Collections.<Map>emptyList() : operations) {
                if (op.get("dataSource") != null) {
                    requests.add(new DSRequest((String) op.get("dataSource"), (String) op.get("operationType"), (Map) op.get("criteria")));
                } else {
                    requests.add(new RPCRequest(op.get("data")));
                }
            }
        } catch (IOException | ClassCastException e) {
            throw new ClientMustResubmitException("Unreadable transaction", e);
        }
    }

    public static boolean isRPC(HttpServletRequest request) {
        return request.getParameter(TRANSACTION) != null;
    }

    public List getRequests() {
        return requests;
    }

    /** The transaction's plain RPC operation, or null when it holds none. */
    public RPCRequest getRequest() {
        for (Object r : requests) {
            if (r instanceof RPCRequest) {
                return (RPCRequest) r;
            }
        }
        return null;
    }

    public void send(RPCResponse rpcResponse) throws IOException {
        send(getRequest(), rpcResponse);
    }

    public void send(RPCRequest request, RPCResponse rpcResponse) throws IOException {
        answer(request, rpcResponse);
    }

    public void send(DSRequest request, RPCResponse dsResponse) throws IOException {
        answer(request, dsResponse);
    }

    public void sendFailure(RPCRequest request, String message) throws IOException {
        RPCResponse failure = new RPCResponse();
        failure.setStatus(RPCResponse.STATUS_FAILURE);
        failure.setData(message);
        answer(request, failure);
    }

    private void answer(Object request, RPCResponse rpcResponse) throws IOException {
        if (request == null || !requests.contains(request)) {
            throw new IOException("No such operation in this transaction");
        }
        answers.put(request, rpcResponse);
        if (answers.size() < requests.size()) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object r : requests) {
            Map<String, Object> a = new LinkedHashMap<String, Object>();
            a.put("status", answers.get(r).getStatus());
            a.put("data", answers.get(r).getData());
            out.add(a);
        }
        response.setContentType("application/json; charset=UTF-8");
        MAPPER.writeValue(response.getWriter(), out);
    }
}
