package com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.join;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Used by the JAXB runtime to create instances for this package. Each method returns a new, empty
 * object with every field null or 0.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.join
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JoinGroupRequest }
     * 
     */
    public JoinGroupRequest createJoinGroupRequest() {
        return new JoinGroupRequest();
    }

    /**
     * Create an instance of {@link JoinGroupRequestBodyType }
     * 
     */
    public JoinGroupRequestBodyType createJoinGroupRequestBodyType() {
        return new JoinGroupRequestBodyType();
    }

    /**
     * Create an instance of {@link JoinGroupRequestType }
     * 
     */
    public JoinGroupRequestType createJoinGroupRequestType() {
        return new JoinGroupRequestType();
    }

    /**
     * Create an instance of {@link FragmentType }
     * 
     */
    public FragmentType createFragmentType() {
        return new FragmentType();
    }

    /**
     * Create an instance of {@link FragmentsType }
     * 
     */
    public FragmentsType createFragmentsType() {
        return new FragmentsType();
    }
}
