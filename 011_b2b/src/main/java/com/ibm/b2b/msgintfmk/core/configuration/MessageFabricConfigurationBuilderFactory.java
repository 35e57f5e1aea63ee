/*
 * Declares a single factory method that returns a new MessageFabricConfigurationBuilder.
 */
package com.ibm.b2b.msgintfmk.core.configuration;

import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;

public interface MessageFabricConfigurationBuilderFactory {

    MessageFabricConfigurationBuilder createConfigurationBuilder();

}
