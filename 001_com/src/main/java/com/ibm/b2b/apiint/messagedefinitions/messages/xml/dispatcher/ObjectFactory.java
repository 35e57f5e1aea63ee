package com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new instance of the Java representation for XML content. 
     * The Java representation of XML content can consist of schema derived interfaces 
     * and classes representing the binding of schema type definitions, element 
     * declarations and model groups.  Factory methods for each of these are 
     * provided in this class.
     * 
     */
    public ObjectFactory() {
    }
    
    	
    /** Create a new instance of a Java content interface */
    public BusinessDocument createBusinessDocument() {
    	// Each method returns a new empty instance with every field null or zero. No required
    	// element is filled in.
    	return new BusinessDocument();
    }

    /** Create a new instance of a Java content interface */
    public BusinessDocumentBodyType createBusinessDocumentBodyType() {
    	return new BusinessDocumentBodyType();
    }

    /** Create a new instance of a Java content interface */
    public PartnerType createPartnerType() {
    	// PartnerType needs a BusinessId set before it forms a valid partner.
    	return new PartnerType();
    }

    /** Create a new instance of a Java content interface */
    public PropertiesType createPropertiesType() {
    	return new PropertiesType();
    }

    /** Create a new instance of a Java content interface */
    public PropertyType createPropertyType() {
    	return new PropertyType();
    }

    /** Create a new instance of a Java content interface */
    public ServiceType createServiceType() {
    	return new ServiceType();
    }

    /** Create a new instance of a Java content interface */
    public BusinessIdType createBusinessIdType() {
    	return new BusinessIdType();
    }

    /** Create a new instance of a Java content interface */
    public AttachmentsType createAttachmentsType() {
    	return new AttachmentsType();
    }

    /** Create a new instance of a Java content interface */
    public PayloadType createPayloadType() {
    	// A new PayloadType has contentLength 0, not the schema default of -1, because the -1 is
    	// only applied by the unmarshaller to an empty element.
    	return new PayloadType();
    }

    /** Create a new instance of a Java content interface */
    public AttachmentType createAttachmentType() {
    	// A new AttachmentType has the same defaults as PayloadType, since it adds no fields.
    	return new AttachmentType();
    }

    /** Create a new instance of a Java content interface */
    public SchemaType createSchemaType() {
    	return new SchemaType();
    }

}
