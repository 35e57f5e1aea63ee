package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Recupera membro informa??o
 * 
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="XMessage">
 *       &lt;sequence>
 *         &lt;element ref="Body"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "RetrieveMemberConfigurationRequest")
public class RetrieveMemberConfigurationRequest extends XMessage {

  // The body holds the member lookup keys. It is required by the schema but not checked while
  // unmarshalling.
  @XmlElement(name = "Body", required = true)
  protected RetrieveMemberConfigurationRequestBodyType body;

  /**
   * Gets the value of the body property.
   * 
   * @return possible object is {@link RetrieveMemberConfigurationRequestBodyType }
   * 
   */
  public RetrieveMemberConfigurationRequestBodyType getBody() {
    // Null when the Body element was absent.
    return body;
  }

  /**
   * Sets the value of the body property.
   * 
   * @param value
   *          allowed object is {@link RetrieveMemberConfigurationRequestBodyType }
   * 
   */
  public void setBody(RetrieveMemberConfigurationRequestBodyType value) {
    this.body = value;
  }

}
