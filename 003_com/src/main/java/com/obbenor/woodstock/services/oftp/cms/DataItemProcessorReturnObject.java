package com.obbenor.woodstock.services.oftp.cms;

import com.obbenor.woodstock.workflow.Document;

/**
 * The result of enveloping a data item: the new document (null when the output was discarded),
 * the digest of the original data and the sizes before and after.
 */
public class DataItemProcessorReturnObject {

	private final Document document;
	private final byte[] digest;
	private final long originalSize;
	private final long newSize;

	public DataItemProcessorReturnObject(Document document, byte[] digest, long originalSize, long newSize) {
		this.document = document;
		this.digest = digest;
		this.originalSize = originalSize;
		this.newSize = newSize;
	}

	public Document getDocument() {
		return document;
	}

	public byte[] getDigest() {
		return digest;
	}

	public long getOriginalSize() {
		return originalSize;
	}

	public long getNewSize() {
		return newSize;
	}
}
