/*
 * Factory that hands out a new, independent ActiveMQConfigurationBuilder on every call, so no
 * builder state is shared between callers.
 */
package com.ibm.b2b.messagefabric.configuration.jms.activemq;

import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;
import com.ibm.b2b.msgintfmk.core.configuration.MessageFabricConfigurationBuilderFactory;

public class ActiveMQConfigurationBuilderFactory implements MessageFabricConfigurationBuilderFactory {

    public MessageFabricConfigurationBuilder createConfigurationBuilder() {

        return new ActiveMQConfigurationBuilder();
    }

}
