/*
 * Marshals and unmarshals JaxbMessage bodies through one JAXBContext built from the
 * configuration's packages plus two base packages. The constructor sets up two growable pools
 * whose factories create marshallers and unmarshallers from that context, apply the
 * configuration's properties and, when enabled, its schema. Each marshal or unmarshal call borrows
 * one instance, installs a per-message validation handler, works on plain strings and returns the
 * instance to its pool. Pool and interrupt failures are rethrown as JAXBException, so callers
 * handle one exception type.
 */
package com.ibm.b2b.messagefabric.message.jaxb.impl;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.message.jaxb.JaxbMessageProviderConfiguration;
import com.ibm.b2b.messagefabric.message.jaxb.JaxbMessageValidationEventHandler;
import com.ibm.b2b.util.concurrent.BlockingQueueObjectPool;
import com.ibm.b2b.util.concurrent.ObjectPool;
import com.ibm.b2b.util.concurrent.ObjectPoolException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.validation.Schema;

import org.apache.commons.lang.StringUtils;

/**
 * Serializes and deserializes the body of JAXB based messages using a
 * growable pool of {@link Marshaller} and {@link Unmarshaller} instances,
 * because {@link Marshaller} and {@link Unmarshaller} instances are not
 * thread safe.
 */
public class PooledJaxbMessageSerializer implements JaxbMessageSerializer {

    /**
     * Always appended to the context path, so every serializer can bind the XMessage base types
     * that all JAXB messages extend.
     */
    public static final String BASE_PACKAGE = "com.ibm.b2b.apiint.messagedefinitions.messages.xml.base";

    public static final String BASE_TYPES = "com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes";

    // Parser factory for incoming message bodies; external entities are not resolved.
    private static final XMLInputFactory XML_INPUT_FACTORY = createXmlInputFactory();

    /**
     * One context serves every marshaller and unmarshaller created by both pools.
     */
    private final JAXBContext context;

    /**
     * Taken from the configuration and may be null, in which case no schema is set regardless of
     * validateSchema.
     */
    private final Schema schema;

    /**
     * May be null; marshal then keeps JAXB's default event handling, while unmarshal installs a
     * handler that accepts every event.
     */
    private final JaxbMessageValidationEventHandler validationEventHandler;

    private final ObjectPool<Unmarshaller> unmarshallerPool;

    private final ObjectPool<Marshaller> marshallerPool;

    /**
     * 
     * @param configuration
     *            The configuration used to create the JAXB context and schema
     *            for the serializer.
     * @param poolSize
     *            The initial size of the marshaller and unmarshaller pools.
     * @param validateSchema
     *            Whether the configured schema is applied to the marshallers
     *            and unmarshallers.
     * @throws MessageFabricConfigurationException
     *             If the JAXBContext cannot be initialized
     * 
     */
    public PooledJaxbMessageSerializer(
            final JaxbMessageProviderConfiguration configuration,
            int poolSize, final boolean validateSchema)
                    throws MessageFabricConfigurationException {

        if (configuration == null) {
            throw new IllegalArgumentException(
                    "The configuration cannot be null");
        }

        // Copied into a new list so appending the base packages never alters the configuration's
        // own collection.
        Collection<String> packages = new ArrayList<String>();
        packages.addAll(configuration.getPackages());
        packages.add(BASE_PACKAGE);
        packages.add(BASE_TYPES);

        try {
            // JAXB expects a colon-separated context path: a configuration listing one package p
            // gives p, then BASE_PACKAGE, then BASE_TYPES, joined by colons. The configuration's
            // class loader is used to find those packages.
            context = JAXBContext.newInstance(StringUtils.join(packages, ":"),
                    configuration.getClassLoader());
        } catch (JAXBException e) {
            // Without a context the serializer cannot work, so the failure is reported as a
            // configuration error at construction time.
            throw new MessageFabricConfigurationException(e);
        }

        schema = configuration.getSchema();
        validationEventHandler = configuration.getValidationEventHandler();

        // poolSize is the starting number of marshallers; the factory below is how the pool makes
        // each one, including any added when it grows.
        marshallerPool = BlockingQueueObjectPool
                .newGrowablePool(
                        poolSize,
                        new ObjectPool.ObjectFactory<Marshaller>() {
                            @Override
                            public Marshaller create() throws ObjectPoolException {
                                final Marshaller marshaller;
                                try {
                                    marshaller = context.createMarshaller();
                                    // Properties are fetched and applied for every new marshaller,
                                    // so all pooled instances share the same settings; a property
                                    // JAXB rejects makes create fail with ObjectPoolException.
                                    for (Map.Entry<String, Object> property : configuration
                                            .getMarshallerProperties().entrySet()) {
                                        marshaller.setProperty(property.getKey(),
                                                property.getValue());
                                    }
                                } catch (JAXBException e) {
                                    throw new ObjectPoolException(e);
                                }

                                // A schema is set only when validateSchema is true and the
                                // configuration supplied one; otherwise the marshaller does no
                                // schema validation.
                                if (validateSchema && schema != null) {
                                    marshaller.setSchema(schema);
                                }

                                return marshaller;
                            }
                        }).build();
        // Built the same way as the marshaller pool, using the unmarshaller properties and the
        // same schema rule.
        unmarshallerPool = BlockingQueueObjectPool
                .newGrowablePool(
                        poolSize,
                        new ObjectPool.ObjectFactory<Unmarshaller>() {
                            @Override
                            public Unmarshaller create() throws ObjectPoolException {
                                final Unmarshaller unmarshaller;
                                try {
                                    unmarshaller = context.createUnmarshaller();
                                    for (Map.Entry<String, Object> property : configuration
                                            .getUnmarshallerProperties()
                                            .entrySet()) {
                                        unmarshaller.setProperty(property.getKey(),
                                                property.getValue());
                                    }
                                } catch (JAXBException e) {
                                    throw new ObjectPoolException(e);
                                }

                                if (validateSchema && schema != null) {
                                    unmarshaller.setSchema(schema);
                                }

                                return unmarshaller;
                            }
                        }).build();
    }

