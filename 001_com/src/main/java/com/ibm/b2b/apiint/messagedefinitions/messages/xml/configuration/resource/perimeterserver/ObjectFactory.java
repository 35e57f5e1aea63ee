package com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in this package.
 *
 * <p>An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the
 * binding of schema type definitions, element declarations and model
 * groups.  Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.b2b.apiint.messagedefinitions.messages.xml.configuration.resource.perimeterserver
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DeletePerimeterServerRequest }
     *
     */
    public DeletePerimeterServerRequest createDeletePerimeterServerRequest() {
        // Each factory method returns a fresh, empty instance whose fields all hold Java defaults:
        // null references and zero ints. Nothing here sets a required element, so the caller must
        // fill them in before marshalling.
        return new DeletePerimeterServerRequest();
    }

    /**
     * Create an instance of {@link DeletePerimeterServerRequestBodyType }
     *
     */
    public DeletePerimeterServerRequestBodyType createDeletePerimeterServerRequestBodyType() {
        // The body and its wrapper are built separately. The caller attaches this body to the
        // request through setBody, because the factory does not link them.
        return new DeletePerimeterServerRequestBodyType();
    }

    /**
     * Create an instance of {@link DeletePerimeterServerResponse }
     *
     */
    public DeletePerimeterServerResponse createDeletePerimeterServerResponse() {
        // This returns a response wrapper with a null body. A caller that reads getBody() on it
        // without setting one gets null.
        return new DeletePerimeterServerResponse();
    }

    /**
     * Create an instance of {@link DeletePerimeterServerResponseBodyType }
     *
     */
    public DeletePerimeterServerResponseBodyType createDeletePerimeterServerResponseBodyType() {
        return new DeletePerimeterServerResponseBodyType();
    }

    /**
     * Create an instance of {@link CreatePerimeterServerRequest }
     *
     */
    public CreatePerimeterServerRequest createCreatePerimeterServerRequest() {
        // The factory is annotated with XmlRegistry, so JAXB scans these methods when a context is
        // built for this package. Removing a method can leave its type unknown to that context.
        return new CreatePerimeterServerRequest();
    }

    /**
     * Create an instance of {@link CreatePerimeterServerRequestBodyType }
     *
     */
    public CreatePerimeterServerRequestBodyType createCreatePerimeterServerRequestBodyType() {
        return new CreatePerimeterServerRequestBodyType();
    }

    /**
     * Create an instance of {@link GetPerimeterServerListResponse }
     *
     */
    public GetPerimeterServerListResponse createGetPerimeterServerListResponse() {
        // The list response body type is constructed with no content here. Whatever list elements
        // it declares start out empty or null.
        return new GetPerimeterServerListResponse();
    }

    /**
     * Create an instance of {@link GetPerimeterServerListResponseBodyType }
     *
     */
    public GetPerimeterServerListResponseBodyType createGetPerimeterServerListResponseBodyType() {
        return new GetPerimeterServerListResponseBodyType();
    }

    /**
     * Create an instance of {@link GetPerimeterServerListRequest }
     *
     */
    public GetPerimeterServerListRequest createGetPerimeterServerListRequest() {
        // The list request wrapper can exist without a body. JAXB does not reject a null required
        // element when marshalling unless schema validation is switched on.
        return new GetPerimeterServerListRequest();
    }

    /**
     * Create an instance of {@link GetPerimeterServerListRequestBodyType }
     *
     */
    public GetPerimeterServerListRequestBodyType createGetPerimeterServerListRequestBodyType() {
        return new GetPerimeterServerListRequestBodyType();
    }

    /**
     * Create an instance of {@link GetPerimeterServerRequest }
     *
     */
    public GetPerimeterServerRequest createGetPerimeterServerRequest() {
        return new GetPerimeterServerRequest();
    }

    /**
     * Create an instance of {@link GetPerimeterServerRequestBodyType }
     *
     */
    public GetPerimeterServerRequestBodyType createGetPerimeterServerRequestBodyType() {
        return new GetPerimeterServerRequestBodyType();
    }

    /**
     * Create an instance of {@link UpdatePerimeterServerResponse }
     *
     */
    public UpdatePerimeterServerResponse createUpdatePerimeterServerResponse() {
        return new UpdatePerimeterServerResponse();
    }

    /**
     * Create an instance of {@link UpdatePerimeterServerResponseBodyType }
     *
     */
    public UpdatePerimeterServerResponseBodyType createUpdatePerimeterServerResponseBodyType() {
        return new UpdatePerimeterServerResponseBodyType();
    }

    /**
     * Create an instance of {@link CreatePerimeterServerResponse }
     *
     */
    public CreatePerimeterServerResponse createCreatePerimeterServerResponse() {
        return new CreatePerimeterServerResponse();
    }

    /**
     * Create an instance of {@link CreatePerimeterServerResponseBodyType }
     *
     */
    public CreatePerimeterServerResponseBodyType createCreatePerimeterServerResponseBodyType() {
        return new CreatePerimeterServerResponseBodyType();
    }

    /**
     * Create an instance of {@link UpdatePerimeterServerRequest }
     *
     */
    public UpdatePerimeterServerRequest createUpdatePerimeterServerRequest() {
        return new UpdatePerimeterServerRequest();
    }

    /**
     * Create an instance of {@link UpdatePerimeterServerRequestBodyType }
     *
     */
    public UpdatePerimeterServerRequestBodyType createUpdatePerimeterServerRequestBodyType() {
        return new UpdatePerimeterServerRequestBodyType();
    }

    /**
     * Create an instance of {@link GetPerimeterServerResponse }
     *
     */
    public GetPerimeterServerResponse createGetPerimeterServerResponse() {
        return new GetPerimeterServerResponse();
    }

    /**
     * Create an instance of {@link GetPerimeterServerResponseBodyType }
     *
     */
    public GetPerimeterServerResponseBodyType createGetPerimeterServerResponseBodyType() {
        return new GetPerimeterServerResponseBodyType();
    }

    /**
     * Create an instance of {@link PerimeterServerConfigurationType }
     *
     */
    public PerimeterServerConfigurationType createPerimeterServerConfigurationType() {
        // The configuration type extends the key type. An instance created here can therefore
        // stand wherever a PerimeterServerKeyType is expected, and on output it is written with an
        // xsi:type marker.
        return new PerimeterServerConfigurationType();
    }

    /**
     * Create an instance of {@link PerimeterServerKeyType }
     *
     */
    public PerimeterServerKeyType createPerimeterServerKeyType() {
        // A bare key carries only the fields inherited from ResourceKeyType. This type adds no
        // fields of its own.
        return new PerimeterServerKeyType();
    }

}
