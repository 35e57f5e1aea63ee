/*
 * Reads a file through a FileInputStream and deletes that file once the stream is closed.
 */
package com.hcl.domino.http.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class NotesAttachmentFileInputStream extends FileInputStream {
	File fileAttachment;

	NotesAttachmentFileInputStream(File file) throws FileNotFoundException {
	       super(file);
	       fileAttachment=file;
	    }

	    @Override
	    public void close() throws IOException{
	       super.close();
	       // Deletion runs only after super.close() returns normally, so if closing throws, the
	       // file stays on disk.
	       fileAttachment.delete();
	    }
}
