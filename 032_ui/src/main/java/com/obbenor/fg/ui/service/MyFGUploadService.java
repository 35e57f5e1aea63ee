/*
 * Receives a multipart form upload from a servlet stream, writes its file part into a workflow
 * Document, persists that Document and adds it as a message to the mailbox path given in the form.
 * processUpload drives the flow: readBinaryFile walks the request line by line, gathers each
 * part's header lines, and on the blank line that ends them dispatches by the Content-Disposition
 * name either to processParameter for a text field or to readFile for the file body. On success
 * the database work is committed and a transfer-complete event is fired. A failure is wrapped in a
 * FileGatewayException, reported on the bean and as an abnormal event, rolled back and rethrown.
 */
package com.obbenor.fg.ui.service;

import com.obbenor.fg.exception.FileGatewayException;
import com.obbenor.fg.exception.UploadException;
import com.obbenor.fg.ui.beans.MyFGUploadBean;
import com.obbenor.fg.util.FileGatewayLogFactory;
import com.obbenor.fg.util.Mailboxing;
import com.obbenor.fg.util.Util;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.repository.Extractable;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryUploadException;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.util.FlatUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.io.ByteArrayOutputStream;
import com.obbenor.woodstock.workflow.Document;
import com.pelmevel.ycp.core.YCPContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Parses a multipart form upload by hand, stores the file part in a Document, and adds it to a
 * mailbox. The instance fields hold what one upload's form parts yield; each upload clears them
 * first, writes them while parsing and reads them afterwards, so one instance serves one upload at
 * a time.
 */
public class MyFGUploadService {

	protected static final Logger LOG = FileGatewayLogFactory.getUiLogger();
	private static final String CLASS = "MyFGUploadService";
	/**
	 * Matched as substrings of the upper-cased Content-Disposition value, so the form field names
	 * are found whatever their case in the request.
	 */
	private static final String MAILBOX_PATH = "NAME=\"MAILBOXPATH\"";
	private static final String FILE_NAME = "NAME=\"FILENAME\"";
	private static final String RENAME_MESSAGE = "NAME=\"RENAMEMESSAGE\"";
	private static final String MAILBOX_MONITORED = "NAME=\"MONITOREDMAILBOX\"";
	private static final String CONTENT_DISPOSITION = "CONTENT-DISPOSITION";
	/**
	 * 10 * 1024 * 1000 = 10,240,000 bytes; this caps the per-line read buffer and sizes the chunk
	 * buffer readFile fills before writing to the Document.
	 */
	private static final int MAX_BUFFER_SIZE = (10 * 1024 * 1000);
	/**
	 * Set while parsing one request and read afterwards by the event and result methods;
	 * processUpload resets them to null before every upload.
	 */
	private String mailboxPath;
	private String messageName;
	private String monitoredMailboxFlag;
	private String filename;
	private boolean hasAttachment;
	/**
	 * Codes returned by findHeaderType to tell readBinaryFile which kind of form part follows the
	 * current header block.
	 */
	private static final int MAILBOX_PATH_HEADER = 0;
	private static final int RENAME_MESSAGE_HEADER = 1;
	private static final int MAILBOX_MONITORED_HEADER = 2;
	private static final int FILE_DATA_HEADER = 3;
	/**
	 * Loaded once per class; the myFgStorageType entry selects the storage mode handed to the
	 * Document constructor.
	 */
	private static final Properties PROPERTIES = Manager
			.getProperties("filegateway_ui");
	private static final String MY_FG_STORAGETYPE = "myFgStoragetype";

	public void processUpload(final YCPContext yfcdb,
			final MyFGUploadBean uploadBean) throws FileGatewayException {
		// Delegates with no session, so the DMI session id stays empty.
		processUpload(yfcdb,uploadBean, null);
	}

