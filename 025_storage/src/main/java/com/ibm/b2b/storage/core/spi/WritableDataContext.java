/*
 * Empty interface with no members, returned by WritableData.getContext.
 */
package com.ibm.b2b.storage.core.spi;

public interface WritableDataContext {
}
