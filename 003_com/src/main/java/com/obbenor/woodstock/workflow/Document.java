package com.obbenor.woodstock.workflow;

import com.obbenor.woodstock.workflow.track.TrackingRecord;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;

/**
 * A document that a business process carries: a body with its name, content type, encoding and
 * extensions. The body is kept in memory (storage type 0) or in a file of the document store
 * (type 1), the folder named by the property "document_dir" (default: the temp folder's
 * "woodstock-documents"). Persisting writes the body to the store under the document id, and its
 * extensions (objects such as an EDI state) beside it, where {@link #Document(String)} finds them again.
 */
public class Document implements Serializable, Cloneable {
	public static final int STORAGE_MEMORY = 0;
	public static final int STORAGE_FILE = 1;

	private final String documentId;
	private int storageType;
	private byte[] body;
	private boolean persisted;
	private String documentName;
	private String bodyName;
	private String contentType;
	private String contentSubType;
	private String charEncoding;
	private String subject;
	private String previousDocumentId;
	private long lifeSpan = -1;
	private final HashMap<String, Object> extensions = new HashMap<String, Object>();
	private boolean extensionsRead = true;
	private String trackingID;
	private transient DocumentOutputStream openStream;

	public Document() {
		this(getDefaultDocumentStorageType());
	}

	public Document(int storageType) {
		this.documentId = Util.createGUID();
		this.storageType = storageType;
	}

	/** The persisted document of that id. */
	public Document(String documentId) throws DocumentNotFoundException {
		this.documentId = documentId;
		this.storageType = STORAGE_FILE;
		if (!getFile().isFile())
			throw new DocumentNotFoundException("No document " + documentId + " in " + getStoreDirectory());
		this.persisted = true;
		this.extensionsRead = false;
	}

	/** The persisted document of that id; with mustExist false it may not be in the store yet. */
	public Document(String documentId, boolean mustExist) throws DocumentNotFoundException {
		this.documentId = documentId;
		this.storageType = STORAGE_FILE;
		if (mustExist && !getFile().isFile())
			throw new DocumentNotFoundException("No document " + documentId + " in " + getStoreDirectory());
		this.persisted = true;
		this.extensionsRead = false;
	}

	/** The storage type of new documents: the property "documentStorageType", 0 (memory) by default. */
	public static int getDefaultDocumentStorageType() {
		String type = Manager.getProperty("documentStorageType");
		return type == null ? STORAGE_MEMORY : Integer.parseInt(type.trim());
	}