	public void processUpload(final YCPContext yfcdb,
			final MyFGUploadBean uploadBean, final HttpSession session) throws FileGatewayException {

		final String METHOD = ".processUpload(UB) - ";
		OutputStream os = null;
		Document document = null;
		String dmiSessionId = "";
		// Clears every value left by an earlier upload on this instance, so a missing form part
		// cannot reuse an old value.
		mailboxPath = messageName = monitoredMailboxFlag = filename = null;
		hasAttachment = false;

		if(session!=null && session.getAttribute("FGMbiSessionId")!=null){
			dmiSessionId = (String)session.getAttribute("FGMbiSessionId"); 
		}


		// Without a session the prefix is the text "null", giving ids such as null_<millis>; with
		// one it is the session attribute followed by the current time.
		String dmiTransferId = (session != null ? session.getAttribute("FGMbiSessionId") : null) + "_" +  System.currentTimeMillis();

		try {
			// Maps "db" to 0, "file" to 1 and "default" to 4; any other value is logged and falls
			// back to 4.
			int value = 4 ;
			String myFgStorageType = PROPERTIES.getProperty(MY_FG_STORAGETYPE);
			if (myFgStorageType.equals("db")){
				value = 0; // File Storage Type is database
			}else if (myFgStorageType.equals("file")){
				value = 1; //File Storage type is file
			} else if (myFgStorageType.equals("default")) {
				value = 4; // File Storage type is Default
			} else {
				LOG.warn(CLASS + METHOD + " -  -  value of myFgStorageType is not set correctly - Defaulting to : " + value);
			}

			document = new Document(value);

			// Fills the Document body and sets mailboxPath, messageName, monitoredMailboxFlag and
			// filename, which the persist and mailbox steps below depend on.
			readBinaryFile(document, uploadBean, dmiSessionId, dmiTransferId);


			document.persist(yfcdb.getConnection(), -1L, null);

			// Uses the mailboxPath parsed from the form, so this must run after readBinaryFile;
			// the message is marked extractable and attributed to the uploading user's login id.
			Message m = Mailboxing.addMessage(yfcdb, document, mailboxPath,
					new Extractable(true), dmiSessionId, uploadBean.getUser()
					.getLoginId(), -1, true);
			writeSuccessfulResults(uploadBean, document, m); 

			// The end time is taken before commit, so the completion event reports when the
			// message was added rather than when the commit finished.
			final long endAdd = System.currentTimeMillis();
			yfcdb.commit();

			// An event failure is only logged, so a committed upload is not reported to the caller
			// as failed.
			try{
				fireXferEndEvent(15, true, dmiSessionId, true, document, m, "", endAdd,
						dmiTransferId);

			} catch (InvalidEventException e){
				LOG.error(" encounterred InvalidEventException while trying to fire CommAuthentication event:" + e);
			}



		} catch (FileGatewayException e) {
			handleUploadException(yfcdb, uploadBean, document, dmiSessionId,
					dmiTransferId, e);
			return;
		} catch (MailboxRepositoryUploadException e) {
			final FileGatewayException fge = FileGatewayException
					.newRestrictedUploadMailboxFailure(METHOD, e);
			handleUploadException(yfcdb, uploadBean, document, dmiSessionId,
					dmiTransferId, fge);
			return;
		} catch (MailboxRepositoryException e) {
			final FileGatewayException fge = FileGatewayException
					.newUploadMailboxFailure(METHOD, e);
			handleUploadException(yfcdb, uploadBean, document, dmiSessionId,
					dmiTransferId, fge);
			return;
		} catch (MailboxException e) {
			final FileGatewayException fge = FileGatewayException
					.newUploadMailboxFailure(METHOD, e);
			handleUploadException(yfcdb, uploadBean, document, dmiSessionId,
					dmiTransferId, fge);
			return;
		} catch (IOException e) {
			final FileGatewayException fge = FileGatewayException
					.newUploadIOFailure(METHOD, e);
			handleUploadException(yfcdb, uploadBean, document, dmiSessionId,
					dmiTransferId, fge);
			return;
		} catch (SQLException e) {
			final FileGatewayException fge = FileGatewayException
					.newUploadDatabaseFailure(METHOD, e);
			handleUploadException(yfcdb, uploadBean, document, dmiSessionId,
					dmiTransferId, fge);
			return;
		} catch (MessagingException e) {
			final FileGatewayException fge = FileGatewayException
					.newUploadMessagingFailure(METHOD, e);
			handleUploadException(yfcdb, uploadBean, document, dmiSessionId,
					dmiTransferId, fge);
			return;
		} finally {
			// The request stream is closed on success and on failure alike.
			Util.closeQuietly(uploadBean.getInputStream());
			Util.closeQuietly(os);
		}
	}

