package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Recupera??o configura??o global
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
@XmlRootElement(name = "RetrieveConfigurationRequest")
public class RetrieveConfigurationRequest extends XMessage {

  // Unlike RegisterMemberStatus, this message extends XMessage rather than ReqXMessage, so it
  // carries only the base message fields.
  @XmlElement(name = "Body", required = true)
  protected RetrieveConfigurationRequestBodyType body;

  /**
   * Gets the value of the body property.
   * 
   * @return possible object is {@link RetrieveConfigurationRequestBodyType }
   * 
   */
  public RetrieveConfigurationRequestBodyType getBody() {
    // Null when the Body element was absent, since required is not enforced while unmarshalling.
    return body;
  }

  /**
   * Sets the value of the body property.
   * 
   * @param value
   *          allowed object is {@link RetrieveConfigurationRequestBodyType }
   * 
   */
  public void setBody(RetrieveConfigurationRequestBodyType value) {
    this.body = value;
  }

}
