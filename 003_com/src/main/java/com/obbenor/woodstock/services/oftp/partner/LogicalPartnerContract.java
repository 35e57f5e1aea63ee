package com.obbenor.woodstock.services.oftp.partner;

import com.obbenor.woodstock.common.audit.IAudit;

/**
 * An OFTP logical partner contract: files from the originator to the destination logical partner,
 * received over the inbound and sent over the outbound physical partner contract, with the file
 * settings (format, record delimiters, EERP handling, compression, signing and encryption) and the
 * business process that takes received files. The String setters take the values as the profile
 * export writes them ("Yes"/"Label.Yes" for a flag, "13,10" for the delimiters).
 */
public class LogicalPartnerContract {

    private final String fLogicalPartnerContractName;
    public IAudit auditLogger = null;
    public String groupID = null;

    private String fDescription;
    private String fOriginatorLPName;
    private String fDestinationLPName;
    private LogicalPartner fOriginator;
    private LogicalPartner fDestination;
    private String fInboundPPCName;
    private String fOutboundPPCName;
    private PhysicalPartnerContract fInboundPhysicalPartnerContract;
    private PhysicalPartnerContract fOutboundPhysicalPartnerContract;
    private String fInboundBusinessProcess;
    private String fBusinessProcessUser;
    private String fCharEncoding;
    private String fOFTPFileUserField;
    private String fDefaultOFTPVirtualFilename;
    private String fReceiveVirtualFilenamePattern;
    private String fVirtFileNameDescription;
    private String fFileFormat = "U";
    private int fRecordLength;
    private int fRecordDelimiter1 = -1;
    private int fRecordDelimiter2 = -1;
    private char fSendEERP = 'A';
    private int fEERPTimeout;
    private int fFileScheduleTimeout;
    private int fFileTransmitRetries;
    private int fEERPSignatureCheck;
    private int fNERPSignatureCheck;
    private boolean fSignedEERPRequest;
    private int fFileCompression;
    private boolean fFileEncryption;
    private boolean fFileSigning;
    private int fCipherSuite;
    private boolean fFileProcessing;
    private String fFileProcessingMode;
    private boolean fNerpReasonText;

    public LogicalPartnerContract(String name, IAudit auditLogger, String groupID) {
        fLogicalPartnerContractName = name;
        this.auditLogger = auditLogger;
        this.groupID = groupID;
    }

    private static boolean isYes(String value) {
        return value.equalsIgnoreCase("Yes") || value.equalsIgnoreCase("Label.Yes");
    }

    public String getLogicalPartnerContractName() {
        return fLogicalPartnerContractName;
    }
    public String getDescription() {
        return fDescription;
    }

    public void setDescription(String value) {
        fDescription = value;
    }

    public LogicalPartner getOriginatorLogicalPartner() {
        return fOriginator;
    }

    public void setOriginatorLogicalPartner(LogicalPartner originator) {
        fOriginator = originator;
        fOriginatorLPName = (originator != null) ? originator.getLogicalPartnerName() : null;
    }

    public LogicalPartner getDestinationLogicalPartner() {
        return fDestination;
    }

    public void setDestinationLogicalPartner(LogicalPartner destination) {
        fDestination = destination;
        fDestinationLPName = (destination != null) ? destination.getLogicalPartnerName() : null;
    }

    public String getOriginatorLPName() {
        return fOriginatorLPName;
    }

    public void setOriginatorLogicalPartnerName(String name) {
        fOriginatorLPName = name;
    }

    public String getDestinationLPName() {
        return fDestinationLPName;
    }

    public void setDestinationLogicalPartnerName(String name) {
        fDestinationLPName = name;
    }

    public PhysicalPartnerContract getInboundPhysicalPartnerContract() {
        return fInboundPhysicalPartnerContract;
    }

    public void setInboundPhysicalPartnerContract(PhysicalPartnerContract ppc) {
        fInboundPhysicalPartnerContract = ppc;
        fInboundPPCName = (ppc != null) ? ppc.getPPContractName() : null;
    }

    public String getInboundPhysicalPartnerContractName() {
        return fInboundPPCName;
    }

    public void setInboundPhysicalPartnerContractName(String name) {
        fInboundPPCName = name;
    }

    public PhysicalPartnerContract getOutboundPhysicalPartnerContract() {
        return fOutboundPhysicalPartnerContract;
    }

    public void setOutboundPhysicalPartnerContract(PhysicalPartnerContract ppc) {
        fOutboundPhysicalPartnerContract = ppc;
        fOutboundPPCName = (ppc != null) ? ppc.getPPContractName() : null;
    }

    public String getOutboundPhysicalPartnerContractName() {
        return fOutboundPPCName;
    }

    public void setOutboundPhysicalPartnerContractName(String name) {
        fOutboundPPCName = name;
    }

    public String getInboundBusinessProcess() {
        return fInboundBusinessProcess;
    }

    public void setInboundBusinessProcess(String value) {
        fInboundBusinessProcess = value;
    }

    public String getBusinessProcessUser() {
        return fBusinessProcessUser;
    }

    public void setBusinessProcessUser(String value) {
        fBusinessProcessUser = value;
    }

