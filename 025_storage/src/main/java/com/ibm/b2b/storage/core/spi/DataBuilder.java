/*
 * Fluent builder that gathers a value stream and metadata fields, then produces either a readable
 * Data or a WritableData. Each metadata setter returns the builder for chaining and may reject its
 * input with StoreInvalidMetadataException.
 */
package com.ibm.b2b.storage.core.spi;

import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

public interface DataBuilder {

	DataBuilder value(InputStream in);

	Data build();

	/**
	 * Gives the WritableData form that Store.startPutWritableData, finishPutWritableData and
	 * cancelPutWritableData take.
	 */
	WritableData buildWritable();

	DataBuilder md5(String md5) throws StoreInvalidMetadataException;

	DataBuilder filename(String filename) throws StoreInvalidMetadataException;

	DataBuilder contentType(String contentType) throws StoreInvalidMetadataException;

	DataBuilder charset(String charset) throws StoreInvalidMetadataException;

	DataBuilder contentTypeParameters(Map<String,String> contentTypeParameters) throws StoreInvalidMetadataException;

	DataBuilder domain(String domain) throws StoreInvalidMetadataException;

	DataBuilder metadata(Map<String,Object> metadata) throws StoreInvalidMetadataException;

	Set<String> allowedMetadata();
}
