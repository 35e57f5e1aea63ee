/*
 * Returns a new ExtremeScaleConfigurationBuilder on every call, so no two callers ever share a
 * builder.
 */
package com.ibm.b2b.messagefabric.configuration.wxs;

import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationBuilder;
import com.ibm.b2b.msgintfmk.core.configuration.MessageFabricConfigurationBuilderFactory;

public class ExtremeScaleConfigurationBuilderFactory implements
        MessageFabricConfigurationBuilderFactory {

    @Override
    public MessageFabricConfigurationBuilder createConfigurationBuilder() {
        return new ExtremeScaleConfigurationBuilder();
    }

}
