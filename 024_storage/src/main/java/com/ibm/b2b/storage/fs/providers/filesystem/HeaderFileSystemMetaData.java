/*
 * Stores blob metadata as a properties-style XML document that is written as a binary header into
 * the blob file, and rebuilds the metadata object from that header. save turns the inherited
 * fields into DOM elements, serialises them, and writeMetaDataHeader writes an int version, an int
 * length and the XML bytes through an asynchronous file channel, waiting a bounded time for
 * completion. load parses the header into a document and walks the root's child elements by their
 * key attribute. Each value is passed through verifyMetaData, and expiry is optionally checked,
 * before a new instance is built. The document builder from DOCUMENT_BUILDER is reset after every
 * save.
 */
package com.ibm.b2b.storage.fs.providers.filesystem;

import com.ibm.b2b.storage.core.spi.exception.PathOperationException;
import com.ibm.b2b.storage.core.spi.exception.StoreExpiredDataException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownDataException;
import com.ibm.b2b.storage.core.utils.MetaDataValidator;
import com.ibm.b2b.storage.fs.utils.ABCAdapter;
import com.ibm.b2b.storage.fs.utils.AsyncFileWritableByteChannel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousFileChannel;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * File system storage meta data kept in a header at the start of the blob file
 */
class HeaderFileSystemMetaData extends FileSystemMetaData {

    /**
     * @param blobPath
     *            full path to the actual data file
     * @param md5Hash
     * @param filename
     * @param contentType
     * @param charset
     * @param contentTypeParameters
     * @param fileSize size of file in bytes
     * @param domain
     * @param expiryDate
     */
    HeaderFileSystemMetaData(Path blobPath, String md5Hash,
                       String filename,
                       String contentType, String charset,
                       Map<String, String> contentTypeParameters,
                       Long fileSize, String domain, String expiryDate) {
        
        // This constructor sets none of the encryption or compression fields.
        super(blobPath, md5Hash,
              filename, contentType, charset, contentTypeParameters,
              fileSize, domain, expiryDate);
    }

    /**
     * @param blobPath
     *            full path to the actual data file
     * @param md5Hash
     * @param filename
     * @param contentType
     * @param charset
     * @param contentTypeParameters
     * @param fileSize
     * @param domain
     * @param secretKey
     * @param iv
     * @param algorithm
     * @param isEncryptionEnabled
     * @param expiryDate
     * @param isCompressionEnabled
     */
    HeaderFileSystemMetaData(Path blobPath, String md5Hash,
                       String filename,
                       String contentType, String charset,
                       Map<String, String> contentTypeParameters,
                       Long fileSize, String domain, String secretKey,
                       String iv, String algorithm,
                       boolean isEncryptionEnabled, String expiryDate,
                       boolean isCompressionEnabled) {
        // Delegates to the base constructor, then fills the inherited encryption and compression
        // fields; neither constructor sets cipherProvider.
        this(blobPath,md5Hash,
             filename, contentType, charset, contentTypeParameters,
             fileSize, domain,expiryDate );

        this.secretKey = secretKey;
        this.iv = iv;
        this.algorithm = algorithm;
        this.isEncryptionEnabled = isEncryptionEnabled;
        this.isCompressionEnabled = isCompressionEnabled;
    }

    
    /**
     * save the meta data to disk.
     * @param correspondingBlobPath - The blob file path that the meta Data is associated with
     * 
     * @throws StoreIOException
     */
    @Override
    void save(Path correspondingBlobPath, boolean sync) throws StoreIOException {
        // The finally resets the builder from DOCUMENT_BUILDER even when serialising or writing
        // fails, so no partial document state is left behind for the next use.
        try {
            // start creating new document Element is tags or attributes
            DocumentBuilder docBuilder = DOCUMENT_BUILDER.get();
            Document document = docBuilder.newDocument();

            /*
             * Element tags are fixed Note: null attributes would not be
             * appended
             */
            Element rootElement = document.createElement("properties");
            document.appendChild(rootElement);

            // comment
            Element comment = document.createElement("comment");
            comment.appendChild(document.createTextNode("created By FileSystemStore"));
            rootElement.appendChild(comment);

            // "encrypted" is always written, and the cipher entries only when it is true. An
            // unencrypted blob therefore reads back with a false flag and null key, IV and
            // algorithm.
            appendElement(rootElement, document, "encrypted", Boolean.toString(this.isEncryptionEnabled));
            if (isEncryptionEnabled) {
                appendElementIfNotNull(rootElement, document, "encrAlgo", this.algorithm);
                appendElementIfNotNull(rootElement, document, "cipherProv", this.cipherProvider);
                appendElementIfNotNull(rootElement, document, "secretKey", this.secretKey);
                appendElementIfNotNull(rootElement, document, "IV", this.iv);
            }
            
            // "compressed" is always written, so load never has to guess this flag.
            appendElement(rootElement, document, "compressed", Boolean.toString(this.isCompressionEnabled));
            appendElementIfNotNull(rootElement, document, "md5Digest", this.md5Hash);
            appendElementIfNotNull(rootElement, document, "filename", this.filename);
            appendElementIfNotNull(rootElement, document, "contentType", this.contentType);
            appendElementIfNotNull(rootElement, document, "charset", this.charset);
            // Parameters nest under one parent element keyed contentTypeParameters. An empty but
            // non-null map still writes the parent, which load turns into an empty map rather than
            // null.
            if (this.contentTypeParameters != null) {
                Element contentTypeParamsElement = document.createElement("entry");
                contentTypeParamsElement.setAttribute("key", "contentTypeParameters");
                rootElement.appendChild(contentTypeParamsElement);
                for (Map.Entry<String, String> entry : this.contentTypeParameters.entrySet()) {
                    appendElement(contentTypeParamsElement, document, entry.getKey(), entry.getValue());
                }
            }
            appendElementIfNotNull(rootElement, document, "size", this.fileSize);
            appendElementIfNotNull(rootElement, document, "domain", this.domain);
            appendElementIfNotNull(rootElement, document, "expiryDate", this.expiryDate);
            appendElementIfNotNull(rootElement, document, "bundle-version", bundleVersion);
            appendElementIfNotNull(rootElement, document, "memberID", memberId);

            try {
				// Serialisation failures surface as unchecked StoreRuntimeException, while file
				// failures become the checked StoreIOException.
				final byte[] xmlMetaData = generateMetaDataXml(document);
				writeMetaDataHeader(correspondingBlobPath, sync, xmlMetaData);
			} catch (TransformerException e) {
				throw new StoreRuntimeException(e);
			} catch (IOException e) {

                throw new StoreIOException(e);
            }
        } finally {
            DOCUMENT_BUILDER.get().reset();
        }

    }

