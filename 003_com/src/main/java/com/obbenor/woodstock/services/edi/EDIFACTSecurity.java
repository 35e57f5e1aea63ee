/*
 * EDIFACT security for non-repudiation of origin (ISO 9735-5 and -6): security header and trailer
 * groups embedded around a message, or an AUTACK message that holds a hash of each secured message
 * or group and is itself signed. The key and certificate are those named by the caller in the
 * node's system certificate store.
 */
package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.services.soa.common.WSSProcessor;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

/**
 * Built by the EDIFACT enveloping service, which sets the data elements (0501 security service,
 * 0541 scope, 0503 response type, 0505 filter function, 0523 use of algorithm ...), the references
 * of the interchange, group and message, the certificate's name and the signature algorithm
 * ("&lt;hash&gt;withRSA"). Segments are written with the service's delimiters; binary values are
 * filtered as 0505 says: Base64 for code 6, else hexadecimal.
 */
public class EDIFACTSecurity {
	/** Security segments of an embedded header and trailer group pair: USH, UST, USR. */
	private static final int EMBEDDED_SECURITY_SEGMENTS = 3;
	/** Security segments of the AUTACK's own header and trailer groups: USH, USA, USC, UST, USR. */
	private static final int AUTACK_SECURITY_SEGMENTS = 5;

	private final Map<String, String> values = new HashMap<String, String>();
	/** The USX and USY segments of each message or group secured by the AUTACK, in order. */
	private final List<String> references = new ArrayList<String>();
	private String autackMessage;
	private long segmentCount;

	public void set_originalCharSetEncoding0507(String value) {
		values.put("originalCharSetEncoding0507", value);
	}

	public void set_roleOfSecurityProvider0509(String value) {
		values.put("roleOfSecurityProvider0509", value);
	}

	public void set_securityPartyQualifier0577(String value) {
		values.put("securityPartyQualifier0577", value);
	}

	public void set_securityReferenceNumber0534(String value) {
		values.put("securityReferenceNumber0534", value);
	}

	public void set_interchangeSenderID(String value) {
		values.put("interchangeSenderID", value);
	}

	public void set_interchangeReceiverID(String value) {
		values.put("interchangeReceiverID", value);
	}

	public void set_interchangeSenderCodeQualifier(String value) {
		values.put("interchangeSenderCodeQualifier", value);
	}

	public void set_interchangeSenderInternalID(String value) {
		values.put("interchangeSenderInternalID", value);
	}

	public void set_interchangeSenderInternalSubID(String value) {
		values.put("interchangeSenderInternalSubID", value);
	}

	public void set_interchangeRecipientCodeQualifier(String value) {
		values.put("interchangeRecipientCodeQualifier", value);
	}

	public void set_interchangeRecipientInternalID(String value) {
		values.put("interchangeRecipientInternalID", value);
	}

	public void set_interchangeRecipientInternalSubID(String value) {
		values.put("interchangeRecipientInternalSubID", value);
	}

	public void set_interchangeControlReference(String value) {
		values.put("interchangeControlReference", value);
	}

	public void set_certificateAlgorithm(String value) {
		values.put("certificateAlgorithm", value);
	}

	public void set_signAlgorithm(String value) {
		values.put("signAlgorithm", value);
	}

	public void set_securityService0501(String value) {
		values.put("securityService0501", value);
	}

	public void set_scopeOfSecurityApplication0541(String value) {
		values.put("scopeOfSecurityApplication0541", value);
	}

	public void set_responseType0503(String value) {
		values.put("responseType0503", value);
	}

	public void set_filterFunction0505(String value) {
		values.put("filterFunction0505", value);
	}

	public void set_useOfAlgorithm0523(String value) {
		values.put("useOfAlgorithm0523", value);
	}

	public void set_groupReferenceNumber(String value) {
		values.put("groupReferenceNumber", value);
	}

	public void set_messageReferenceNumber(String value) {
		values.put("messageReferenceNumber", value);
	}

	public void set_messageType(String value) {
		values.put("messageType", value);
	}

