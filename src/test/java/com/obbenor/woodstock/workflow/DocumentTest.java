package com.obbenor.woodstock.workflow;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;

/**
 * A document's body in memory and on disk: written through its stream, read back, persisted to
 * the store and found there by id, and dropped when never persisted.
 */
class DocumentTest {
	private static byte[] read(Document d) throws Exception {
		try (InputStream in = d.getInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	void memoryBodyPersistsToTheStoreAndIsFoundById() throws Exception {
		Document d = new Document(Document.STORAGE_MEMORY);
		try (OutputStream out = d.getOutputStream()) {
			out.write("in memory".getBytes());
		}
		assertEquals(9, d.getSize());
		assertArrayEquals("in memory".getBytes(), read(d));
		assertFalse(new java.io.File(Document.getStoreDirectory(), d.getDocumentId()).exists());

		d.persist(7L);
		Document again = new Document(d.getDocumentId());
		assertArrayEquals("in memory".getBytes(), again.getBody());
		d.setBody("changed".getBytes());
		assertArrayEquals("changed".getBytes(), again.getBody(), "after persisting, the body lives in the store");
		again.deleteFromFS();
		assertThrows(DocumentNotFoundException.class, () -> new Document(d.getDocumentId()));
	}

	@Test
	void diskBodyIsWrittenToItsFileAndDroppedUnlessPersisted() throws Exception {
		Document d = new Document(Document.STORAGE_FILE);
		d.setBody("on disk".getBytes());
		java.io.File file = new java.io.File(Document.getStoreDirectory(), d.getDocumentId());
		assertTrue(file.isFile());
		assertEquals(7, d.getSize());
		try (OutputStream out = d.getOutputStream()) {
			out.write("replaced".getBytes());
		}
		assertArrayEquals("replaced".getBytes(), read(d));
		d.deleteUnpersisted();
		assertFalse(file.exists());
	}
}
