package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.dp;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.ReceiverType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.TargetHTTPServersType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The JAXB Class that maps to the DataPowerReceiver XML Element
 * 
 **/@XmlAccessorType(XmlAccessType.FIELD)@XmlType(name = "", propOrder = {"baseURI", "targetHTTPServers"})@XmlRootElement(name = "DataPowerReceiver")
public class DataPowerReceiver
  extends ReceiverType
{

  // The tag is baseURI because no name is given, unlike the capitalised TargetHTTPServers below.
  @XmlElement(required = true)
  protected String baseURI;
  // Marked required, yet a missing element leaves this null instead of failing the read.
  @XmlElement(name = "TargetHTTPServers", required = true)
  protected TargetHTTPServersType targetHTTPServers;

  /**
   * Gets the value of the baseURI property.
   * 
   * @return     possible object is   {@link String }
   * 
   */
  public String getBaseURI() {
    // May return null when the source document has no baseURI.
    return baseURI;
  }

  /**
   * Sets the value of the baseURI property.
   * 
   * @param value allowed object is   {@link String }
   * 
   */
  public void setBaseURI(String value) {
    this.baseURI = value;
  }

  /**
   * Gets the value of the targetHTTPServers property.
   * 
   * @return     possible object is   {@link TargetHTTPServersType }
   * 
   */
  public TargetHTTPServersType getTargetHTTPServers() {
    return targetHTTPServers;
  }

  /**
   * Sets the value of the targetHTTPServers property.
   * 
   * @param value allowed object is   {@link TargetHTTPServersType }
   * 
   */
  public void setTargetHTTPServers(TargetHTTPServersType value) {
    this.targetHTTPServers = value;
  }

}