	public void set_messageVersionNumber(String value) {
		values.put("messageVersionNumber", value);
	}

	public void set_messageReleaseNumber(String value) {
		values.put("messageReleaseNumber", value);
	}

	public void set_messageControllingAgency(String value) {
		values.put("messageControllingAgency", value);
	}

	public void set_applicationSenderID(String value) {
		values.put("applicationSenderID", value);
	}

	public void set_applicationReceiverID(String value) {
		values.put("applicationReceiverID", value);
	}

	public void set_applicationSenderCodeQualifier(String value) {
		values.put("applicationSenderCodeQualifier", value);
	}

	public void set_applicationRecipientCodeQualifier(String value) {
		values.put("applicationRecipientCodeQualifier", value);
	}

	/**
	 * The size of the security segments around the secured data, the signature's at its widest: of
	 * the AUTACK without its USX and USY segments, or of an embedded header and trailer.
	 */
	public long getNonRepudiationOfOrigHeaderTrailerSize(boolean autack, boolean usingGroups, Document document, EnvelopeEDIFACT service,
			WorkFlowContext wfc) throws EDIFACTSecurityException {
		String signature = filter(widest(sign(new byte[0]).length), service);
		if (autack)
			return (header(true, service) + secureDataIdentification(service) + trailer(signature, AUTACK_SECURITY_SEGMENTS, service)).length();
		return (header(false, service) + trailer(signature, EMBEDDED_SECURITY_SEGMENTS, service)).length();
	}

	/** The size of the USX and USY segments that an AUTACK adds for each message or group, the hash at its widest. */
	public long getNonRepudiationOfOrigUSXUSYSize(boolean usingGroups, EnvelopeEDIFACT service) throws EDIFACTSecurityException {
		return reference(usingGroups, filter(widest(digest().getDigestLength()), service), service).length();
	}

	/** The embedded security header group: USH, naming the certificate's key. */
	public String buildNonRepudiationHeaderSegments(EnvelopeEDIFACT service) throws EDIFACTSecurityException {
		return header(false, service);
	}

	/** The embedded security trailer group: UST and USR with the signature of the data. */
	public String buildNonRepudiationTrailerSegments(byte[] data, EnvelopeEDIFACT service) throws EDIFACTSecurityException {
		return trailer(filter(sign(data), service), EMBEDDED_SECURITY_SEGMENTS, service);
	}

	/**
	 * The message body between an embedded security header and trailer, signed from the first
	 * character of the header to the last of the body.
	 */
	public String buildNonRepudiationOfOrigin(byte[] data, String certificate, String algorithm, EnvelopeEDIFACT service)
			throws EDIFACTSecurityException {
		set_certificateAlgorithm(certificate);
		set_signAlgorithm(algorithm);
		Charset encoding = Charset.forName(service.encoding);
		String header = buildNonRepudiationHeaderSegments(service);
		byte[] headerBytes = header.getBytes(encoding);
		byte[] secured = new byte[headerBytes.length + data.length];
		System.arraycopy(headerBytes, 0, secured, 0, headerBytes.length);
		System.arraycopy(data, 0, secured, headerBytes.length, data.length);
		return header + new String(data, encoding) + buildNonRepudiationTrailerSegments(secured, service);
	}

	/** As buildNonRepudiationOfOrigin for a body read from a stream, written out with its security groups. */
	public void buildNonRepudiationOfOrigin(InputStream data, OutputStream out, String certificate, String algorithm, EnvelopeEDIFACT service,
			WorkFlowContext wfc) throws EDIFACTSecurityException {
		try {
			out.write(buildNonRepudiationOfOrigin(data.readAllBytes(), certificate, algorithm, service).getBytes(service.encoding));
		} catch (IOException e) {
			throw new EDIFACTSecurityException("Cannot secure the message: " + e);
		}
	}

