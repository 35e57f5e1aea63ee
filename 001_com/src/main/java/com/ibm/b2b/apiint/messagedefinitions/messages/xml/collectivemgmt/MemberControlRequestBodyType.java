package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.cmtypes.CommandEnumType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request body for MemberControlRequest: the target member and the command
 * 
 * <p>Java class for MemberControlRequestBodyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MemberControlRequestBodyType", propOrder = {
    "memberID",
    "command"
})
public class MemberControlRequestBodyType {

    // The ID is spelled MemberID here, while the configuration data types use MemberId; the
    // element names differ accordingly.
    @XmlElement(name = "MemberID", required = true)
    protected String memberID;
    // Required in the schema; a null command is not rejected by JAXB.
    @XmlElement(name = "Command", required = true)
    protected CommandEnumType command;

    /**
     * Gets the value of the memberID property.
     * 
     */
    public String getMemberID() {
        return memberID;
    }

    /**
     * Sets the value of the memberID property.
     * 
     */
    public void setMemberID(String value) {
        this.memberID = value;
    }

    /**
     * Gets the value of the command property.
     * 
     * @return
     *     possible object is
     *     {@link CommandEnumType }
     *     
     */
    public CommandEnumType getCommand() {
        return command;
    }

    /**
     * Sets the value of the command property.
     * 
     * @param value
     *     allowed object is
     *     {@link CommandEnumType }
     *     
     */
    public void setCommand(CommandEnumType value) {
        this.command = value;
    }

}
