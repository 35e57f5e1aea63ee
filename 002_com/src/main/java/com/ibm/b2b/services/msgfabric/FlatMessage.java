package com.ibm.b2b.services.msgfabric;

import com.ibm.b2b.services.Utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Represents a message. This is similar to the message concept in JMS, for example:
 * <ul>
 * <li>Headers: messageID, messageType, messageVersion, correlationID,
 * redeliveryFlag, groupID, sequenceTotal, sequenceNumber, expirationTimestamp,
 * priority</li>
 * <li>Body: content.</li>
 * </ul>
 * This provides following interface:
 * <ul>
 * <li>addHeader(String key, String value): this puts a header; the header name
 * and value must not be null.</li>
 * <li>setBody(String) and getBody() for the message body.</li>
 * <li>Get methods for headers: getHeaderXX, where XX can be MessageID,
 * MessageVersion, CorrelationId, RedeliveryFlag and ReplyTo. The header keys
 * are defined as constants in IMessageFabricService.</li>
 * </ul>
 * All header entries are stored as strings in one hash map.
 */
public class FlatMessage implements Serializable {
	/**
	 * Header keys and values are never null when added through addHeader, so toString writes every
	 * entry as key=value.
	 */
	private Map<String, String> headerMap = new HashMap<String, String>();
	private String body;
	private String namespace;
	//Test properties
	private boolean testMode;
	private String testFileName;
	/**
	 * Calendar header values are formatted with this pattern; SimpleDateFormat is not thread-safe,
	 * so one message should not be filled from several threads at once.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat(Utils.getDateFormatPattern());
	private static final String TAG_FLATMESSAGE = "<FlatMessage>";
	private static final String TAG_END_FLATMESSAGE = "</FlatMessage>";
	private static final String TAG_NAMESPACE = "<Namespace>";
	private static final String TAG_END_NAMESPACE = "</Namespace>";
	private static final String TAG_BODY = "<BODY>";
	private static final String TAG_END_BODY = "</BODY>";
	private static final String TAG_HEADERS = "<HEADERS>";
	private static final String TAG_END_HEADERS = "</HEADERS>";

	/**
	 * Adds a name and value pair to the headerMap, if key is the same, override
	 * the previous entry.
	 *
	 * @param key -
	 *            header key, which must NOT be null
	 * @param val -
	 *            header value, which must NOT be null.
	 * @throws IllegalArgumentException -
	 *             if key or value is null
	 */
	public void addHeader(String key, String val) {
		if (key == null || val == null) {
			throw new IllegalArgumentException("null is not allowed for either key or value in the mapping.");
		}
		headerMap.put(key, val);
	}

	/**
	 * Adds a collection of name and value pairs to the headerMap. This method
	 * calls addHeader() for each entry in this set whose key and value are not
	 * null; Calendar values are formatted as dates. If the set is null, this
	 * method does nothing.
	 *
	 * @param set -
	 *            header entries
	 */
	public void addEntrySet(Set<Map.Entry<String, Object>> set) {
		if (set == null) {
			return;
		}

		for (Map.Entry<String, Object> entry : set) {
			String key = entry.getKey();
			Object val = entry.getValue();
			if (key != null && val != null) {
				if (val instanceof Calendar) {
					addHeader(key, dateFormatter.format(((Calendar) val).getTime()));
				} else {
					addHeader(key, val.toString());
				}
			}
		}
	}

	/**
	 * Gets the headerMap stored in this message. This is a convenience method
	 * for user to get all the header entries as a map in one shot. This allows
	 * user to easily travel through this header map.
	 *
	 * @return - a map storing all the header entries.
	 */
	public Map<String, String> getHeaderMap() {
		return headerMap;
	}


	/**
	 * The given map is used as is, not copied. A null map makes the header getters return null,
	 * but addHeader and toString-based loading will fail.
	 */
	public void setHeaderMap(Map<String, String> map) {
		headerMap = map;
	}

