package com.ibm.b2b.messagefabric;

/**
 * Base interface for a channel that reads messages
 * 
 */
public interface InputChannel extends Channel {
}
