package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UserExitsType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="UserExitsType">
 *   &lt;sequence>
 *     &lt;element name="UserExit" type="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}UserExitType" maxOccurs="unbounded" minOccurs="0"/>
 *   &lt;/sequence>
 *   &lt;attribute name="continueProcessingOnError" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserExitsType", propOrder = { "userExit" })
public class UserExitsType {

    // Lazily created by getUserExit. The list keeps document order, which need not match each
    // exit's order attribute.
    @XmlElement(name = "UserExit")
    protected List<UserExitType> userExit;
    @XmlAttribute(name = "continueProcessingOnError")
    protected Boolean continueProcessingOnError;

    /**
     * Gets the value of the userExit property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the object. This is why there is not a <CODE>set</CODE> method for the userExit property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getUserExit().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link UserExitType }
     *
     *
     */
    public List<UserExitType> getUserExit() {
        // Creates the list on first access, so callers never see null. Calling this on an object
        // with no exits makes an empty list that then marshals as zero elements.
        if (userExit == null) {
            userExit = new ArrayList<UserExitType>();
        }
        return this.userExit;
    }

    /**
     * Gets the value of the continueProcessingOnError property.
     *
     */
    public boolean isContinueProcessingOnError() {
        // An absent attribute means false, so processing stops on error unless the document says
        // otherwise.
        if (continueProcessingOnError == null) {
            return false;
        } else {
            return continueProcessingOnError;
        }
    }

    /**
     * Sets the value of the continueProcessingOnError property.
     *
     */
    public void setContinueProcessingOnError(Boolean value) {
        this.continueProcessingOnError = value;
    }

}
