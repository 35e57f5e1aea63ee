package com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.webservice;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the webservice package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 * 
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * Create a new ObjectFactory that can be used to create new instances of
   * schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.webservice
   * 
   */
  public ObjectFactory() {
  }

  /**
   * Create an instance of {@link WebServiceReceiver }
   * 
   */
  public WebServiceReceiver createWebServiceReceiver() {
    // Both receiver types in this package are built through this one factory.
    return new WebServiceReceiver();
  }

  /**
   * Create an instance of {@link AS4Receiver }
   * 
   */
  public AS4Receiver createAS4Receiver() {
    // All fields start null, including reliableMessagingEnabled, because the schema default is not
    // applied here.
    return new AS4Receiver();
  }

}