	/**
	 * Records the failure on the bean, fires an abnormal completion event with no message id,
	 * rolls back the connection and then rethrows the given exception; a rollback error is only
	 * logged so the original cause still reaches the caller.
	 */
	private void handleUploadException(final YCPContext yfcdb,
			final MyFGUploadBean uploadBean, final Document document,
			final String dmiSessionId, final String dmiTransferId,
			final FileGatewayException e) throws FileGatewayException {
		LOG.error("Upload Failed", e);
		writeFailedResults(uploadBean, document);

		try{
			long endAdd = System.currentTimeMillis();
			fireXferEndEvent(15, false, dmiSessionId, true, document, null, "File Upload Failed", endAdd,
					dmiTransferId);
		}catch (InvalidEventException iee){
			LOG.error(" encounterred InvalidEventException while trying to fire CommAuthentication event:" + iee);
		}
		try{
			yfcdb.rollback();

		} catch (SQLException ignored)  {
			LOG.error(ignored);

		}
		throw e;
	}

	/**
	 * Requires a content type carrying BOUNDARY=; the boundary is taken as everything after it.
	 * Any line containing that text ends a part, which covers both the --boundary separator and
	 * the closing --boundary-- marker.
	 */
	private void readBinaryFile(final Document document,
			final MyFGUploadBean uploadBean, final String dmiSessionId, final String dmiTransferId) 
	throws IOException, MessagingException, FileGatewayException, SQLException {
		final String METHOD = ".readBinaryFile(...)";
		long beginAdd;

		final String contentType = uploadBean.getContentType();

		// The buffer is the content length when it is between 1 and MAX_BUFFER_SIZE, otherwise
		// MAX_BUFFER_SIZE; a 5,000-byte request gives a 5,000-byte buffer, and readLine splits any
		// longer line across calls.
		int bufferSize = uploadBean.getContentLength();
		if (bufferSize > MAX_BUFFER_SIZE || bufferSize <= 0) {
			bufferSize = MAX_BUFFER_SIZE; // read a 10M buffer at a time.
		}


		ServletInputStream inputStream = (ServletInputStream) uploadBean
		.getInputStream();

		if (LOG.isDebugEnabled()) {
			LOG.debug(CLASS + METHOD + " - Content Type is: " + contentType);
		}

		final byte[] buffer = new byte[bufferSize];
		final int position = contentType.toUpperCase().indexOf("BOUNDARY=");

		if (position != -1) {
			final String boundary = contentType.substring(position + 9);
			if (LOG.isDebugEnabled()) {
				LOG.debug(CLASS + METHOD + " - Boundary is: " + boundary);
			}
			// Collects one part's header lines until the blank line, so they can be parsed as MIME
			// headers.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int bytesRead = inputStream.readLine(buffer, 0, bufferSize);
			beginAdd = 0L;
			while (bytesRead != -1) {
				final String line = new String(buffer, 0, bytesRead, "UTF-8");

				if (LOG.isDebugEnabled()) {
					LOG.debug(CLASS + METHOD + " - Header: " + line);
				}

				// Don't write boundary header to the stream
				if (!line.contains(boundary)) {
					baos.write(buffer, 0, bytesRead);
				}

				// A blank line closes the header block: the collected bytes are parsed by
				// MimeMessage, the collector is replaced for the next part, and the
				// Content-Disposition name decides how the body lines that follow are read.
				if (isBlankLine(line, bytesRead)) {
					final ByteArrayInputStream bais = new ByteArrayInputStream(
							baos.toByteArray());
					final javax.mail.Session session = javax.mail.Session
					.getDefaultInstance(System.getProperties());
					final MimeMessage mm = new MimeMessage(session, bais);
					baos = new ByteArrayOutputStream();

					final Header contentDispositionHeader = findContentDispositionHeader(mm);
					final int type = findHeaderType(contentDispositionHeader);

					if (type == MAILBOX_PATH_HEADER) {
						mailboxPath = processParameter(inputStream, buffer,
								bufferSize, boundary);

						if (mailboxPath == null) {
							throw internalFailure(
									".readBinaryFile(...)",
							"Did not receive a mailbox path.");
						}

						if (LOG.isDebugEnabled()) {
							LOG.debug(CLASS + METHOD
									+ " Found MailboxPath: " + mailboxPath);
						}
					} else if (type == RENAME_MESSAGE_HEADER) {
						messageName = processParameter(inputStream, buffer,
								bufferSize, boundary);
						if (LOG.isDebugEnabled()) {
							LOG.debug(CLASS + METHOD
									+ " Found RenameMessage: " + messageName);
						}

					} else if (type == MAILBOX_MONITORED_HEADER) {
						monitoredMailboxFlag = processParameter(inputStream,buffer,bufferSize,boundary);
						if (LOG.isDebugEnabled()) {
							LOG.debug(CLASS + METHOD + " Found MailboxMonitoredFlag: " + monitoredMailboxFlag);
						}

					} 

					else if (type == FILE_DATA_HEADER) {


						//handle separately
						beginAdd = System.currentTimeMillis();
						// Passes the filename field, which parseFileName set from this part's
						// Content-Disposition line in an earlier pass of the loop; if no filename
						// was found, nothing is read and the hasAttachment check fails.
						processAttachment(document, boundary, bufferSize,
								inputStream, buffer, filename);

						if (!hasAttachment) {
							throw internalFailure(".readBinaryFile(...)",
							"Did not receive an upload file.");
						}

						if (Util.isEmptyOrNull(filename)) {
							throw internalFailure(".readBinaryFile(...)",
							"Did not receive a file name.");
						}

						if (LOG.isDebugEnabled()) {
							LOG.debug(CLASS + METHOD
									+ " Finished File Data for: " + filename);
						}

					} 
				}

				// The next line is read before parseFileName runs on the current one, so the
				// filename is captured from the header line while the loop keeps moving forward.
				bytesRead = inputStream.readLine(buffer, 0, bufferSize);

				parseFileName(line);

			}

			// A non-empty rename value from the form takes priority over the uploaded file's own
			// name.
			if ( messageName !=null && messageName.length() >0 ) {
				document.setDocumentName(messageName);
			} else {
				document.setDocumentName(filename);
			}

			// beginAdd is set only when a file part was processed, so no begin event is fired for
			// a request without one.
			if(beginAdd > 0L){
				fireStartTransferEvent(document, dmiSessionId,
						dmiTransferId, beginAdd);
			}


		} else {
			throw internalFailure(".readBinaryFile(...)",
			"Did not receive a boundary.");

		}


	}

