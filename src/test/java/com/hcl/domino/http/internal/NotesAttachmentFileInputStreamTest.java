package com.hcl.domino.http.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The Java side of the attachment file stream (the native call that makes it needs the Domino JVM):
 * the attachment's temporary file goes away when the stream is closed.
 */
class NotesAttachmentFileInputStreamTest {

	@Test
	void deletesItsFileOnClose() throws Exception {
		File file = File.createTempFile("attachment", ".bin");
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		try (NotesAttachmentFileInputStream in = new NotesAttachmentFileInputStream(file)) {
			assertEquals(3, in.readAllBytes().length);
		}
		assertFalse(file.exists());
	}
}
