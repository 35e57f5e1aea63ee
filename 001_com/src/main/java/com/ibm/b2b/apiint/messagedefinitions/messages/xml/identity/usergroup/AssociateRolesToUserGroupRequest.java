package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
  "body"
})
@XmlRootElement(name = "AssociateRolesToUserGroupRequest")
public class AssociateRolesToUserGroupRequest
  extends XMessage {

  // The only element of the root AssociateRolesToUserGroupRequest. JAXB binds it to the field
  // directly through FIELD access, so the accessors below are not used while marshalling. It is
  // marked required, but that is not checked when the object is built, so a null body simply
  // leaves the element out.
  @XmlElement(name = "Body", required = true)
  protected AssociateRolesToUserGroupRequestBodyType body;

  /**
   * Gets the value of the body property.
   *
   * @return possible object is {@link AssociateRolesToUserGroupRequestBodyType }
   */
  public AssociateRolesToUserGroupRequestBodyType getBody() {
    // May return null when the message was built in code without a body, or unmarshalled without
    // validation from XML that lacked a Body element.
    return body;
  }

  /**
   * Sets the value of the body property.
   *
   * @param value allowed object is {@link AssociateRolesToUserGroupRequestBodyType }
   */
  public void setBody(AssociateRolesToUserGroupRequestBodyType value) {
    // Replaces the whole body object, and null is accepted.
    this.body = value;
  }

}
