package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exception;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorBodyType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This class represents the B2B Exception message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "B2BException")
public class B2BException extends XMessage {

    /**
     * The body of the exception
     */
    @XmlElementRef(name = "Body", type = Body.class)
    protected Body body;

    /**
     * Gets the value of the body property.
     * 
     * @return possible object is {@link ErrorBodyType }{@code <}
     *         {@link Body}{@code >}
     */
    public Body getBody() {
        // Returns the wrapper element, not the error body itself; callers read the payload with
        // getValue(), and either the wrapper or its value may be null.
        return body;
    }

    /**
     * Sets the value of the body property.
     * 
     * @param value
     *            allowed object is {@link ErrorBodyType }{@code <}{@link Body}{@code >}
     */
    public void setBody(Body value) {
        // Setting null leaves the Body element out of the marshalled message.
        this.body = value;
    }

    /**
     * The body of the B2B Exception.
     */
    public static class Body extends JAXBElement<ErrorBodyType> {

        /**
         * The empty namespace URI makes Body an unqualified element, unlike the exception
         * namespace declared for the package.
         */
        protected final static QName NAME = new QName("", "Body");

        /**
         * Public constructor accepting the exception body as parameter
         * 
         * @param value
         *            the B2B exception body
         */
        public Body(ErrorBodyType value) {
            // The scope of B2BException ties this element declaration to Body inside a
            // B2BException, matching the scope on the factory method.
            super(NAME, ErrorBodyType.class, B2BException.class, value);
        }

        /**
         * Default constructor.
         */
        public Body() {
            // Used when unmarshalling, which creates the element first and fills in its value
            // afterwards; the value stays null until then.
            super(NAME, ErrorBodyType.class, B2BException.class, null);
        }

    }

}
