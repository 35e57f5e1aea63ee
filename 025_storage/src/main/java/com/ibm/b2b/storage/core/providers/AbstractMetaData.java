package com.ibm.b2b.storage.core.providers;

import com.ibm.b2b.storage.core.spi.MetaData;

import java.util.HashMap;
import java.util.Map;

/**
 * The descriptive metadata fields shared by every provider; the provider persists them and
 * implements updateDomain.
 */
public abstract class AbstractMetaData implements MetaData {

	protected String md5Hash;
	protected String filename;
	protected String contentType;
	protected String charset;
	protected Map<String, String> contentTypeParameters;
	protected Long fileSize;
	protected String domain;
	protected String expiryDate;

	protected AbstractMetaData(String md5Hash, String filename, String contentType, String charset,
			Map<String, String> contentTypeParameters, Long fileSize, String domain, String expiryDate) {
		this.md5Hash = md5Hash;
		this.filename = filename;
		this.contentType = contentType;
		this.charset = charset;
		this.contentTypeParameters = contentTypeParameters;
		this.fileSize = fileSize;
		this.domain = domain;
		this.expiryDate = expiryDate;
	}

	public String getMD5() {
		return md5Hash;
	}

	public String getFilename() {
		return filename;
	}

	public String getContentType() {
		return contentType;
	}

	public String getCharset() {
		return charset;
	}

	public Map<String, String> getContentTypeParameters() {
		return contentTypeParameters;
	}

	public Long getSize() {
		return fileSize;
	}

	public String getDomain() {
		return domain;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	/**
	 * The fields that are set, under the names the metadata is stored with.
	 */
	public Map<String, Object> asMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		putIfNotNull(map, AbstractDataBuilder.MD5_DIGEST, md5Hash);
		putIfNotNull(map, AbstractDataBuilder.FILENAME, filename);
		putIfNotNull(map, AbstractDataBuilder.CONTENT_TYPE, contentType);
		putIfNotNull(map, AbstractDataBuilder.CHARSET, charset);
		putIfNotNull(map, AbstractDataBuilder.CONTENT_TYPE_PARAMETERS, contentTypeParameters);
		putIfNotNull(map, "size", fileSize);
		putIfNotNull(map, AbstractDataBuilder.DOMAIN, domain);
		putIfNotNull(map, "expiryDate", expiryDate);
		return map;
	}

	private static void putIfNotNull(Map<String, Object> map, String key, Object value) {
		if (value != null) {
			map.put(key, value);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + asMap();
	}
}
