package com.ibm.b2b.apiint.messagedefinitions.messages.xml.extfaultmsg;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the messageDefinitions package. <p> An
 * ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ExtFaultMessages instance
     *
     * @return ExtFaultMessages
     */
    public ExtFaultMessages createExtFaultMessages() {
        // JAXB finds this factory through the XmlRegistry annotation; the instance starts with a
        // null fault list that the getter fills lazily.
        return new ExtFaultMessages();
    }

    /**
     * Create a new ExtFaultMessageType instance
     *
     * @return ExtFaultMessageType
     */
    public ExtFaultMessageType createExtFaultMessageType() {
        // Returns a bare instance with every field left at its default value.
        return new ExtFaultMessageType();
    }
}
