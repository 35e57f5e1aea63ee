package com.ibm.b2b.storage.fs.providers.filesystem;

import com.ibm.b2b.storage.core.providers.AbstractMetaData;
import com.ibm.b2b.storage.core.spi.exception.CorruptMetadataException;
import com.ibm.b2b.storage.core.spi.exception.StoreExpiredDataException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownDataException;
import com.ibm.b2b.storage.core.utils.MetaDataValidator;
import com.ibm.b2b.storage.fs.security.StorageCipherData;
import com.ibm.b2b.storage.fs.security.StorageCipherParameters;
import com.ibm.b2b.storage.fs.utils.SizeLimitedOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Base for blob metadata kept on the file system. Holds the descriptive fields from the superclass
 * plus cipher and compression settings, and shares the XML read/write helpers used by the concrete
 * storage forms. Key and IV are held as Base64 text so they can be written straight into the
 * metadata XML.
 */
public abstract class FileSystemMetaData extends AbstractMetaData {
	protected static final String METADATAPROP_BUNDLE_VERSION = "bundle-version";
	protected static final String METADATAPROP_MEMBER_ID = "memberID";
	protected static final String METADATA_XML_ELEMENT = "entry";
	protected static final String METADATA_XML_KEY = "key";

	protected final Path blobPath;

	protected String secretKey;
	protected String iv;
	protected String algorithm;
	protected String cipherProvider;
	protected boolean isEncryptionEnabled;
	protected boolean isCompressionEnabled;

    /**
     * One DocumentBuilder per thread, because builders are not thread-safe. parseXML resets it
     * after every use so no state leaks into the next parse on the same thread.
     */
    protected static final ThreadLocal<DocumentBuilder> DOCUMENT_BUILDER = new ThreadLocal<DocumentBuilder>() {

      @Override
      public DocumentBuilder initialValue() {
          DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
          DocumentBuilder docBuilder = null;
          try {
              // metadata never carries a DOCTYPE; refuse it to keep external entities out
              docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
              docBuilder = docBuilderFactory.newDocumentBuilder();
            return docBuilder;
          } catch (ParserConfigurationException e) {
              throw new StoreRuntimeException(e);
          }
         
      }
    };
    
    /**
     * One Transformer per thread, for the same reason. generateMetaDataXml resets it after use so
     * output properties do not carry over.
     */
    protected final static ThreadLocal<Transformer> TRANSFORMER = new ThreadLocal<Transformer>() {

        @Override
        public Transformer initialValue() {
          Transformer transformer = null;
          try {
            transformer = TransformerFactory.newInstance().newTransformer();
            return transformer;
          } catch (TransformerConfigurationException e) {
            throw new StoreRuntimeException(e);
          }
        }
      };
      
	protected String memberId;
	protected String bundleVersion;

	public FileSystemMetaData(String md5Hash, String filename,
			String contentType, String charset,
			Map<String, String> contentTypeParameters, Long fileSize,
			String domain, String expiryDate) {
		this(null, md5Hash, filename, contentType, charset,
				contentTypeParameters, fileSize, domain, expiryDate);
	}

	public FileSystemMetaData(Path blobPath, String md5Hash, String filename,
			String contentType, String charset,
			Map<String, String> contentTypeParameters, Long fileSize,
			String domain, String expiryDate) {
		super(md5Hash, filename, contentType, charset, contentTypeParameters,
				fileSize, domain, expiryDate);
		this.blobPath = blobPath;

	}

	protected FileSystemMetaData(Path blobPath, String md5Hash, String filename,
			String contentType, String charset,
			Map<String, String> contentTypeParameters, Long fileSize,
			String domain, String secretKey, String iv, String algorithm,
			boolean encryptionEnabled, String expiryDate, boolean compressionFlag) {
		this(blobPath, md5Hash, filename, contentType, charset,
				contentTypeParameters, fileSize, domain, expiryDate);

		this.secretKey = secretKey;
		this.iv = iv;
		this.algorithm = algorithm;
		this.isEncryptionEnabled = encryptionEnabled;
		this.isCompressionEnabled = compressionFlag;

	}

