/*
 * Creates a new WebsphereMQConfigurationBuilder on every call, so callers never share a builder or
 * its property state.
 */
package com.ibm.b2b.messagefabric.configuration.jms.webspheremq;

import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;
import com.ibm.b2b.msgintfmk.core.configuration.MessageFabricConfigurationBuilderFactory;

public class WebsphereMQConfigurationBuilderFactory implements MessageFabricConfigurationBuilderFactory {

    @Override
    public MessageFabricConfigurationBuilder createConfigurationBuilder() {
        return new WebsphereMQConfigurationBuilder();
    }

}
