/*
 * Binds a user name and a password as required elements, with the password kept as raw bytes.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CredentialsType", propOrder = {
    "userName",
    "password"
})
public class CredentialsType {

    @XmlElement(name = "UserName", required = true)
    protected String userName;
    // JAXB maps byte[] to base64Binary by default, so these bytes appear base64-encoded in the
    // XML.
    @XmlElement(name = "Password", required = true)
    protected byte[] password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public byte[] getPassword() {
        // Returns the stored array itself, so any change the caller makes alters this object's
        // password.
        return password;
    }

    public void setPassword(byte[] value) {
        this.password = value;
    }

}
