package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.as2;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.DefinitionType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.ReceiverType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.TargetHTTPServersType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.ThresholdLimitType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The JAXB Class that maps to the AS2Receiver XML Element
 * 
 **/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"baseURI", "threadPool", "bucketName", "payloadThresholdLimit", "targetHTTPServers", "asyncEndpointName"})
@XmlRootElement(name = "AS2Receiver")
public class AS2Receiver extends ReceiverType {
  // With FIELD access JAXB binds these fields directly, so renaming a field changes the propOrder
  // entry it must match, and elements without a name keep the field name as their tag.
  @XmlElement(required = true)
  protected String baseURI;
  // The element is named ThreadPool while the field stays threadPool; propOrder lists field names,
  // not element names.
  @XmlElement(name = "ThreadPool", required = true)
  protected DefinitionType threadPool;
  // BucketName is optional, so this stays null when the element is absent.
  @XmlElement(name = "BucketName")
  protected String bucketName;
  // Optional as well; null means no PayloadThresholdLimit element was given.
  @XmlElement(name = "PayloadThresholdLimit")
  protected ThresholdLimitType payloadThresholdLimit;
  // required only shapes the schema; unmarshalling leaves this null if the element is missing.
  @XmlElement(name = "TargetHTTPServers", required = true)
  protected TargetHTTPServersType targetHTTPServers;
  // Written last, after TargetHTTPServers, as propOrder fixes the element sequence on output.
  @XmlElement(required = true)
  protected String asyncEndpointName;

  /**
   * Gets the value of the baseURI property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getBaseURI() {
    // Returns the raw field, which may be null when the element was absent.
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

  /**
   * Gets the value of the asyncEndpointName property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getAsyncEndpointName() {
    return asyncEndpointName;
  }

  /**
   * Sets the value of the asyncEndpointName property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setAsyncEndpointName(String value) {
    this.asyncEndpointName = value;
  }

}
