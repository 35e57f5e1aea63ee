package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.webservice;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.ReceiverType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.RequestSizeLimitType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.TargetHTTPServersType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.ThresholdLimitType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The JAXB Class that maps to the AS4Receiver XML Element
 * 
 **/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"baseURI", "threadPool", "bucketName", "requestSizeLimit", "payloadThresholdLimit", "requestSizeAuditStoreThreshold", "reliableMessagingEnabled",
    "targetHTTPServers"})
@XmlRootElement(name = "AS4Receiver")
public class AS4Receiver extends ReceiverType {
  // The fields follow the eight-entry propOrder; adding a field means adding it there too or JAXB
  // rejects the class.
  @XmlElement(required = true)
  protected String baseURI;
  @XmlElement(name = "ThreadPool", required = true)
  protected DefinitionType threadPool;
  @XmlElement(name = "BucketName")
  protected String bucketName;
  // Optional; null when RequestSizeLimit is absent.
  @XmlElement(name = "RequestSizeLimit")
  protected RequestSizeLimitType requestSizeLimit;
  // Shares ThresholdLimitType with the audit threshold below; the two are separate elements with
  // separate values.
  @XmlElement(name = "PayloadThresholdLimit")
  protected ThresholdLimitType payloadThresholdLimit;
  // Optional; null means no audit store threshold was configured.
  @XmlElement(name = "RequestSizeAuditStoreThreshold")
  protected ThresholdLimitType requestSizeAuditStoreThreshold;
  // The defaultValue applies only to an empty element while unmarshalling. If the element is
  // missing, the field stays null, not false.
  @XmlElement(name = "ReliableMessagingEnabled", defaultValue = "false")
  protected Boolean reliableMessagingEnabled;
  // Last in propOrder, so it is written after ReliableMessagingEnabled.
  @XmlElement(name = "TargetHTTPServers", required = true)
  protected TargetHTTPServersType targetHTTPServers;

  /**
   * Gets the value of the baseURI property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getBaseURI() {
    return baseURI;
  }

  /**
   * Sets the value of the baseURI property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setBaseURI(String value) {
    this.baseURI = value;
  }

  /**
   * Gets the value of the threadPool property.
   * 
   * @return possible object is {@link DefinitionType }
   * 
   */
  public DefinitionType getThreadPool() {
    return threadPool;
  }

  /**
   * Sets the value of the threadPool property.
   * 
   * @param value allowed object is {@link DefinitionType }
   * 
   */
  public void setThreadPool(DefinitionType value) {
    this.threadPool = value;
  }

  /**
   * Gets the value of the bucketName property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getBucketName() {
    return bucketName;
  }

  /**
   * Sets the value of the bucketName property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setBucketName(String value) {
    this.bucketName = value;
  }

  /**
   * Gets the value of the requestSizeLimit property.
   * 
   * @return possible object is {@link RequestSizeLimitType }
   * 
   */
  public RequestSizeLimitType getRequestSizeLimit() {
    // May be null; callers must handle a missing request size limit.
    return requestSizeLimit;
  }

  /**
   * Sets the value of the requestSizeLimit property.
   * 
   * @param value allowed object is {@link RequestSizeLimitType }
   * 
   */
  public void setRequestSizeLimit(RequestSizeLimitType value) {
    this.requestSizeLimit = value;
  }

  /**
   * Gets the value of the payloadThresholdLimit property.
   * 
   * @return possible object is {@link ThresholdLimitType }
   * 
   */
  public ThresholdLimitType getPayloadThresholdLimit() {
    return payloadThresholdLimit;
  }

  /**
   * Sets the value of the payloadThresholdLimit property.
   * 
   * @param value allowed object is {@link ThresholdLimitType }
   * 
   */
  public void setPayloadThresholdLimit(ThresholdLimitType value) {
    this.payloadThresholdLimit = value;
  }

  /**
   * Gets the value of the requestSizeAuditStoreThreshold property.
   * 
   * @return possible object is {@link ThresholdLimitType }
   * 
   */
  public ThresholdLimitType getRequestSizeAuditStoreThreshold() {
    // May be null when the threshold was not configured.
    return requestSizeAuditStoreThreshold;
  }

  /**
   * Sets the value of the requestSizeAuditStoreThreshold property.
   * 
   * @param value allowed object is {@link ThresholdLimitType }
   * 
   */
  public void setRequestSizeAuditStoreThreshold(ThresholdLimitType value) {
    this.requestSizeAuditStoreThreshold = value;
  }

  /**
   * Gets the value of the reliableMessagingEnabled property.
   * 
   * @return possible object is {@link Boolean }
   * 
   */
  public Boolean isReliableMessagingEnabled() {
    // A Boolean wrapper: this returns null when the element is absent, so unboxing it directly can
    // throw.
    return reliableMessagingEnabled;
  }

  /**
   * Sets the value of the reliableMessagingEnabled property.
   * 
   * @param value allowed object is {@link Boolean }
   * 
   */
  public void setReliableMessagingEnabled(Boolean value) {
    // Accepts null, which drops the element on marshalling.
    this.reliableMessagingEnabled = value;
  }

  /**
   * Gets the value of the targetHTTPServers property.
   * 
   * @return possible object is {@link TargetHTTPServersType }
   * 
   */
  public TargetHTTPServersType getTargetHTTPServers() {
    return targetHTTPServers;
  }

  /**
   * Sets the value of the targetHTTPServers property.
   * 
   * @param value allowed object is {@link TargetHTTPServersType }
   * 
   */
  public void setTargetHTTPServers(TargetHTTPServersType value) {
    this.targetHTTPServers = value;
  }

}
