package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.wssecurity;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.configtypes.resource.ResourceKeyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A key object containing the identifier associated with the security profile.
 *
 *
 * <p>Java class for SecurityProfileKeyType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SecurityProfileKeyType">
 *   &lt;complexContent>
 *     &lt;extension base="ResourceKeyType">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecurityProfileKeyType")
@XmlSeeAlso({
    // Tells JAXB about the subtype so that a field declared as SecurityProfileKeyType can hold and
    // marshal a full SecurityProfileType, for example by using xsi:type.
    SecurityProfileType.class
})
public class SecurityProfileKeyType
    extends ResourceKeyType
{


}
