/*
 * Payload of a join request, built as a flat field-bound bean. It identifies a fragment group and
 * its transaction, and gives the fragment count and digest. It also holds the compression and MIME
 * header values for the rebuilt message, and lists the fragments under a Fragments wrapper. The
 * propOrder list fixes the order in which elements are written, and JAXB rejects a bound field
 * missing from it, so any new field must be listed there too.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.join;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JoinGroupRequestType", propOrder = {
    "groupID",
    "groupTransactionID",
    "totalFragmentCount",
    "ebMessageDigest",
    "action",
    "compressionAlgorithm",
    "compressedMessageSize",
    "contentType",
    "boundary",
    "exchangeProfileId",
    "type",
    "start",
    "startInfo",
    "contentDescription",
    "fragments"
})
public class JoinGroupRequestType {

    @XmlElement(name = "GroupID", required = true)
    protected String groupID;
    @XmlElement(name = "GroupTransactionID", required = true)
    protected String groupTransactionID;
    // Because this is an int, a missing TotalFragmentCount reads as 0, not null.
    @XmlElement(name = "TotalFragmentCount")
    protected int totalFragmentCount;
    // Stored as a primitive int like the count, so a missing EbMessageDigest element also reads as
    // 0.
    @XmlElement(name = "EbMessageDigest")
    protected int ebMessageDigest;
    @XmlElement(name = "Action")
    protected String action;
    @XmlElement(name = "CompressionAlgorithm")
    protected String compressionAlgorithm;
    // A boxed Integer, unlike the two int fields above, so null here means the
    // CompressedMessageSize element was absent.
    @XmlElement(name = "CompressedMessageSize")
    protected Integer compressedMessageSize;
    // The XML element name contains a hyphen, so it differs from the Java field name; the same
    // holds for Content-Description below.
    @XmlElement(name = "Content-Type", required = true)
    protected String contentType;
    @XmlElement(name = "Boundary", required = true)
    protected String boundary;
    @XmlElement(name = "ExchangeProfileId", required = true)
    protected String exchangeProfileId;
    // Type, Start and StartInfo are optional strings that stay null when their elements are
    // absent.
    @XmlElement(name = "Type")
    protected String type;
    @XmlElement(name = "Start")
    protected String start;
    @XmlElement(name = "StartInfo")
    protected String startInfo;
    @XmlElement(name = "Content-Description")
    protected String contentDescription;
    // Required in schema terms only: without validation, a missing Fragments element leaves this
    // null. So getFragments() can return null, while FragmentsType.getFragment() never does.
    @XmlElement(name = "Fragments", required = true)
    protected FragmentsType fragments;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String value) {
        this.groupID = value;
    }

    public String getGroupTransactionID() {
        return groupTransactionID;
    }

    public void setGroupTransactionID(String value) {
        this.groupTransactionID = value;
    }

    // Returns 0 both when the element was absent and when it held 0.
    public int getTotalFragmentCount() {
        return totalFragmentCount;
    }

    public void setTotalFragmentCount(int value) {
        this.totalFragmentCount = value;
    }

    public int getEbMessageDigest() {
        return ebMessageDigest;
    }

    public void setEbMessageDigest(int value) {
        this.ebMessageDigest = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }

    public String getCompressionAlgorithm() {
        return compressionAlgorithm;
    }

    public void setCompressionAlgorithm(String value) {
        this.compressionAlgorithm = value;
    }

    public Integer getCompressedMessageSize() {
        return compressedMessageSize;
    }

    public void setCompressedMessageSize(Integer value) {
        this.compressedMessageSize = value;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String value) {
        this.contentType = value;
    }

    public String getBoundary() {
        return boundary;
    }

    public void setBoundary(String value) {
        this.boundary = value;
    }

    public String getExchangeProfileId() {
        return exchangeProfileId;
    }

    public void setExchangeProfileId(String value) {
        this.exchangeProfileId = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String value) {
        this.start = value;
    }

    public String getStartInfo() {
        return startInfo;
    }

    public void setStartInfo(String value) {
        this.startInfo = value;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String value) {
        this.contentDescription = value;
    }

    // Returns the wrapper, not the list; reach individual fragments through its getFragment().
    public FragmentsType getFragments() {
        return fragments;
    }

    public void setFragments(FragmentsType value) {
        this.fragments = value;
    }

}