	/**
	 * Returns null when no key was set. Otherwise it decodes the stored Base64 text on every call.
	 */
	public byte[] getSecretKey() {
		return decodeBase64(secretKey);
	}

	public byte[] getIv() {
		return decodeBase64(iv);
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public boolean isEncryptionEnabled() {
		return isEncryptionEnabled;
	}

	void setCompressionEnabled(boolean compressionEnabled) {
		this.isCompressionEnabled = compressionEnabled;
	}

	public boolean isCompressionEnabled() {
		return isCompressionEnabled;
	}

	void setBundleVersion(String bundleVersion) {
		this.bundleVersion = bundleVersion;
	}

	void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	void setMD5(String md5Hash) {
		this.md5Hash = md5Hash;
	}

	void setSize(Long size) {
		this.fileSize = size;
	}

	void setExpiryDate(String expDate) {
		this.expiryDate = expDate;
	}

	/**
	 * Copies the algorithm, provider and encryption flag, and stores the encrypted blob key as
	 * Base64. A null IV leaves any earlier IV in place instead of clearing it.
	 */
	void setCipherMetaData(StorageCipherParameters cipherParameters,
			StorageCipherData cipherData) {
		this.algorithm = cipherParameters.getAlgorithm();
		this.cipherProvider = cipherData.getCipherProvider();
		this.isEncryptionEnabled = cipherParameters.getEncryptionFlag();

		secretKey = encodeBase64(cipherParameters.getEncryptedBlobEncryptionKey());
		
		byte[] ivByteArray = cipherData.getIv();
		if (ivByteArray != null)
			this.iv = encodeBase64(ivByteArray);

	}

	/**
	 * Writes this metadata for the blob. With overwrite set, existing metadata is replaced;
	 * updateDomain relies on that.
	 */
	abstract void save(Path blobPath, boolean overwrite)
			throws StoreIOException;

	
	/**
	 * validates that the metaDataLength is not oversized
	 * 
	 * @param metaDataLength
	 * @return the total header size used
	 * @throws StoreIOException if oversized
	 */
	protected static int validateMetaDataLength(int metaDataLength)
			throws StoreIOException {
		// add in the 2 extra binary headers, plus the metadata length
		int totalHeaderUsed = 8 + metaDataLength;

		// range check... possible maliciously sized data being inserted in the
		// metadata
		if (totalHeaderUsed > 2048) {
			// The 8 bytes are the two ints before the XML, version and length. A length of 2041
			// gives 2049 and is rejected, and 2040 is the largest accepted. A negative length
			// passes this check but fails later when the array is allocated.
			throw new StoreIOException("metaDataLength " + metaDataLength
					+ " oversized");
		}

		return totalHeaderUsed;
	}

	/**
	 * Add an entry element with key value to the root element.
	 * 
	 * @param rootElement
	 *            the xml root element
	 * @param document
	 *            the xml document
	 * @param key
	 *            the entry key
	 * @param value
	 *            the entry value
	 */
	protected void appendElementIfNotNull(Element rootElement,
			Document document, String key, String value) {
		if (value != null) {
			appendElement(rootElement, document, key, value);
		}
	}

	/**
	 * Overloaded version to handle Long object types
	 * 
	 * @see appendElementIfNotNull
	 */
	protected void appendElementIfNotNull(Element rootElement,
			Document document, String key, Long value) {
		if (value != null) {
			appendElement(rootElement, document, key, value.toString());
		}
	}

	/**
	 * Add an entry element with key value to the root element.
	 * 
	 * @param rootElement
	 *            the xml root element
	 * @param document
	 *            the xml document
	 * @param key
	 *            the entry key
	 * @param value
	 *            the entry value
	 */
	protected void appendElement(Element rootElement, Document document,
			String key, String value) {
		Element em = document.createElement(METADATA_XML_ELEMENT);
		em.setAttribute(METADATA_XML_KEY, key);
		em.appendChild(document.createTextNode(value));
		rootElement.appendChild(em);
	}

	static protected byte[] generateMetaDataXml(Document document)
			 throws TransformerException, IOException {
      Transformer transformer = null;
      // When this property is "true", a new Transformer is built for each call instead of using
      // the per-thread one. The reset in the finally block is then skipped too.
      String systemPropertySetBySI = System.getProperty("SI_XSLT4J_EXIST");
      boolean cacheTransformer = true;
      if (systemPropertySetBySI != null && systemPropertySetBySI.equals("true")) {
        cacheTransformer = false;
      }
      
      if (!cacheTransformer) {
        transformer = TransformerFactory.newInstance().newTransformer();
      } else {
        transformer = TRANSFORMER.get();
      }
      
		transformer.setOutputProperty(OutputKeys.INDENT, "no"); // non-pretty print

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(
				1024);

		// add in the limit on what can be written.
		OutputStream sizeLimitedOutputStream = new SizeLimitedOutputStream(
				byteArrayOutputStream, 2048L);

		StreamResult streamResult = new StreamResult(sizeLimitedOutputStream);
		DOMSource domSource = new DOMSource(document);
		transformer.transform(domSource, streamResult);

		try {
			return byteArrayOutputStream.toByteArray();
		} finally {
	      // Resets only the per-thread Transformer. A Transformer made for a single call is simply
	      // dropped.
	      if (cacheTransformer) {
	        TRANSFORMER.get().reset();
	      }
		}
	}



	protected static Document parseXML(Path blobPath, String dataId)
			throws StoreIOException, StoreUnknownDataException,
			StoreParseException {
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(Files.newInputStream(blobPath,
					StandardOpenOption.READ));

			// read metadata version
			int version = dis.readInt();
			// Only header format version 0 is understood. Any other value is treated as a parse
			// failure, not as missing data.
			if (version != 0) {
				throw new StoreParseException(new Throwable(
						"Expected metadata version 0 but was " + version));
			}
			// read the size of the metadata
			int metaDataLength = dis.readInt();
			// Checked before allocating, so a corrupt length cannot force a large allocation.
			validateMetaDataLength(metaDataLength);

			// read the metadata into a byte array
			byte[] metaDataByteArray = new byte[metaDataLength];
			// This is a single read call with no check on the count, so fewer bytes than
			// metaDataLength may be filled.
			dis.read(metaDataByteArray);

			// parse the metadata into an xml document
			DocumentBuilder docBuilder = DOCUMENT_BUILDER.get();
			try {
				return docBuilder.parse(new ByteArrayInputStream(
						metaDataByteArray));
			} catch (SAXException e) {
				throw new StoreParseException(e);
			}
		} catch (FileNotFoundException e) {
			throw new StoreUnknownDataException(dataId, e);
		} catch (NoSuchFileException e) {
			throw new StoreUnknownDataException(dataId, e);
		} catch (IOException e) {
			throw new StoreIOException(e);
		} finally {
		  // Resets the per-thread builder even when parsing fails, then closes the stream quietly
		  // so a close error cannot hide the first exception.
		  DOCUMENT_BUILDER.get().reset();
			FileSystemUtils.quietClose(blobPath.toString(), dis);
		}
	}

