package com.ibm.b2b.storage.core.providers;

import com.ibm.b2b.storage.core.spi.DataBuilder;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;
import com.ibm.b2b.storage.core.utils.MetaDataValidator;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Validates and keeps the descriptive metadata of a DataBuilder; the provider builds the data.
 */
public abstract class AbstractDataBuilder implements DataBuilder {

	public static final String MD5_DIGEST = "md5Digest";
	public static final String FILENAME = "filename";
	public static final String CONTENT_TYPE = "contentType";
	public static final String CHARSET = "charset";
	public static final String CONTENT_TYPE_PARAMETERS = "contentTypeParameters";
	public static final String DOMAIN = "domain";

	private static final Set<String> ALLOWED_METADATA = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
			MD5_DIGEST, FILENAME, CONTENT_TYPE, CHARSET, CONTENT_TYPE_PARAMETERS, DOMAIN)));

	protected String md5Hash;
	protected String filename;
	protected String contentType;
	protected String charset;
	protected Map<String, String> contentTypeParameters;
	protected String domain;
	protected String expiryDate;

	public DataBuilder md5(String md5) throws StoreInvalidMetadataException {
		MetaDataValidator.validateMetaData(MD5_DIGEST, md5, null);
		this.md5Hash = md5;
		return this;
	}

	public DataBuilder filename(String theFilename) throws StoreInvalidMetadataException {
		MetaDataValidator.validateMetaData(FILENAME, theFilename, MetaDataValidator.QUOTED_STRING_PATTERN);
		this.filename = theFilename;
		return this;
	}

	public DataBuilder contentType(String theContentType) throws StoreInvalidMetadataException {
		MetaDataValidator.validateMetaData(CONTENT_TYPE, theContentType, MetaDataValidator.TYPE_SUBTYPE_PAIR_PATTERN);
		this.contentType = theContentType;
		return this;
	}

	public DataBuilder charset(String theCharset) throws StoreInvalidMetadataException {
		MetaDataValidator.validateMetaData(CHARSET, theCharset, MetaDataValidator.TOKEN_PATTERN);
		this.charset = theCharset;
		return this;
	}

	public DataBuilder contentTypeParameters(Map<String, String> parameters) throws StoreInvalidMetadataException {
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			MetaDataValidator.validateMetaData(CONTENT_TYPE_PARAMETERS, entry.getKey(), MetaDataValidator.TOKEN_PATTERN);
			MetaDataValidator.validateMetaData(CONTENT_TYPE_PARAMETERS, entry.getValue(), MetaDataValidator.QUOTED_STRING_PATTERN);
		}
		this.contentTypeParameters = new HashMap<String, String>(parameters);
		return this;
	}

	public DataBuilder domain(String theDomain) throws StoreInvalidMetadataException {
		MetaDataValidator.validateMetaData(DOMAIN, theDomain, MetaDataValidator.DOMAIN_PATTERN);
		this.domain = theDomain;
		return this;
	}

	/**
	 * Sets each entry through its own setter; a key outside allowedMetadata is refused.
	 */
	@SuppressWarnings("unchecked")
	public DataBuilder metadata(Map<String, Object> metadata) throws StoreInvalidMetadataException {
		for (Map.Entry<String, Object> entry : metadata.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (MD5_DIGEST.equals(key)) {
				md5((String) value);
			} else if (FILENAME.equals(key)) {
				filename((String) value);
			} else if (CONTENT_TYPE.equals(key)) {
				contentType((String) value);
			} else if (CHARSET.equals(key)) {
				charset((String) value);
			} else if (CONTENT_TYPE_PARAMETERS.equals(key)) {
				contentTypeParameters((Map<String, String>) value);
			} else if (DOMAIN.equals(key)) {
				domain((String) value);
			} else {
				throw new StoreInvalidMetadataException(key, "is not one of " + ALLOWED_METADATA);
			}
		}
		return this;
	}

	public Set<String> allowedMetadata() {
		return ALLOWED_METADATA;
	}
}