	/**
	 * Adds the message or group in the document (UNH to UNT, or UNG to UNE) to the AUTACK, with its
	 * hash; after the last, signs the AUTACK from its USH to its last USY.
	 */
	public void buildNonRepudiationOfOrigForMessage(boolean last, boolean usingGroups, Document document, EnvelopeEDIFACT service,
			WorkFlowContext wfc) throws EDIFACTSecurityException, SQLException {
		references.add(reference(usingGroups, filter(digest().digest(document.getBody()), service), service));
		if (last) {
			StringBuffer secured = new StringBuffer(header(true, service)).append(secureDataIdentification(service));
			for (String reference : references)
				secured.append(reference);
			String signature = filter(sign(secured.toString().getBytes(Charset.forName(service.encoding))), service);
			autackMessage = secured + trailer(signature, AUTACK_SECURITY_SEGMENTS, service);
			segmentCount = AUTACK_SECURITY_SEGMENTS + 1 + 2 * references.size();
		}
	}

	/** The AUTACK's segments from USH to USR, once the last message or group is added. */
	public String getAutackMessage() {
		return autackMessage;
	}

	/** The number of segments in the AUTACK message, its UNH and UNT aside. */
	public long get_segmentCount() {
		return segmentCount;
	}

	/** USH, naming the certificate's key; in an AUTACK followed by USA with the algorithm and USC with the certificate's serial number. */
	private String header(boolean autack, EnvelopeEDIFACT service) throws EDIFACTSecurityException {
		String header = segment(service, "USH", values.get("securityService0501"), values.get("securityReferenceNumber0534"),
				values.get("scopeOfSecurityApplication0541"), values.get("responseType0503"), values.get("filterFunction0505"),
				values.get("originalCharSetEncoding0507"), values.get("roleOfSecurityProvider0509"),
				new String[] { values.get("securityPartyQualifier0577"), values.get("certificateAlgorithm") });
		if (!autack)
			return header;
		// the algorithm's name as the partners agree it (code list ZZZ)
		return header + segment(service, "USA", (Object) new String[] { values.get("useOfAlgorithm0523"), null, null, values.get("signAlgorithm"), "ZZZ" })
				+ segment(service, "USC", certificateSerialNumber());
	}

	/** UST closing the header and trailer groups, and USR with the signature. */
	private String trailer(String signature, int securitySegments, EnvelopeEDIFACT service) {
		return segment(service, "UST", values.get("securityReferenceNumber0534"), Integer.toString(securitySegments))
				+ segment(service, "USR", (Object) new String[] { "1", signature });
	}

	/** USB: the response type and the interchange's sender and recipient. */
	private String secureDataIdentification(EnvelopeEDIFACT service) {
		return segment(service, "USB", values.get("responseType0503"), null, interchangeSender(), interchangeRecipient());
	}

	/** USX naming the group (with groups) or the message, and USY with its hash. */
	private String reference(boolean usingGroups, String hash, EnvelopeEDIFACT service) {
		String references;
		if (usingGroups)
			references = segment(service, "USX", values.get("interchangeControlReference"), interchangeSender(), interchangeRecipient(),
					values.get("groupReferenceNumber"),
					new String[] { values.get("applicationSenderID"), values.get("applicationSenderCodeQualifier") },
					new String[] { values.get("applicationReceiverID"), values.get("applicationRecipientCodeQualifier") });
		else
			references = segment(service, "USX", values.get("interchangeControlReference"), interchangeSender(), interchangeRecipient(), null,
					null, null, values.get("messageReferenceNumber"), new String[] { values.get("messageType"),
							values.get("messageVersionNumber"), values.get("messageReleaseNumber"), values.get("messageControllingAgency") });
		return references + segment(service, "USY", values.get("securityReferenceNumber0534"), new String[] { "1", hash });
	}

	private String[] interchangeSender() {
		return new String[] { values.get("interchangeSenderID"), values.get("interchangeSenderCodeQualifier"),
				values.get("interchangeSenderInternalID"), values.get("interchangeSenderInternalSubID") };
	}