    /**
     * For optimum performance keep all header checking in one pass
     * 
     * @param dataId - dataId is only used for constructing meaningfull exceptions
     * @param blobPath - The file path that contains the blob and associated header data
     * @param checkExpiry
     * @param currentDate
     * @return {@link HeaderFileSystemMetaData}
     * @throws StoreIOException 
     * @throws StoreInvalidMetadataException 
     * @throws StoreUnknownDataException 
     * @throws StoreParseException 
     * @throws StoreExpiredDataException 
     */
    static FileSystemMetaData load(String dataId, Path blobPath, boolean checkExpiry, Date currentDate) throws StoreIOException, StoreInvalidMetadataException, StoreExpiredDataException, StoreUnknownDataException, StoreParseException {
    	 
        // Every field starts as null, so an entry absent from the header stays null in the result.
        String md5Hash = null;
        String filename = null;
        String contentType = null;
        String charset = null;
        String fileSize = null;
        String domain = null;
        String secretKey = null;
        String iv = null;
        String algorithm = null;
        String flag = null;
        String expiryDate = null;
        String compressionFlag = null;
        Map<String, String> contentTypeParams = null;

        Document doc = parseXML(blobPath, dataId);

        NodeList nodeList = doc.getDocumentElement().getChildNodes();
        // The NodeList from getChildNodes is live, so normalising before the loop is still
        // reflected in the iteration.
        doc.getDocumentElement().normalize();
        for (int i = 0; i < nodeList.getLength(); i++) {
            final Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {

                final Element element = (Element) node;

                // Children without a key attribute, such as the "comment" element written by save,
                // are skipped. Keys with no branch below, including cipherProv, bundle-version and
                // memberID, are also ignored.
                if (element.hasAttribute("key")) {
                	
                	// This key is matched case-sensitively, while every other key uses
                	// equalsIgnoreCase.
                	if (element.getAttribute("key").equals("contentTypeParameters")) {
                		if (contentTypeParams == null) {
                			contentTypeParams = new HashMap<String, String>();
                		}
                		// getElementsByTagName searches all descendants, not just direct children.
                		// Nested "entry" elements at any depth are collected, and a repeated key
                		// keeps the last value read.
                		NodeList childNodeList = element.getElementsByTagName("entry");
                		for (int j = 0; j < childNodeList.getLength(); j++) {
                            final Node childNode = childNodeList.item(j);
                            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                                final Element childElement = (Element) childNode;
                                contentTypeParams.put(childElement.getAttribute("key"), childElement.getTextContent());
                            }
                            
                		}
                	} else if (element.getAttribute("key").equalsIgnoreCase("md5Digest")) {
                		// The value already read for the key is passed in with the new text, and
                		// the result replaces the field.
                		md5Hash = verifyMetaData("md5Digest", md5Hash, element.getTextContent(), null);
                	} else if (element.getAttribute("key").equalsIgnoreCase("charset")) {
                		charset = verifyMetaData("charset", charset, element.getTextContent(), MetaDataValidator.TOKEN_PATTERN);
                	} else if (element.getAttribute("key").equalsIgnoreCase("filename")) {
                		filename = verifyMetaData("filename", filename, element.getTextContent(), MetaDataValidator.QUOTED_STRING_PATTERN);
                	} else if (element.getAttribute("key").equalsIgnoreCase("contentType")) {
                		contentType = verifyMetaData("contentType", contentType, element.getTextContent(), MetaDataValidator.TYPE_SUBTYPE_PAIR_PATTERN);
                    } else if (element.getAttribute("key").equalsIgnoreCase("domain")) {
                    	domain = verifyMetaData("domain", domain, element.getTextContent(), MetaDataValidator.DOMAIN_PATTERN);
                    } else if (element.getAttribute("key").equalsIgnoreCase("size")) {
                    	// Size is kept as text here and only converted to a number when the result
                    	// is built.
                    	fileSize = verifyMetaData("size", fileSize, element.getTextContent(), null);
                    } else if (element.getAttribute("key").equalsIgnoreCase("secretKey")) {
                        secretKey = verifyMetaData("secretKey" , secretKey, element.getTextContent(), null);
                    } else if (element.getAttribute("key").equalsIgnoreCase("IV")) {                    	
                        iv = verifyMetaData("IV", iv, element.getTextContent(), null);
                    } else if (element.getAttribute("key").equalsIgnoreCase("encrAlgo")) {
                    	algorithm = verifyMetaData("encrAlgo", algorithm, element.getTextContent(), null);
                    } else if (element.getAttribute("key").equalsIgnoreCase("encrypted")) {
                        flag = verifyMetaData("encrypted", flag, element.getTextContent(), null);
                    } else if (element.getAttribute("key").equalsIgnoreCase("compressed")) {
                        compressionFlag = verifyMetaData("compressed", compressionFlag, element.getTextContent(), null);
                    } else if (element.getAttribute("key").equalsIgnoreCase("expiryDate")) {
                        expiryDate = verifyMetaData("expiryDate", expiryDate, element.getTextContent(), null);
                        // Expiry is checked only when requested, and only if an expiryDate entry
                        // is present; a header without one is never checked.
                        if (checkExpiry) {
	                	        checkExpiryDate(dataId, expiryDate, currentDate);
                        }
                    }
                }
            }
        }
        
