/*
 * Marks configuration options that apply to endpoints; it adds no members.
 */
package com.ibm.b2b.messagefabric;

public interface EndPointOption extends ConfigurationOption {

}