	private String[] interchangeRecipient() {
		return new String[] { values.get("interchangeReceiverID"), values.get("interchangeRecipientCodeQualifier"),
				values.get("interchangeRecipientInternalID"), values.get("interchangeRecipientInternalSubID") };
	}

	/**
	 * A segment with the service's delimiters; an element is a value or the components of a
	 * composite, and empty trailing ones are left out.
	 */
	private static String segment(EnvelopeEDIFACT service, String tag, Object... elements) {
		StringBuffer segment = new StringBuffer(tag);
		for (Object element : elements) {
			segment.append(service.elementSeparatorEncoded);
			String[] components = element instanceof String[] ? (String[]) element : new String[] { (String) element };
			for (int i = 0; i < components.length; i++) {
				if (i > 0)
					segment.append(service.subElementSeparatorEncoded);
				if (components[i] != null)
					segment.append(components[i]);
			}
			service.removeRedundantDelimiters(segment, service.subElementSeparatorEncoded);
		}
		service.removeRedundantDelimiters(segment, service.elementSeparatorEncoded);
		segment.append(service.segmentTerminatorEncoded);
		if (!service.streamSegments && !EnvelopeEDIFACT.EOL_MARKER.contains(Character.toString(service.segmentTerminatorEncoded)))
			segment.append(EnvelopeEDIFACT.EOL_MARKER);
		return segment.toString();
	}

	/** A binary value as the filter function (0505) writes it: Base64 for code 6, else hexadecimal. */
	private String filter(byte[] value, EnvelopeEDIFACT service) {
		if (!"6".equals(values.get("filterFunction0505")))
			return HexFormat.of().withUpperCase().formatHex(value);
		// Base64 holds '+' and '/', which may be service characters of the interchange: those are released
		StringBuffer filtered = new StringBuffer();
		for (char c : Base64.getEncoder().encodeToString(value).toCharArray()) {
			if (c == service.elementSeparatorEncoded || c == service.subElementSeparatorEncoded || c == service.segmentTerminatorEncoded
					|| c == service.releaseCharacterEncoded)
				filtered.append(service.releaseCharacterEncoded);
			filtered.append(c);
		}
		return filtered.toString();
	}

	/** A value of the length whose filtered form is the longest: in Base64 all '+'. */
	private static byte[] widest(int length) {
		byte[] value = new byte[length];
		for (int i = 0; i < length; i++)
			value[i] = (byte) (i % 3 == 0 ? 0xFB : i % 3 == 1 ? 0xEF : 0xBE);
		return value;
	}

	/** The hash of the signature algorithm ("SHA256" of "SHA256withRSA"). */
	private MessageDigest digest() throws EDIFACTSecurityException {
		String algorithm = values.get("signAlgorithm");
		try {
			return MessageDigest.getInstance(algorithm.substring(0, algorithm.indexOf("with")));
		} catch (NoSuchAlgorithmException | StringIndexOutOfBoundsException e) {
			throw new EDIFACTSecurityException("No hash algorithm in " + algorithm);
		}
	}

	/** The signature of the data with the key of the certificate named, from the node's system certificate store. */
	private byte[] sign(byte[] data) throws EDIFACTSecurityException {
		String certificate = values.get("certificateAlgorithm");
		try {
			Signature signature = Signature.getInstance(values.get("signAlgorithm"));
			signature.initSign(WSSProcessor.systemCrypto(certificate).getPrivateKey(certificate, WSSProcessor.systemPassword()));
			signature.update(data);
			return signature.sign();
		} catch (Exception e) {
			throw new EDIFACTSecurityException("Cannot sign with certificate " + certificate + ": " + e.getMessage());
		}
	}

	private String certificateSerialNumber() throws EDIFACTSecurityException {
		String certificate = values.get("certificateAlgorithm");
		try {
			return WSSProcessor.systemCrypto(certificate).getCertificates(certificate)[0].getSerialNumber().toString(16).toUpperCase();
		} catch (Exception e) {
			throw new EDIFACTSecurityException("No certificate " + certificate + " in the system certificate store: " + e.getMessage());
		}
	}
}