	private void fireStartTransferEvent(final Document document,
			final String dmiSessionId, final String dmiTransferId, long beginAdd) {

		try{
			fireXferBeginEvent(15, true, dmiSessionId, true, document, "",
					beginAdd, dmiTransferId);

		}catch (InvalidEventException e){
			LOG.error(" encounterred InvalidEventException while trying to fire CommAuthentication event:" + e);
		}
	}

	/**
	 * Looks for a lowercase "filename" key on a Content-Disposition line, takes the text nine
	 * characters past it (just after filename=), runs it through FlatUtil.collapseString with a
	 * double quote and trims it. Everything up to the last / or \ is then dropped, so a value such
	 * as C:\dir\a.txt becomes a.txt. A separator at index 0 is not stripped because the checks
	 * require a position above 0.
	 */
	private void parseFileName(final String cdline) {
		final String METHOD = ".parseFileName(...)";
		if (cdline.indexOf("Content-Disposition:") != -1) {
			LOG.debug(CLASS + METHOD + " Found line with Content-Disposition: " + cdline);
			int pos = 0;
			if (cdline.indexOf("filename") != -1) {
				pos = cdline.indexOf("filename");
				if (pos != -1) {
					filename = FlatUtil.collapseString(
							cdline.substring(pos + 9), "\"").trim();
				}
				if ( filename != null && filename.length() > 0) {
					// remove the path
					if (filename.lastIndexOf("/") > 0) {
						filename = filename
						.substring(filename.lastIndexOf("/") + 1);
					}
					// Windows full path
					if (filename.lastIndexOf("\\") > 0) {
						filename = filename.substring(filename.lastIndexOf("\\") + 1);
					}
					LOG.debug(CLASS + METHOD + " Found filename:*** " + filename);
				}
			}
		}
	}


	/**
	 * Builds the exception, logs it with the calling method's name, and returns it so callers can
	 * write throw internalFailure(...).
	 */
	private static UploadException internalFailure(final String method,
			final String reason) {
		final UploadException e = UploadException.internalError(reason);
		LOG.error(CLASS + method + " failed.", e);
		return e;
	}

