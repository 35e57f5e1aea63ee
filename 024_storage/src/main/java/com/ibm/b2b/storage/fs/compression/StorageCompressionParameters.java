/*
 * Holds fixed compression settings; the deflating channel takes its Deflater level from here and
 * sizes both its staging buffer and temporary array by the buffer size.
 */
package com.ibm.b2b.storage.fs.compression;

public class StorageCompressionParameters {
	private final boolean enableCompression;
	private final int compressionLevel;
	private final int bufferSize;
	public static final String MDFILE_COMPRESSIONFLAG="compressed";

	/**
	 * Nothing is checked here, so an invalid level fails only when the Deflater is built.
	 */
	public StorageCompressionParameters(boolean compressionFlag, int compressionLevel, int bufferSize) {
		super();
		this.enableCompression = compressionFlag;
		this.compressionLevel = compressionLevel;
		this.bufferSize = bufferSize;
	}

	public boolean getEnableCompression() {
		return enableCompression;
	}

	public int getCompressionLevel() {
		return compressionLevel;
	}

	public int getBufferSize() {
		return bufferSize;
	}

}
