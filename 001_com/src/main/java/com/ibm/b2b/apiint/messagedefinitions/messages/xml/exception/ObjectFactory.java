package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exception;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorBodyType;

import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory class annotating the object from which new instances of JAXB
 * bindings are produced.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * B2BException class.
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link B2BException }
     * 
     * @return
     *     B2BException
     */
    public B2BException createB2BException() {
        // Returns an exception message with no body set.
        return new B2BException();
    }

    /**
     * Create an instance of {@link B2BException.Body }.
     * 
     * @param value
     *            the B2B exception body.
     * @return the body element wrapping the given {@link ErrorBodyType }
     */
    @XmlElementDecl(namespace = "", name = "Body", scope = B2BException.class)
    public B2BException.Body createB2BExceptionBody(ErrorBodyType value) {
        // The declaration's empty namespace and B2BException scope must match the Body element's
        // name constant and scope, or the element reference will not resolve.
        return new B2BException.Body(value);
    }

}