    public String getCharEncoding() {
        return fCharEncoding;
    }

    public void setCharEncoding(String value) {
        fCharEncoding = value;
    }

    public String getOFTPFileUserField() {
        return fOFTPFileUserField;
    }

    public void setOFTPFileUserField(String value) {
        fOFTPFileUserField = value;
    }

    public String getDefaultOFTPVirtualFilename() {
        return fDefaultOFTPVirtualFilename;
    }

    public void setDefaultOFTPVirtualFilename(String value) {
        fDefaultOFTPVirtualFilename = value;
    }

    public String getReceiveVirtualFilenamePattern() {
        return fReceiveVirtualFilenamePattern;
    }

    public void setReceiveVirtualFilenamePattern(String value) {
        fReceiveVirtualFilenamePattern = value;
    }

    public String getVirtFileNameDescription() {
        return fVirtFileNameDescription;
    }

    public void setVirtFileNameDescription(String value) {
        fVirtFileNameDescription = value;
    }

    /** The record format: F fixed, V variable, U unstructured, T text. */
    public String getFileFormat() {
        return fFileFormat;
    }

    public void setFileFormat(String value) {
        fFileFormat = value;
    }

    public int getRecordLength() {
        return fRecordLength;
    }

    public void setRecordLength(String value) {
        fRecordLength = Integer.parseInt(value);
    }

    /** The first record delimiter (a character code); -1 when none is set. */
    public int getRecordDelimiter1() {
        return fRecordDelimiter1;
    }

    /** The second record delimiter (a character code); -1 when none is set. */
    public int getRecordDelimiter2() {
        return fRecordDelimiter2;
    }

    /** One or two character codes, separated by a comma ("13,10"). */
    public void setRecordDelimiter(String value) {
        int comma = value.indexOf(',');
        fRecordDelimiter1 = Integer.parseInt((comma < 0 ? value : value.substring(0, comma)).trim());
        fRecordDelimiter2 = (comma < 0) ? -1 : Integer.parseInt(value.substring(comma + 1).trim());
    }

    /** When an EERP is sent for a received file: 'A' automatically. */
    public char getSendEERP() {
        return fSendEERP;
    }

    public void setSendEERP(String value) {
        fSendEERP = value.charAt(0);
    }

    /** Minutes to wait for the EERP of a sent file; 0 for no limit. */
    public int getEERPTimeout() {
        return fEERPTimeout;
    }

    public void setEERPTimeout(String value) {
        fEERPTimeout = Integer.parseInt(value);
    }

    /** Minutes a queued file may wait to be sent; 0 for no limit. */
    public int getFileScheduleTimeout() {
        return fFileScheduleTimeout;
    }

    public void setFileScheduleTimeout(String value) {
        fFileScheduleTimeout = Integer.parseInt(value);
    }

    public int getFileTransmitRetries() {
        return fFileTransmitRetries;
    }

    public void setFileTransmitRetries(String value) {
        fFileTransmitRetries = Integer.parseInt(value);
    }

    /** 1 strict, 0 none. */
    public int getEERPSignatureCheck() {
        return fEERPSignatureCheck;
    }

    public void setEERPSignatureCheck(String value) {
        fEERPSignatureCheck = value.equalsIgnoreCase("Strict") ? 1 : 0;
    }

    /** 1 strict, 0 none. */
    public int getNERPSignatureCheck() {
        return fNERPSignatureCheck;
    }

    public void setNERPSignatureCheck(String value) {
        fNERPSignatureCheck = value.equalsIgnoreCase("Strict") ? 1 : 0;
    }

    public boolean hasSignedEERPRequest() {
        return fSignedEERPRequest;
    }

    public void setSignedEERPRequest(String value) {
        fSignedEERPRequest = isYes(value);
    }

    /** 0 no compression, above 0 compressed. */
    public int getFileCompression() {
        return fFileCompression;
    }

    public void setFileCompression(String value) {
        fFileCompression = Integer.parseInt(value);
    }

    public boolean hasFileEncryption() {
        return fFileEncryption;
    }

    public void setFileEncryption(String value) {
        fFileEncryption = isYes(value);
    }

    public boolean hasFileSigning() {
        return fFileSigning;
    }

    public void setFileSigning(String value) {
        fFileSigning = isYes(value);
    }

    /** The OFTP 2.0 security level: 0 none, 1 encrypted, 2 signed, 3 signed and encrypted. */
    public int getSecurityLevel() {
        return (fFileEncryption ? 1 : 0) + (fFileSigning ? 2 : 0);
    }

    public int getCipherSuite() {
        return fCipherSuite;
    }

    public void setCipherSuite(String value) {
        fCipherSuite = Integer.parseInt(value);
    }

    public boolean hasFileProcessing() {
        return fFileProcessing;
    }

    public void setFileProcessing(String value) {
        fFileProcessing = isYes(value);
    }

    public String getFileProcessingMode() {
        return fFileProcessingMode;
    }

    public void setFileProcessingMode(String value) {
        fFileProcessingMode = value;
    }

    public boolean hasNerpReasonText() {
        return fNerpReasonText;
    }

    public void setNerpReasonText(String value) {
        fNerpReasonText = isYes(value);
    }
}