	/**
	 * The filename parameter shadows the field; readFile runs only when it is non-empty, and
	 * hasAttachment is set from the file size or the name length.
	 */
	private void processAttachment(final Document document,
			final String boundary, final int bufferSize,
			final ServletInputStream inputStream, final byte[] buffer, final String filename)
	throws IOException, SQLException {
		if (filename != null && filename.length()>0) {
			final int fileSize = readFile(inputStream, buffer, bufferSize,
					document, boundary);

			hasAttachment = fileSize > 0 || filename.length() > 0;
		}
	}


	/**
	 * The checks are substring tests made in a fixed order, so the first name that matches wins; a
	 * value matching none of them aborts the upload.
	 */
	private static int findHeaderType(final Header cdHeader)
	throws MessagingException, FileGatewayException {
		String METHOD_NAME = ".findHeaderType";
		final String upValue = cdHeader.getValue().toUpperCase();
		if (upValue.contains(MAILBOX_PATH)) {
			return MAILBOX_PATH_HEADER;
		} else if (upValue.contains(RENAME_MESSAGE)) {
			return RENAME_MESSAGE_HEADER;
		} else if (upValue.contains(FILE_NAME)) {
			return FILE_DATA_HEADER;
		} else if (upValue.contains(MAILBOX_MONITORED)) {
			return MAILBOX_MONITORED_HEADER;
		}

		throw internalFailure(METHOD_NAME, "Header not recognized: "
				+ cdHeader.getValue());

	}

	/**
	 * Returns the first header whose name starts with CONTENT-DISPOSITION, in any case; if there
	 * is none it throws rather than returning.
	 */
	@Nullable
	private static Header findContentDispositionHeader(final MimeMessage mm)
	throws MessagingException, FileGatewayException {
		String METHOD_NAME = ".findContentDispositionHeader";
		final Enumeration<Header> e = mm.getAllHeaders();

		while (e.hasMoreElements()) {
			final Header h = e.nextElement();
			if (h.getName().toUpperCase().startsWith(CONTENT_DISPOSITION)) {
				return h;
			}

		}

		throw internalFailure(METHOD_NAME,
		"Header did not contain a content disposition.");

	}


	/**
	 * Copies body lines into a 10,240,000-byte chunk buffer and writes that buffer to the Document
	 * stream before a line would fill it. For example, with 10,239,000 bytes held and a 2,000-byte
	 * line, the sum reaches 10,241,000, so the 10,239,000 bytes are written first and the line
	 * then starts a new chunk.
	 */
	private static int readFile(final ServletInputStream inputStream,
			final byte[] readBuffer, final int bufferSize, final Document document,
			final String boundary) throws IOException, SQLException {
		final String METHOD = "readFile(...) - ";
		byte[] dataBuffer = new byte[MAX_BUFFER_SIZE];
		int totalBytesRead = 0;

		int dataBufferByteCount = 0;
		int bytesRead = inputStream.readLine(readBuffer, 0, bufferSize);
		OutputStream stream = null;

		try {
			stream = document.getOutputStream();
			while (bytesRead != -1) {
				final String line = new String(readBuffer, 0, bytesRead,
				"UTF-8");
				// Reaching the boundary ends the file. The CRLF that comes before every boundary
				// line is removed from both counts, so the returned size and the bytes last
				// written exclude it.
				if (line.contains(boundary)) {
					// cut off the required carriage return new line to find
					// real file size
					// last 2 bytes do not belong to file. They are part of
					// boudary
					if (totalBytesRead >= 2) {
						totalBytesRead -= 2;
						dataBufferByteCount -= 2;
					}

					break;
				} else {
					// check, if overflow is about to happen
					if (dataBufferByteCount + bytesRead >= MAX_BUFFER_SIZE) {
						if (LOG.isDebugEnabled()) {
							LOG.debug( CLASS + METHOD + "writing chunk and flushing buffer"
									+ ", dataBufferByteCount: " + dataBufferByteCount);
						}
						stream.write(dataBuffer, 0, dataBufferByteCount);
						dataBufferByteCount = 0;
					}
					System.arraycopy(readBuffer, 0, dataBuffer,
							dataBufferByteCount, bytesRead);
					totalBytesRead += bytesRead;
					dataBufferByteCount += bytesRead;

					bytesRead = inputStream.readLine(readBuffer, 0,
							bufferSize);
				}
			}
			if (dataBufferByteCount > 0) {
				if (LOG.isDebugEnabled()) {
					LOG.debug( CLASS + METHOD + "writing last chunk"
							+ ", dataBufferByteCount: " + dataBufferByteCount);
				}
				stream.write(dataBuffer, 0, dataBufferByteCount);
			}
		} finally {
			// The Document stream is closed even when a read or write fails.
			Util.closeQuietly(stream);
		}

		return totalBytesRead;
	}