	/**
	 * Gets the headerEntry based on the passed in HEADER_REPLY_TO as the key of
	 * the map.
	 *
	 * @return - value of the headerEntry based on the replyTo as key if
	 *         headerEntries are available. If the headerEntries is not
	 *         available, a null is returned.
	 */
	public String getHeaderReplyTo() {
		String replyTo = null;
		if (headerMap != null) {
			replyTo = headerMap.get(IMessageFabricService.HEADER_REPLY_TO);
		}
		return replyTo;
	}

	/**
	 * Gets the headerEntry based on the passed in HEADER_MSG_VERSION as the key
	 * of the map.
	 *
	 * @return - value of the headerEntry based on the msgVersion as key if
	 *         headerEntries are available. If the headerEntries is not
	 *         available, a null is returned.
	 */
	public String getHeaderMessageVersion() {
		String messageVersion = null;
		if (headerMap != null) {
			messageVersion = headerMap.get(IMessageFabricService.HEADER_MSG_VERSION);
		}
		return messageVersion;
	}

	/**
	 * Gets the headerEntry based on the passed in HEADER_CORRELATION_ID as the
	 * key of the map.
	 *
	 * @return - value of the headerEntry based on the correlationID as key if
	 *         headerEntries are available. If the headerEntries is not
	 *         available, a null is returned.
	 */
	public String getHeaderCorrelationId() {
		String correlationId = null;
		if (headerMap != null) {
			correlationId = headerMap.get(IMessageFabricService.HEADER_CORRELATION_ID);
		}
		return correlationId;
	}

	/**
	 * Gets the headerEntry based on the passed in HEADER_REDELIVERY_FLAG as the
	 * key of the map.
	 *
	 * @return - value of the headerEntry based on the redeliveryFlag as key if
	 *         headerEntries are available. If the headerEntries is not
	 *         available, a null is returned.
	 */
	public String getHeaderRedeliveryFlag() {
		String redeliveryFlag = null;
		if (headerMap != null) {
			redeliveryFlag = headerMap.get(IMessageFabricService.HEADER_REDELIVERY_FLAG);
		}
		return redeliveryFlag;
	}

	/**
	 * Gets the headerEntry based on the passed in HEADER_MSG_ID as the key of
	 * the map.
	 *
	 * @return - value of the headerEntry based on the messageId as key if
	 *         headerEntries are available. If the headerEntries is not
	 *         available, a null is returned.
	 */
	public String getHeaderMessageID() {
		String msgID = null;
		if (headerMap != null) {
			msgID = headerMap.get(IMessageFabricService.HEADER_MSG_ID);
		}
		return msgID;
	}

	public String getBody() {
		return this.body;
	}

	public void setBody(String content) {
		this.body = content;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String ns) {
		namespace = ns;
	}

	public boolean getTestMode() {
		return testMode;
	}

	/**
	 * A null mode leaves the current flag unchanged. Any text other than "true", in any case,
	 * clears it.
	 */
	public void setTestMode(String mode) {
		if (mode != null) {
			testMode = Boolean.parseBoolean(mode);
		}
	}

	public String getTestFileName() {
		return testFileName;
	}

	public void setTestFileName(String name) {
		this.testFileName = name;
	}

	/**
	 * Only allowed in test mode with a file name set. The file is overwritten with toString
	 * output.
	 */
	public void persistToFile() throws IOException {
		if (!this.testMode) {
			throw new IOException("Test mode is not set.");
		}
		if (testFileName == null) {
			throw new IOException("testFileName cannot be null");
		}

		FileWriter writer = new FileWriter(this.testFileName);
		writer.write(this.toString());
		writer.flush();
		writer.close();
	}

