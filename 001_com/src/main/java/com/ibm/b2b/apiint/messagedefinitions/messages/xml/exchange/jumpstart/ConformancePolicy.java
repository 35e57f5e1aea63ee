/*
 * Holds one conformance policy as a JAXB-bound bean that is read from and written to XML through
 * its fields. Its getters and setters only store and return values, with no checks. The settings
 * come in groups: a name and description, messaging switches, split and join sizes and timeout,
 * source-message storage and compression, nrr hash and canonicalization codes, and outbound
 * compression. Each number has a unit field of its own, so a reader must take both together.
 * Nothing here converts or cross-checks them, and turning a switch off never clears the fields
 * that go with it.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind the fields directly, so the accessors below play no part in the XML
 * mapping. propOrder fixes the element sequence on output and must list every bound field, so a
 * new field needs a matching entry here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConformancePolicy", propOrder = { "name", "description", "piggyBackingEnabled", "security",
		"errorHandlingMode", "receiptMode", "reliableMessagingEnabled", "splitJoinEnabled", "splitThreshold",
		"splitThresholdUnit", "fragmentSize", "fragmentSizeUnit", "joinTimeout", "joinTimeoutUnit",
		"srcMsgStorageEnabled", "srcMsgSecurityEnabled", "srcMsgCompressionEnabled", "srcMsgCompressFileSize",
		"srcMsgCompressFileSizeUnit", "srcMsgCompressLevelTypeCode", "nrrEnabled", "nrrHashTypeCode",
		"nrrCanonicalizationTypeCode", "compressionEnabled", "compressFileSize", "compressFileSizeUnit",
		"compressLevelTypeCode" })
public class ConformancePolicy {

	// required = true marks the element as mandatory in a schema generated from this class.
	// Unmarshalling a document without it still leaves the field null unless schema validation is
	// turned on.
	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected String description;
	// Primitive booleans are always written, as false when never set, and an absent element also
	// reads back as false, so "off" and "not given" look the same.
	protected boolean piggyBackingEnabled;
	@XmlElement(required = true)
	protected Security security;
	@XmlElement(required = true)
	protected SendingMode errorHandlingMode;
	@XmlElement(required = true)
	protected SendingMode receiptMode;
	protected boolean reliableMessagingEnabled;
	// defaultValue only applies when the element is present but empty. A boolean field already
	// starts as false, so the Java value matches it either way.
	@XmlElement(defaultValue = "false")
	protected boolean splitJoinEnabled;
	// The Integer and enum fields in this group stay null until set and are then left out of the
	// XML, so readers must handle null before unboxing. For example,
	// getSplitThreshold().intValue() throws a NullPointerException on a policy read from XML that
	// had no splitThreshold element.
	protected Integer splitThreshold;
	protected SizeUnit splitThresholdUnit;
	protected Integer fragmentSize;
	protected SizeUnit fragmentSizeUnit;
	protected Integer joinTimeout;
	protected TimeUnit joinTimeoutUnit;
	@XmlElement(defaultValue = "false")
	protected boolean srcMsgStorageEnabled;
	@XmlElement(defaultValue = "false")
	protected boolean srcMsgSecurityEnabled;
	@XmlElement(defaultValue = "false")
	protected boolean srcMsgCompressionEnabled;
	protected Integer srcMsgCompressFileSize;
	protected SizeUnit srcMsgCompressFileSizeUnit;
	protected CompressionLevelTypeCode srcMsgCompressLevelTypeCode;
	@XmlElement(defaultValue = "false")
	protected boolean nrrEnabled;
	protected SignatureHashFunction nrrHashTypeCode;
	protected NrrCanonicalizationTypeCode nrrCanonicalizationTypeCode;
	protected boolean compressionEnabled;
	// Unlike srcMsgCompressFileSize, this is a primitive int, so it is always written and reads as
	// 0 when the element is absent. An explicit 0 therefore cannot be told apart from a size that
	// was never set.
	protected int compressFileSize;
	// These two are required even when compressionEnabled is false, and the setters do not tie
	// their values to that switch.
	@XmlElement(required = true)
	protected SizeUnit compressFileSizeUnit;
	@XmlElement(required = true)
	protected CompressionLevelTypeCode compressLevelTypeCode;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public boolean isPiggyBackingEnabled() {
		return piggyBackingEnabled;
	}

	public void setPiggyBackingEnabled(boolean value) {
		this.piggyBackingEnabled = value;
	}

	public Security getSecurity() {
		return security;
	}

	public void setSecurity(Security value) {
		this.security = value;
	}

	public SendingMode getErrorHandlingMode() {
		return errorHandlingMode;
	}

	public void setErrorHandlingMode(SendingMode value) {
		this.errorHandlingMode = value;
	}

	public SendingMode getReceiptMode() {
		return receiptMode;
	}

	public void setReceiptMode(SendingMode value) {
		this.receiptMode = value;
	}

	public boolean isReliableMessagingEnabled() {
		return reliableMessagingEnabled;
	}

	public void setReliableMessagingEnabled(boolean value) {
		this.reliableMessagingEnabled = value;
	}

	public boolean isSplitJoinEnabled() {
		return splitJoinEnabled;
	}

	public void setSplitJoinEnabled(boolean value) {
		this.splitJoinEnabled = value;
	}

	public Integer getSplitThreshold() {
		return splitThreshold;
	}

	public void setSplitThreshold(Integer value) {
		this.splitThreshold = value;
	}

	public SizeUnit getSplitThresholdUnit() {
		return splitThresholdUnit;
	}

	public void setSplitThresholdUnit(SizeUnit value) {
		this.splitThresholdUnit = value;
	}

	public Integer getFragmentSize() {
		return fragmentSize;
	}

	public void setFragmentSize(Integer value) {
		this.fragmentSize = value;
	}

	public SizeUnit getFragmentSizeUnit() {
		return fragmentSizeUnit;
	}

	public void setFragmentSizeUnit(SizeUnit value) {
		this.fragmentSizeUnit = value;
	}

	public Integer getJoinTimeout() {
		return joinTimeout;
	}

	public void setJoinTimeout(Integer value) {
		this.joinTimeout = value;
	}

	public TimeUnit getJoinTimeoutUnit() {
		return joinTimeoutUnit;
	}

	public void setJoinTimeoutUnit(TimeUnit value) {
		this.joinTimeoutUnit = value;
	}

	public boolean isSrcMsgStorageEnabled() {
		return srcMsgStorageEnabled;
	}

	public void setSrcMsgStorageEnabled(boolean value) {
		this.srcMsgStorageEnabled = value;
	}

	public boolean isSrcMsgSecurityEnabled() {
		return srcMsgSecurityEnabled;
	}

	public void setSrcMsgSecurityEnabled(boolean value) {
		this.srcMsgSecurityEnabled = value;
	}

	public boolean isSrcMsgCompressionEnabled() {
		return srcMsgCompressionEnabled;
	}

	public void setSrcMsgCompressionEnabled(boolean value) {
		this.srcMsgCompressionEnabled = value;
	}

	public Integer getSrcMsgCompressFileSize() {
		return srcMsgCompressFileSize;
	}

	public void setSrcMsgCompressFileSize(Integer value) {
		this.srcMsgCompressFileSize = value;
	}

	public SizeUnit getSrcMsgCompressFileSizeUnit() {
		return srcMsgCompressFileSizeUnit;
	}

	public void setSrcMsgCompressFileSizeUnit(SizeUnit value) {
		this.srcMsgCompressFileSizeUnit = value;
	}

	public CompressionLevelTypeCode getSrcMsgCompressLevelTypeCode() {
		return srcMsgCompressLevelTypeCode;
	}

	public void setSrcMsgCompressLevelTypeCode(CompressionLevelTypeCode value) {
		this.srcMsgCompressLevelTypeCode = value;
	}

	public boolean isNrrEnabled() {
		return nrrEnabled;
	}

	public void setNrrEnabled(boolean value) {
		this.nrrEnabled = value;
	}

	public SignatureHashFunction getNrrHashTypeCode() {
		return nrrHashTypeCode;
	}

	public void setNrrHashTypeCode(SignatureHashFunction value) {
		this.nrrHashTypeCode = value;
	}

	public NrrCanonicalizationTypeCode getNrrCanonicalizationTypeCode() {
		return nrrCanonicalizationTypeCode;
	}

	public void setNrrCanonicalizationTypeCode(NrrCanonicalizationTypeCode value) {
		this.nrrCanonicalizationTypeCode = value;
	}

	public boolean isCompressionEnabled() {
		return compressionEnabled;
	}

	public void setCompressionEnabled(boolean value) {
		this.compressionEnabled = value;
	}

	public int getCompressFileSize() {
		return compressFileSize;
	}

	public void setCompressFileSize(int value) {
		this.compressFileSize = value;
	}

	public SizeUnit getCompressFileSizeUnit() {
		return compressFileSizeUnit;
	}

	public void setCompressFileSizeUnit(SizeUnit value) {
		this.compressFileSizeUnit = value;
	}

	public CompressionLevelTypeCode getCompressLevelTypeCode() {
		return compressLevelTypeCode;
	}

	public void setCompressLevelTypeCode(CompressionLevelTypeCode value) {
		this.compressLevelTypeCode = value;
	}

}