	/**
	 * Only a line of exactly \n or \r\n counts as blank; a line of spaces does not end a header
	 * block.
	 */
	private static boolean isBlankLine(final String line, final int bytesRead) {
		// \n or \r\n 2 bytes
		return (bytesRead == 1 && line.equalsIgnoreCase("\n"))
		|| (bytesRead == 2 && line.equalsIgnoreCase("\r\n"));

	}


	/**
	 * Returns the first non-blank line after the headers, trimmed, or null if the boundary or end
	 * of stream comes first; the boundary line that follows the value is left for readBinaryFile's
	 * loop to read.
	 */
	@Nullable
	private static String processParameter(final ServletInputStream inputStream,
			final byte[] buffer, final int bufferSize, final String boundary)
	throws IOException {
		String value = null;
		int bytesRead = inputStream.readLine(buffer, 0, bufferSize);
		while (bytesRead != -1 && value == null) {
			final String line = new String(buffer, 0, bytesRead, "UTF-8");
			if (line.contains(boundary)) {
				break;
			} else if (line.trim().length() > 0) {
				value = line.trim();
			} else {
				bytesRead = inputStream.readLine(buffer, 0, bufferSize);

			}

		}

		return value;
	}

	/**
	 * Reports zero bytes, keeps whatever filename was parsed before the failure, and sets a
	 * message name only when a Document was created.
	 */
	private void writeFailedResults(final MyFGUploadBean uploadBean, Document document) {
		uploadBean.setSuccess(false);
		uploadBean.setBytesWritten(0L);
		uploadBean.setFileName(filename);
		if (document != null) {
			uploadBean.setMessageName(document.getDocumentName());
		}
	}

	/**
	 * A tag of zero or less is replaced by 15, and success selects NORMAL or ABNORMAL; the
	 * mailboxPath field is read, so this must run after parsing.
	 */
	private void fireXferBeginEvent(final int numericTag,
			final boolean success, final String dmiSessionId, boolean isPut, final Document document,
			final String errorMsg, long start, final String xferId)
	throws InvalidEventException {
		DmiVisEventFactory
		.fireCommFileXferBeginEvent(numericTag > 0 ? numericTag : 15,
				success ? ExceptionLevel.NORMAL
						: ExceptionLevel.ABNORMAL, xferId,
						dmiSessionId, isPut, document.getDocumentId(), document.getDocumentName(),
						-1L, -1, start, document.getSize(),
						document.getDocumentName(), mailboxPath, -1L,
						document.getDocumentName(), errorMsg, true,
						true, false, true, true);
	}

	private void fireXferEndEvent(final int numericTag, final boolean success,
			final String dmiSessionId, boolean isPut, final Document document,
			final Message message, final String errorMsg, long end,
			final String xferId) throws InvalidEventException {
		// With a message, its id is included in the completion event; without one, as on the
		// failure path, the overload without a message id is used.
		if (message != null) {
			DmiVisEventFactory
			.fireCommFileXferCompleteEvent(numericTag > 0 ? numericTag
					: 15,success ? ExceptionLevel.NORMAL:ExceptionLevel.ABNORMAL, xferId,
					dmiSessionId, message.getMessageId(), document.getSize(),
					end, success, errorMsg, true, isPut,true);
		} else {
			DmiVisEventFactory
			.fireCommFileXferCompleteEvent(numericTag > 0 ? numericTag
					: 15,
					success ? ExceptionLevel.NORMAL
							: ExceptionLevel.ABNORMAL, xferId,
							dmiSessionId, document.getSize(), end, success,
							errorMsg, true, isPut);
		}
	}

	/**
	 * Copies the stored name, size and message onto the bean, along with the filename and
	 * monitored-mailbox flag parsed from the form.
	 */
	private void writeSuccessfulResults(final MyFGUploadBean uploadBean,
			final Document document, final Message m) {
		uploadBean.setMessageName(document.getDocumentName());
		uploadBean.setBytesWritten(document.getSize());
		uploadBean.setSuccess(true);
		uploadBean.setMessage(m);
		uploadBean.setFileName(filename);
		uploadBean.setMyFgMonitoredMailboxFlag(this.monitoredMailboxFlag);
	}

}
