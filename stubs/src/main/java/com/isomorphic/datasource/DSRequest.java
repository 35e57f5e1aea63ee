/*
 * Stand-in for the SmartClient server framework (com.isomorphic, not served by a registry): one
 * DataSource operation of a client transaction.
 */
package com.isomorphic.datasource;

import java.util.Map;

public class DSRequest {
    private final String dataSourceName;
    private final String operationType;
    private final Map criteria;

    public DSRequest(String dataSourceName, String operationType, Map criteria) {
        this.dataSourceName = dataSourceName;
        this.operationType = operationType;
        this.criteria = criteria;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public String getOperationType() {
        return operationType;
    }

    public Map getCriteria() {
        return criteria;
    }
}
