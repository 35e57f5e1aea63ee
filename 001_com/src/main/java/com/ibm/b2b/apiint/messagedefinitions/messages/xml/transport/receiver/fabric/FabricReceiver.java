package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.fabric;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons.ReceiverType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The JAXB Class that maps to the FabricReceiver XMLElement
 * 
 **/
@XmlAccessorType(XmlAccessType.FIELD)@XmlType(name = "", propOrder = {"numberOfConsumers", "destinationName"})@XmlRootElement(name = "FabricReceiver")
public class FabricReceiver
  extends ReceiverType
{

  // A primitive int, so an absent element reads as 0 and cannot be told apart from an explicit 0.
  @XmlElement(name = "NumberOfConsumers")
  protected int numberOfConsumers;
  // Required in the schema, but still null if the element is missing.
  @XmlElement(name = "DestinationName", required = true)
  protected String destinationName;

  /**
   * Gets the value of the numberOfConsumers property.
   * 
   */
  public int getNumberOfConsumers() {
    return numberOfConsumers;
  }


  /**
   * Sets the value of the numberOfConsumers property.
   * 
   */
  public void setNumberOfConsumers(int value) {
    // The value is stored unchecked; negatives and zero are accepted as given.
    this.numberOfConsumers = value;
  }

  /**
   * Gets the value of the destinationName property.
   * 
   * @return     possible object is   {@link String }
   * 
   */
  public String getDestinationName() {
    return destinationName;
  }

  /**
   * Sets the value of the destinationName property.
   * 
   * @param value allowed object is   {@link String }
   * 
   */
  public void setDestinationName(String value) {
    this.destinationName = value;
  }

}
