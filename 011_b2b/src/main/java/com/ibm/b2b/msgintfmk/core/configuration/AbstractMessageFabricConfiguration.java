/*
 * Each instance holds an error handler and the context it was built from, and returns them through
 * the MessageFabricConfiguration getters; subclasses supply the rest of the configuration.
 */
package com.ibm.b2b.msgintfmk.core.configuration;

import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationContext;

public abstract class AbstractMessageFabricConfiguration implements MessageFabricConfiguration {

    private final MessageErrorHandler messageErrorHandler;
    private final MessageFabricConfigurationContext context;

    /**
     * Both arguments are checked before construction can finish, and a null handler or context
     * fails with IllegalArgumentException, so the getters of any constructed instance never return
     * null.
     */
    public AbstractMessageFabricConfiguration(MessageErrorHandler messageErrorHandler, MessageFabricConfigurationContext context) {
        if (messageErrorHandler == null) {
            throw new IllegalArgumentException("The messageErrorHandler cannot be null");
        }
        this.messageErrorHandler = messageErrorHandler;
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be null");
        }
        this.context = context;
    }

    @Override
    public MessageErrorHandler getErrorHandler() {
        return this.messageErrorHandler;
    }

    @Override
    public MessageFabricConfigurationContext getContext() {
        return this.context;
    }

}
