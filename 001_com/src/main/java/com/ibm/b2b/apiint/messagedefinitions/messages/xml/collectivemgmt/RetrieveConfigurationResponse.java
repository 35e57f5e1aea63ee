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
@XmlRootElement(name = "RetrieveConfigurationResponse")
public class RetrieveConfigurationResponse extends XMessage {

  // The same Body element name is bound to a different type in each message. The enclosing root
  // element decides which body class is used.
  @XmlElement(name = "Body", required = true)
  protected RetrieveConfigurationResponseBodyType body;

  /**
   * Gets the value of the body property.
   * 
   * @return possible object is {@link RetrieveConfigurationResponseBodyType }
   * 
   */
  public RetrieveConfigurationResponseBodyType getBody() {
    // Null when the response had no Body element.
    return body;
  }

  /**
   * Sets the value of the body property.
   * 
   * @param value
   *          allowed object is {@link RetrieveConfigurationResponseBodyType }
   * 
   */
  public void setBody(RetrieveConfigurationResponseBodyType value) {
    this.body = value;
  }

}
