package com.ibm.b2b.messagefabric;

/**
 * The base for enums that represent request/reply configuration options
 */
public interface RequestReplyExchangeOption extends ConfigurationOption {

}
