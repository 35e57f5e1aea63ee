package com.ibm.b2b.messagefabric.endpoints.wxs.impl;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.websphere.objectgrid.ObjectGridException;

/**
 * Provides a mechanism to detect redelivered messages
 */
public interface RedeliveryManager {

    /**
     * Provides a mechanism to detect redelivered messages
     * @param topicName
     * @param message
     * @throws ResourceManagementException
     * @throws ObjectGridException
     */
    void handleRedeliveredMessage(String topicName, Message<?> message) throws ResourceManagementException, ObjectGridException;

}
