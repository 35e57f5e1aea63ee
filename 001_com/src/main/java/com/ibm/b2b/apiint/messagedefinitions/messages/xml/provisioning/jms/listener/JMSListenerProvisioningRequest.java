package com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.jms.listener;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.jms.JMSListenerProvisioningRequestType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="JMSListenerProvisioningRequestType">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "JMSListenerProvisioningRequest")
public class JMSListenerProvisioningRequest
    extends JMSListenerProvisioningRequestType
{


}
