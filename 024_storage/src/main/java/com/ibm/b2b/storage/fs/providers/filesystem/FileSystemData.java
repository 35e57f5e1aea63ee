/*
 * Pairs a blob's metadata with a content stream that can be handed out only once. getValue is
 * synchronized, so concurrent callers cannot both get the stream; later calls throw
 * RepeatedReadException. A null stream throws NotInitializedException without using up the single
 * read.
 */
package com.ibm.b2b.storage.fs.providers.filesystem;

import com.ibm.b2b.storage.core.spi.Data;
import com.ibm.b2b.storage.core.spi.exception.NotInitializedException;
import com.ibm.b2b.storage.core.spi.exception.RepeatedReadException;

import java.io.InputStream;

public class FileSystemData implements Data {

	private final InputStream value;
	private boolean alreadyRead = false;
	private final FileSystemMetaData metaData;

	public FileSystemData(InputStream value, FileSystemMetaData fsMetaData) {
		this.metaData = fsMetaData;
		this.value = value;
	}

	@Override
	public FileSystemMetaData getMetaData() {
		return metaData;
	}

	@Override
	public synchronized InputStream getValue() {
		if (alreadyRead) {
			throw new RepeatedReadException();
		}
		if (value != null) {
			alreadyRead = true;
			return value;
		}
		throw new NotInitializedException("value");
	}

	public boolean allowsRepeatableRead() {
		return false;
	}

}