	/**
	 * An empty domain skips validation and clears the domain. It is saved only if a domain existed
	 * before, so clearing an already empty domain does no write. A null newDomain throws
	 * NullPointerException.
	 */
	public void updateDomain(String newDomain)
			throws StoreInvalidMetadataException, StoreIOException {
		if (!newDomain.isEmpty()) {
			MetaDataValidator.validateMetaData("domain", newDomain,
					MetaDataValidator.DOMAIN_PATTERN);
		}
		if (domain != null || !newDomain.isEmpty()) {
			domain = newDomain;
			save(blobPath, true);
		}
	}

	/**
	 * Encode Binary array to Base64 string representation
	 * 
	 * @param input
	 *            byte[]
	 * @return Base64 encoded string
	 */
	private static String encodeBase64(byte[] input) {
		if (input != null)
			return new String(Base64.encodeBase64(input));
		return null;
	}

	/**
	 * Decode Base64 string representation to Binary array
	 * 
	 * @param input
	 *            String
	 * @return decoded byte[]
	 */
	private static byte[] decodeBase64(String input) {
		if (input != null)
			return Base64.decodeBase64(input);
		return null;
	}
	/**
	 * Verify the metadata having values from an xml parser. If validation
	 * passes the newValue is returned.
	 * 
	 * @param metaDataName
	 *            the metadata name
	 * @param currentValue
	 *            the current value already found in the metadata, if current is
	 *            not null a duplicate is assumed.
	 * @param newValue
	 *            the new value line found in the metadata
	 * @param pattern
	 *            is the pattern to use to test if the metadata has a valid
	 *            format
	 * @return the new value
	 * @throws CorruptMetadataException
	 *             when a duplicate or illegal metadata is found.
	 */
	protected static String verifyMetaData(String metaDataName,
			String currentValue, String newValue, Pattern pattern)
			throws CorruptMetadataException {
		// A non-null currentValue means the key already appeared once in this metadata, so it is
		// treated as corrupt.
		if (currentValue == null) {
			try {
			    // domain and IV can be empty
				if (newValue.isEmpty() && (metaDataName.equalsIgnoreCase("domain") ||
				    metaDataName.equalsIgnoreCase("IV")))
				  return newValue;
				MetaDataValidator.validateMetaData(metaDataName, newValue,
						pattern);
				return newValue; // validation passed
			} catch (StoreInvalidMetadataException e) {
				throw new CorruptMetadataException(e);
			}
		}
		throw new CorruptMetadataException("Duplicate value found for "
				+ metaDataName);
	}

