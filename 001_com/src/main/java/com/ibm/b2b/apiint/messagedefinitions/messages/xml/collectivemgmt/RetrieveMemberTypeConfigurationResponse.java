package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Recupera membro tipo de configura??o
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
@XmlRootElement(name = "RetrieveMemberTypeConfigurationResponse")
public class RetrieveMemberTypeConfigurationResponse extends XMessage {

  // The response body is RetrieveMemberTypeConfigurationResponseBodyType, whose nested Services
  // class has its own factory method in ObjectFactory.
  @XmlElement(name = "Body", required = true)
  protected RetrieveMemberTypeConfigurationResponseBodyType body;

  /**
   * Gets the value of the body property.
   * 
   * @return possible object is {@link RetrieveMemberTypeConfigurationResponseBodyType }
   * 
   */
  public RetrieveMemberTypeConfigurationResponseBodyType getBody() {
    // Null when the Body element was absent.
    return body;
  }

  /**
   * Sets the value of the body property.
   * 
   * @param value
   *          allowed object is {@link RetrieveMemberTypeConfigurationResponseBodyType }
   * 
   */
  public void setBody(RetrieveMemberTypeConfigurationResponseBodyType value) {
    this.body = value;
  }

}
