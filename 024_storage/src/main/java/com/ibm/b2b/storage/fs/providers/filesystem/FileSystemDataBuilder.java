/*
 * Builds either a readable FileSystemData or a FileSystemWritableData from the fields gathered by
 * AbstractDataBuilder plus an optional input stream. Metadata comes from
 * FileSystemMetaDataFactory, chosen by the metaDataType given at construction, with blob path and
 * file size passed as null. Each builder yields only one object: the atomic built flag makes a
 * second build or buildWritable call, even from another thread, throw AlreadyInitializedException.
 */
package com.ibm.b2b.storage.fs.providers.filesystem;

import com.ibm.b2b.storage.core.providers.AbstractDataBuilder;
import com.ibm.b2b.storage.core.spi.Data;
import com.ibm.b2b.storage.core.spi.DataBuilder;
import com.ibm.b2b.storage.core.spi.WritableData;
import com.ibm.b2b.storage.core.spi.exception.AlreadyInitializedException;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

class FileSystemDataBuilder extends AbstractDataBuilder {
	private final AtomicBoolean built = new AtomicBoolean(false);
	private InputStream value;
	private final String metaDataType;

	FileSystemDataBuilder(String metaDataType) {
		this.metaDataType = metaDataType;
	}

	/**
	 * Only build uses this stream; buildWritable ignores it.
	 */
	public DataBuilder value(InputStream theValue) {
		value = theValue;
		return this;
	}

	public Data build() {
		checkIfAlreadyBuilt();
		FileSystemMetaData fsMetaData = buildMetaData();
		return new FileSystemData(value, fsMetaData);
	}

	public WritableData buildWritable() {
		checkIfAlreadyBuilt();
		FileSystemMetaData fsMetaData = buildMetaData();
		return new FileSystemWritableData(fsMetaData);
	}

	private FileSystemMetaData buildMetaData() {
		return FileSystemMetaDataFactory.getMetaData(metaDataType, null, md5Hash, filename, contentType, charset,
				contentTypeParameters, null, domain, expiryDate);
	}

	private void checkIfAlreadyBuilt() {
		if (!built.compareAndSet(false, true)) {
			throw new AlreadyInitializedException();
		}
	}
}