	/**
	 * Check if the data has expired
	 * 
	 * @param dataId
	 *            the data id
	 * @param expiryDate
	 *            the expiration date parsed from the metadata
	 * @param currentDate
	 *            the current date
	 * @throws StoreExpiredDataException
	 *             when the data has expired.
	 * @throws CorruptMetadataException
	 *             when the expiry date cannot be parsed.
	 */
	protected static void checkExpiryDate(String dataId, String expiryDate,
			Date currentDate) throws CorruptMetadataException, StoreExpiredDataException {
		// check if the data has past its expiry date.
		Date date = null;
		try {
			// Built for each call because SimpleDateFormat is not thread-safe. Uses RFC 1123
			// style, for example "Tue, 03 Jun 2025 10:00:00 GMT", with a US locale so day and
			// month names parse the same everywhere.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss z", FileSystemStore.LOCALE_US);
			date = dateFormat.parse(expiryDate);
		} catch (ParseException e) {
			// throw a corrupt metadata exception because the
			// expiry date is corrupt
			throw new CorruptMetadataException(e);
		}
		// An expiry equal to currentDate still counts as valid. Only a strictly earlier date
		// throws.
		if (date.compareTo(currentDate) < 0) {
			throw new StoreExpiredDataException(dataId);
		}
	}

  void setDomain(String domain) {
    super.domain = domain;
  }
	
	/**
	 * These are the keys a metadata entry may carry. The list returned is fixed-size.
	 */
	protected static List<String> getFileSystemMetaDataKeys() {
	  return Arrays.asList("filename", "contentType", "charset",
          "domain", "md5Digest", "contentTypeParameters", "size",
          "expiryDate", "secretKey", "encrypted",
          "encrAlgo", "IV", "compressed");
	}
}