        // Boolean.valueOf treats null or anything other than "true" (any case) as false, so a
        // missing "compressed" entry yields false. new Long throws NumberFormatException if the
        // size text is not a decimal long.
        return new HeaderFileSystemMetaData(blobPath, md5Hash, filename, 
                        contentType, charset, contentTypeParams,
                        fileSize != null ? new Long(fileSize) : null,
                        domain, secretKey, iv, algorithm,
                        Boolean.valueOf(flag).booleanValue(), expiryDate,
                        Boolean.valueOf(compressionFlag).booleanValue());
    }

	
	/**
	 * Writes the header into the blob file.
	 *
	 * @param correspondingBlobPath the path of the corresponding Blob
	 * @param sync sync or async operation / open options
	 * @param metaDataByteArray serialized header data / metadata 
	 * @throws StoreIOException
	 * @throws IOException
	 * @throws PathOperationException
	 */
	private static void writeMetaDataHeader(Path correspondingBlobPath, boolean sync, final byte[] metaDataByteArray)
			throws StoreIOException, IOException, PathOperationException {
		
		final int metaDataLength = metaDataByteArray.length;
		// The capacity returned here sizes the header buffer, so it must be at least 8 +
		// metaDataLength or the puts below throw BufferOverflowException.
		final int totalHeaderUsed = validateMetaDataLength(metaDataLength);
		
		Set<? extends OpenOption> openOptions = sync?FileSystemStore.OPEN_OPTIONS_WRITE_SYNC: FileSystemStore.OPEN_OPTIONS_WRITE_ASYNC;
		// A null executor makes the channel use its default thread pool for completions.
		ABCAdapter abcAdapter = 
				new ABCAdapter(
						new AsyncFileWritableByteChannel(
								AsynchronousFileChannel.open(correspondingBlobPath, openOptions , null, FileSystemStore.NO_ATTRIBUTES)),
						2048
				);
		
		// header layout: version, metadata length, metadata bytes
		int version = 0;
		// For 300 bytes of XML, the header holds a 4-byte version, a 4-byte length of 300 and the
		// 300 bytes, 308 in all. flip sets the limit to 308, so only those bytes are written even
		// if the capacity is larger.
		ByteBuffer header = ByteBuffer.allocate(totalHeaderUsed);
		header.putInt(version);
		header.putInt(metaDataLength);
		header.put(metaDataByteArray);
		header.flip();
		
		try {
			Future<Void> headerWriteFuture = abcAdapter.write(header);
			// The write is awaited for at most 10 seconds. Interruption, a failed write and a
			// timeout are each rethrown as PathOperationException for this path.
			headerWriteFuture.get(10, TimeUnit.SECONDS);
			
		} catch (InterruptedException e) {
			throw new PathOperationException(correspondingBlobPath, e);
		} catch (ExecutionException e) {
			throw new PathOperationException(correspondingBlobPath, e);
		} catch (TimeoutException e) {
			throw new PathOperationException(correspondingBlobPath, e);
		} finally {
			if (abcAdapter != null) {
				// The adapter is closed whether the write succeeded or not. A close failure is
				// only logged, so it cannot hide an exception already thrown.
				FileSystemUtils.quietClose(correspondingBlobPath.toString(), abcAdapter);
			}
		}
	}
    
}