	static File getStoreDirectory() {
		String dir = Manager.getProperty("document_dir");
		File f = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "woodstock-documents");
		f.mkdirs();
		return f;
	}

	File getFile() {
		return new File(getStoreDirectory(), documentId);
	}

	private File getExtensionsFile() {
		return new File(getStoreDirectory(), documentId + ".ext");
	}

	public String getDocumentId() {
		return documentId;
	}

	/** True while the body is held in memory: a memory document not persisted yet. */
	private boolean inMemory() {
		return storageType == STORAGE_MEMORY && !persisted;
	}

	/** Moves a body held in memory to its file; the document is kept on disk from then on. */
	public void storeInFS() {
		if (storageType == STORAGE_FILE)
			return;
		byte[] b = inMemory() ? body : null;
		storageType = STORAGE_FILE;
		if (b != null)
			setBody(b);
		body = null;
	}

	public int getStorageType() {
		return storageType;
	}

	/** The body; for a memory document whose output stream is still open, what was written to it so far. */
	public byte[] getBody() throws SQLException {
		if (inMemory())
			return openStream != null ? openStream.written() : body;
		try {
			return getFile().isFile() ? Files.readAllBytes(getFile().toPath()) : null;
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read document " + documentId, e);
		}
	}

	/** A new document (its own ID) with the same body, names, type and encoding. */
	@Override
	public Object clone() {
		Document copy = new Document(storageType);
		try {
			copy.setBody(getBody());
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		copy.documentName = documentName;
		copy.bodyName = bodyName;
		copy.contentType = contentType;
		copy.contentSubType = contentSubType;
		copy.charEncoding = charEncoding;
		return copy;
	}

	public void setBody(byte[] body) {
		if (!inMemory()) {
			try {
				Files.write(getFile().toPath(), body);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot write document " + documentId, e);
			}
		} else {
			this.body = body;
		}
	}

	public int getSize() {
		if (inMemory()) {
			byte[] b = openStream != null ? openStream.written() : body;
			return b == null ? 0 : b.length;
		}
		return (int) getFile().length();
	}

	public InputStream getInputStream() {
		if (inMemory())
			return new ByteArrayInputStream(body == null ? new byte[0] : body);
		try {
			return new FileInputStream(getFile());
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read document " + documentId, e);
		}
	}

	/** The size is always that of the body; a size declared ahead of the body is not kept. */
	public void setSize(Long size) {
	}

	/** The body as a stream; declared with SQLException as its callers expect of a database-held body. */
	public InputStream getBodyInputStream() throws SQLException {
		return getInputStream();
	}

	/** A stream that replaces the body; the body is set when the stream is closed. */
	public DocumentOutputStream getOutputStream() {
		try {
			openStream = new DocumentOutputStream(this);
			return openStream;
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write document " + documentId, e);
		}
	}

	public void closeOutputStream() throws IOException {
		if (openStream != null)
			openStream.close();
	}

	void streamClosed(DocumentOutputStream stream, byte[] written) {
		if (written != null)
			setBody(written);
		if (openStream == stream)
			openStream = null;
	}

	/** Writes the body to the document store, for the process of that id. */
	public void persist(long workFlowId) {
		if (inMemory()) {
			try {
				Files.write(getFile().toPath(), body == null ? new byte[0] : body);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot persist document " + documentId, e);
			}
			body = null;
		}
		if (!extensions.isEmpty()) {
			try {
				getExtension(null);
			} catch (SQLException e) {
				throw new IllegalStateException("Cannot persist the extensions of document " + documentId, e);
			}
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getExtensionsFile()))) {
				out.writeObject(extensions);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot persist the extensions of document " + documentId, e);
			}
		}
		persisted = true;
	}

	/**
	 * Persists the body to the store and, within the caller's transaction, the document's DOCUMENT row
	 * (BODY stays empty: the body is in the file store, not in TRANS_DATA). Without a connection, the store alone.
	 */
	public void persist(Connection conn, long workFlowId, String lifeSpanKey) {
		persist(workFlowId);
		if (conn == null)
			return;
		try (PreparedStatement ps = conn.prepareStatement("INSERT INTO DOCUMENT (DOC_ID, WORKFLOW_ID, CREATE_TIME) VALUES (?, ?, ?)")) {
			ps.setString(1, documentId);
			ps.setLong(2, workFlowId);
			ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot persist the row of document " + documentId, e);
		}
	}

	/**
	 * Hands the document's lifespan to the process of that id (0: to none, so the purge may take it),
	 * as the holder named by the key lets it go; on the caller's connection, else the default pool's.
	 */
	public void setUserLifeSpanLookupWfId(String lifeSpanKey, long workFlowId, Connection conn) throws SQLException {
		Connection c = conn != null ? conn : JDBCService.getConnection();
		try (PreparedStatement ps = c.prepareStatement("UPDATE DOCUMENT SET WORKFLOW_ID = ? WHERE DOC_ID = ?")) {
			ps.setLong(1, workFlowId);
			ps.setString(2, documentId);
			ps.executeUpdate();
		} finally {
			if (conn == null)
				JDBCService.freeConnection(c);
		}
	}

	/** Deletes the body's file from the store. */
	public void deleteFromFS() {
		getFile().delete();
		getExtensionsFile().delete();
	}

	/** Drops a body that was never persisted. */
	public void deleteUnpersisted() {
		if (persisted)
			return;
		body = null;
		if (storageType == STORAGE_FILE)
			deleteFromFS();
	}

	/** Makes this document follow the other: the other becomes its previous document. */
	public void associate(Document previous) {
		this.previousDocumentId = previous.getDocumentId();
	}

	public String getPreviousDocumentId() {
		return previousDocumentId;
	}

	public void setDocumentLifeSpan(long lifeSpan) {
		this.lifeSpan = lifeSpan;
	}

	/** An extension; those of a document read back from the store are read with it. */
	@SuppressWarnings("unchecked")
	public Object getExtension(String name) throws SQLException {
		if (!extensionsRead) {
			if (getExtensionsFile().isFile()) {
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(getExtensionsFile()))) {
					((HashMap<String, Object>) in.readObject()).forEach(extensions::putIfAbsent);
				} catch (IOException | ClassNotFoundException e) {
					throw new SQLException("Cannot read the extensions of document " + documentId, e);
				}
			}
			extensionsRead = true;
		}
		return extensions.get(name);
	}

	/** An extension; with orDocumentProperty a missing extension falls back to the document's own property of that name (DocumentName, ContentType ...). */
	public String getExtension(String name, boolean orDocumentProperty) throws SQLException {
		Object e = getExtension(name);
		String v = e == null ? null : e.toString();
		if (v == null && orDocumentProperty) {
			switch (name) {
			case "DocumentName": return documentName;
			case "BodyName": return bodyName;
			case "ContentType": return contentType;
			case "ContentSubType": return contentSubType;
			case "CharEncoding": return charEncoding;
			case "Subject": return subject;
			default: return null;
			}
		}
		return v;
	}

	public void addExtension(String name, Object value) {
		extensions.put(name, value);
	}

	public void removeExtension(String name) {
		extensions.remove(name);
	}

	public String getTrackingID() {
		return trackingID;
	}

	public void setTrackingID(String trackingID) {
		this.trackingID = trackingID;
	}

	/** Starts tracking the document, under a new tracking id unless it has one. */
	public void initTracking(WorkFlowContext wfc) {
		if (trackingID == null)
			trackingID = Util.createGUID();
	}

	/** The tracking of the document; null until initTracking has given it a tracking id. */
	public TrackingRecord getTrackingRecord() {
		return trackingID == null ? null : new TrackingRecord(this);
	}

	/** Records a tracked fact of the document as a correlation of it. */
	public void track(String name, String value, String type) throws CorrelationException {
		new Correlation(name, value, type, "DOCUMENT", documentId).save();
	}

	/** Records that handling the document failed: its tracked status becomes "Error". */
	public void trackStatusError() {
		try {
			track("Status", "Error", "Tracking");
		} catch (CorrelationException e) {
			LogService.logException("Document " + documentId + ": cannot track its error status", e);
		}
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public String getBodyName() {
		return bodyName;
	}

	public void setBodyName(String bodyName) {
		this.bodyName = bodyName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentSubType() {
		return contentSubType;
	}

	public void setContentSubType(String contentSubType) {
		this.contentSubType = contentSubType;
	}

	/** Declared as the document store's readers expect: its callers handle a store that fails. */
	public String getCharEncoding() throws SQLException {
		return charEncoding;
	}

	public void setCharEncoding(String charEncoding) {
		this.charEncoding = charEncoding;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
