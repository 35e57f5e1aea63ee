package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.webservice;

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
 * The JAXB Class that maps to the WebServiceReceiver XML Element
 * 
 **/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"baseURI", "threadPool", "bucketName", "payloadThresholdLimit", "targetHTTPServers", "anonymousOrgId"})
@XmlRootElement(name = "WebServiceReceiver")
public class WebServiceReceiver extends ReceiverType {
  // Shares the layout of AS2Receiver up to targetHTTPServers, then adds anonymousOrgId.
  @XmlElement(required = true)
  protected String baseURI;
  @XmlElement(name = "ThreadPool", required = true)
  protected DefinitionType threadPool;
  @XmlElement(name = "BucketName")
  protected String bucketName;
  @XmlElement(name = "PayloadThresholdLimit")
  protected ThresholdLimitType payloadThresholdLimit;
  @XmlElement(name = "TargetHTTPServers", required = true)
  protected TargetHTTPServersType targetHTTPServers;
  // Optional; null when AnonymousOrgId is absent, and written last per propOrder.
  @XmlElement(name = "AnonymousOrgId")
  protected String anonymousOrgId;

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
   * Gets the value of the anonymousOrgId property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getAnonymousOrgId() {
    // Returns null if no anonymous org id was supplied.
    return anonymousOrgId;
  }

  /**
   * Sets the value of the anonymousOrgId property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setAnonymousOrgId(String value) {
    this.anonymousOrgId = value;
  }

}
