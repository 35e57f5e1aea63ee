package com.ibm.b2b.msgintfmk.jms.resources;

/**
 * Constants for the JMS resources bundle.
 */
public class JMSResourceBundleConstants {

    // Static fields/initializers
    // ---------------------------------------------------------------------------------------------

    /**
     * The base name of the default JMS messages resource bundle.
     */
    public static final String DEFAULT_RESOURCE_BUNDLE = "com.ibm.b2b.msgintfmk.jms.resources.MessageFabricJMSMessages";

    // Constructors
    // ---------------------------------------------------------------------------------------------

    /**
     * Constants holder; not meant to be instantiated.
     */
    private JMSResourceBundleConstants() {
        // The private constructor stops instantiation from outside this class; the explicit super
        // call only reaches Object and adds no behaviour.
        super();
    }

}
