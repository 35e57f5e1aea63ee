package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.ConfigurationOption;

/**
 * This interface identifies configurable options for conversion.
 */

public interface ConversionOption extends ConfigurationOption {

}
