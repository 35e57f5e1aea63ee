package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Membro para espec?fica solicita??o do tipo de configura??o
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
@XmlRootElement(name = "RetrieveMemberTypeConfigurationRequest")
public class RetrieveMemberTypeConfigurationRequest extends XMessage {

  // The body must hold both a member id and a member type for the request to match the schema.
  @XmlElement(name = "Body", required = true)
  protected RetrieveMemberTypeConfigurationRequestBodyType body;

  /**
   * Gets the value of the body property.
   * 
   * @return possible object is {@link RetrieveMemberTypeConfigurationRequestBodyType }
   * 
   */
  public RetrieveMemberTypeConfigurationRequestBodyType getBody() {
    // Null when the Body element was absent.
    return body;
  }

  /**
   * Sets the value of the body property.
   * 
   * @param value
   *          allowed object is {@link RetrieveMemberTypeConfigurationRequestBodyType }
   * 
   */
  public void setBody(RetrieveMemberTypeConfigurationRequestBodyType value) {
    this.body = value;
  }

}
