package com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentprocessing;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB uses this registry to find and create the package's types when a context is built for the
 * package. Each method simply returns a new, empty instance.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.documentprocessing
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DocumentType }
     * 
     */
    public DocumentType createDocumentType() {
        return new DocumentType();
    }

    /**
     * Create an instance of {@link Document }
     * 
     */
    public Document createDocument() {
        return new Document();
    }

    /**
     * Create an instance of {@link DocumentProcessingResponse }
     * 
     */
    public DocumentProcessingResponse createDocumentProcessingResponse() {
        return new DocumentProcessingResponse();
    }

    /**
     * Create an instance of {@link DocumentProcessingResponseBodyType }
     * 
     */
    public DocumentProcessingResponseBodyType createDocumentProcessingResponseBodyType() {
        return new DocumentProcessingResponseBodyType();
    }

    /**
     * Create an instance of {@link DocumentProcessingRequest }
     * 
     */
    public DocumentProcessingRequest createDocumentProcessingRequest() {
        return new DocumentProcessingRequest();
    }

    /**
     * Create an instance of {@link DocumentProcessingRequestBodyType }
     * 
     */
    public DocumentProcessingRequestBodyType createDocumentProcessingRequestBodyType() {
        return new DocumentProcessingRequestBodyType();
    }

    /**
     * Create an instance of {@link BusinessProcessParamType }
     * 
     */
    public BusinessProcessParamType createBusinessProcessParamType() {
        // BusinessProcessParamType is made here like the others. Its getters are not shown, so its
        // fields are left unset.
        return new BusinessProcessParamType();
    }

    /**
     * Create an instance of {@link BusinessProcessParamsType }
     * 
     */
    public BusinessProcessParamsType createBusinessProcessParamsType() {
        return new BusinessProcessParamsType();
    }

    /**
     * Create an instance of {@link DocumentType.Content }
     * 
     */
    public DocumentType.Content createDocumentTypeContent() {
        // Nested types get factory methods named after the outer and inner class, as in
        // createDocumentTypeContent.
        return new DocumentType.Content();
    }

    /**
     * Create an instance of {@link Document.AttachedDocument }
     * 
     */
    public Document.AttachedDocument createDocumentAttachedDocument() {
        return new Document.AttachedDocument();
    }

}
