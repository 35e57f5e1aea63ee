/*
 * Static entry points that hand out attachment streams for a user's note attachment in an NSF
 * file. One opens a native read stream over the attachment, the other gets a file-backed stream
 * built by native code. Both classes log through the one logger kept here.
 */
package com.hcl.domino.http.internal;

import com.ibm.domino.napi.NException;

import java.util.logging.Logger;

public class NotesAttachmentReader {
	private static String loggerName = "com.hcl.domino.inotes.internal";
	/**
	 * NotesAttachmentStream takes this same logger through getLogger.
	 */
	private static final Logger logger = Logger.getLogger(loggerName);
	private final static String CLASS_NAME = NotesAttachmentReader.class.getName();
	
	public static NotesAttachmentStream getAttachmentObjectStream(String userName, String noteId, String filePathNSF, String fileName, int attachByteSize) throws NException
	{
		return new NotesAttachmentStream(userName,  noteId,  filePathNSF,  fileName);
	}
	
	public static NotesAttachmentFileInputStream getAttachmentFileStream(String userName, String noteId, String filePathNSF, String fileName) throws NException
	{
		return NgetFileStream(userName,  noteId,  filePathNSF,  fileName);
	}

	public static Logger getLogger() {
		return logger;
	}
	/**
	 * Returns the file-backed stream whose close also deletes its file.
	 */
	private static native NotesAttachmentFileInputStream NgetFileStream(String userName, String noteId, String filePathNSF, String fileName) throws NException;

}