    /**
     * Runs once when the class is initialized; unmarshal parses every body through stream readers
     * from this factory, so the property set here covers all incoming XML.
     */
    private static XMLInputFactory createXmlInputFactory() {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        return factory;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.b2b.messagefabric.message.jaxb.impl.JaxbMessageSerializer#marshal
     * (com.ibm.b2b.messagefabric.message.jaxb.impl.JaxbMessage)
     */
    @Override
    public String marshal(JaxbMessage<?> message) throws JAXBException {
        Marshaller marshaller = null;
        try {
            marshaller = marshallerPool.borrowObject();
            // A fresh adapter per call ties validation events to this message; it lives on the
            // borrowed instance, which is why the handler is cleared again before the instance
            // goes back to the pool.
            if (validationEventHandler != null) {
                marshaller.setEventHandler(new MessageValidationEventHandler(
                        message, validationEventHandler));
            }
            StringWriter writer = new StringWriter();
            // getBody is used, so a message still in string form is unmarshalled first and then
            // marshalled.
            marshaller.marshal(message.getBody(), writer);

            // make sure there are no handlers hanging around
            marshaller.setEventHandler(null);

            marshallerPool.returnObject(marshaller);
            return writer.toString();
        } catch (ObjectPoolException e) {
            // Pool failures, such as a create that hit a JAXBException, reach callers as
            // JAXBException with the cause kept.
            throw new JAXBException(e);
        } catch (InterruptedException e) {
            // Restore the interrupted status
            Thread.currentThread().interrupt();
            throw new JAXBException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.b2b.messagefabric.message.jaxb.impl.JaxbMessageSerializer#unmarshal
     * (com.ibm.b2b.messagefabric.Message)
     */
    @Override
    public Object unmarshal(final Message<?> message) throws JAXBException {
        Unmarshaller unmarshaller = null;
        try {
            unmarshaller = unmarshallerPool.borrowObject();
            if (validationEventHandler != null) {
                unmarshaller.setEventHandler(new MessageValidationEventHandler(
                        message, validationEventHandler));
            } else {
                // With no configured handler, one that returns true is installed so unmarshalling
                // carries on past validation and parse problems instead of stopping; it also
                // replaces any handler left on a reused unmarshaller by an earlier call.
                unmarshaller.setEventHandler(new ValidationEventHandler() {
                    @Override
                    public boolean handleEvent(ValidationEvent event) {
                        // default to true
                        return true;
                    }
                });
            }

            // getBodyAsString returns the stored text for a message still in string form, or
            // marshals its current body otherwise.
            StringReader strReader = new StringReader(
                    ByteOrderMarkRemover.removeUTF8Bom(message
                            .getBodyAsString()));

            Object result = null;
            try {
                // Parsing goes through a stream reader from the shared XML_INPUT_FACTORY rather
                // than letting the unmarshaller read the text itself.
                result = unmarshaller.unmarshal(XML_INPUT_FACTORY.createXMLStreamReader(strReader));
            } catch (XMLStreamException e) {
                // A failure to create the stream reader is reported as JAXBException, like the
                // other failures here.
                throw new JAXBException(e);
            } finally {
                // The reader is closed whether or not unmarshalling succeeds.
                strReader.close();
            }

            unmarshallerPool.returnObject(unmarshaller);
            return result;
        } catch (ObjectPoolException e) {
            throw new JAXBException(e);
        } catch (InterruptedException e) {
            // Restore the interrupted status
            Thread.currentThread().interrupt();
            throw new JAXBException(e);
        }
    }

}
