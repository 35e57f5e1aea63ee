/*
 * Read accessors for a stored item's descriptive fields and a map view of them. Its one mutator,
 * updateDomain, can fail on invalid input, on I/O, or with a failed data update.
 */
package com.ibm.b2b.storage.core.spi;

import com.ibm.b2b.storage.core.spi.exception.StoreDataUpdateFailedException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;

import java.util.Map;

public interface MetaData {

	String getMD5();

	String getFilename();

	String getContentType();

	String getCharset();

	Map<String, String> getContentTypeParameters();

	Long getSize();

	String getDomain();

	String getExpiryDate();

	Map<String, Object> asMap();

	void updateDomain(String domain) throws StoreInvalidMetadataException, StoreIOException, StoreDataUpdateFailedException;
}