	/**
	 * Adds the headers read from the file to the current map and overrides namespace and body only
	 * when they are not "null".
	 */
	public void loadFromFile() throws IOException {
		if (!this.testMode) {
			throw new IOException("Test mode is not set.");
		}
		if (testFileName == null) {
			throw new IOException("testFileName cannot be null");
		}
		BufferedReader reader = new BufferedReader(new FileReader(testFileName));
		StringBuffer in = new StringBuffer();
		char[] buf = new char[102];
		int charRead = 0;
		while ((charRead = reader.read(buf)) != -1) {
			in.append(buf, 0, charRead);
		}
		reader.close();
		// Start tags use the first occurrence and end tags the last, so a body or header value
		// that contains a tag string still leaves the outer markers in place.
		int fmStart = in.indexOf(TAG_FLATMESSAGE);
		int fmEnd = in.lastIndexOf(TAG_END_FLATMESSAGE);
		int nsStart = in.indexOf(TAG_NAMESPACE);
		int nsEnd = in.lastIndexOf(TAG_END_NAMESPACE);
		int headerStart = in.indexOf(TAG_HEADERS);
		int headerEnd = in.lastIndexOf(TAG_END_HEADERS);
		int bodyStart = in.indexOf(TAG_BODY);
		int bodyEnd = in.lastIndexOf(TAG_END_BODY);
		// The order here is the order toString writes the sections; checkFormat rejects the file
		// unless the positions rise in exactly this sequence.
		int[] formatArray = {fmStart, nsStart, nsEnd, headerStart, headerEnd, bodyStart, bodyEnd, fmEnd};
		if (!checkFormat(in, formatArray)) {
			throw new IOException("Wrong format");
		}

		// A null field is written by toString as the text "null", so that text is read back as
		// "leave the field unset". A body or namespace whose real value is "null" in any case is
		// lost the same way.
		final String NULL = "null";
		String ns = in.substring(nsStart + TAG_NAMESPACE.length(), nsEnd);
		// skip the surrounding braces written by the header map's toString()
		String headers = in.substring(headerStart + TAG_HEADERS.length() + 1, headerEnd - 1);
		String body = in.substring(bodyStart + TAG_BODY.length(), bodyEnd);
		if (!NULL.equalsIgnoreCase(ns))
			this.setNamespace(ns);
		
		if (!NULL.equalsIgnoreCase(body))
			this.setBody(body);
		if (!NULL.equalsIgnoreCase(headers)) {
			// Headers are split on commas and on the first '=', so a key or value that contains a
			// comma or '=' does not come back as it was written. Tokens with no '=' are dropped.
			StringTokenizer st = new StringTokenizer(headers,",");
			while(st.hasMoreTokens()) {
				String token = st.nextToken().trim();
				int idx = token.indexOf('=');
				if (idx != -1) {
					this.addHeader(token.substring(0,idx), token.substring(idx + 1, token.length()));
				}
			}
		}

	}

	/**
	 * Returns true only when every tag was found and the positions, in the given order, are
	 * already ascending. For example, {0,13,20,...} passes, but a body placed before the headers
	 * fails.
	 */
	private boolean checkFormat(StringBuffer in, int[] formatArray) {
		int[] sortArray = new int[formatArray.length];
		System.arraycopy(formatArray, 0, sortArray, 0, formatArray.length);
		Arrays.sort(sortArray);
		for (int i = 0; i < formatArray.length; i++) {
			if (formatArray[i] == -1)
				return false;
			if (formatArray[i] != sortArray[i])
				return false;
		}
		return true;
	}

	/**
	 * This is the text format that loadFromFile parses. Changing tags, order or line layout here
	 * breaks reading files written earlier.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(TAG_FLATMESSAGE + "\n");
		sb.append(TAG_NAMESPACE + namespace + TAG_END_NAMESPACE + "\n");
		sb.append(TAG_HEADERS + headerMap + TAG_END_HEADERS + "\n");
		sb.append(TAG_BODY + body + TAG_END_BODY + "\n");
		sb.append(TAG_END_FLATMESSAGE + "\n");

		return sb.toString();
	}

}
