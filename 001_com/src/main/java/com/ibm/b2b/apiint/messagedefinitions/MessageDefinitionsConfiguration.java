/*
 * Configures a JAXB message provider from classpath property files. The values of one file give
 * the packages and the values of another give the accepted message types; the keys are ignored.
 * When schema validation is requested, a third file lists the schema resources. The no-argument
 * constructor loads packages and types and turns on formatted marshaller output. The two-argument
 * constructor runs it first, then may build a Schema and set a validation handler in inherited
 * fields. handles checks a message's header type against the loaded set.
 */
package com.ibm.b2b.apiint.messagedefinitions;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.message.exception.RuntimeMessageException;
import com.ibm.b2b.messagefabric.message.jaxb.JaxbMessageProviderConfiguration;
import com.ibm.b2b.messagefabric.message.jaxb.JaxbMessageValidationEventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.bind.Marshaller;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * Message Provider configuration for MEG
 *
 */
public class MessageDefinitionsConfiguration
        extends JaxbMessageProviderConfiguration {
    /**
     * These resources are found through getClassLoader, and only the values of their entries are
     * used.
     */
    private static final String PACKAGE_PROPERTY_FILE =
            "jaxbPackages.properties";
    private static final String MESSAGE_TYPE_PROPERTY_FILE =
            "messageTypes.properties";
    private static final String SCHEMA_PROPERTY_FILE = "schema.properties";
    private static final Logger LOG = Logger
            .getLogger(MessageDefinitionsConfiguration.class.getName());

    private static final String ID = "DefaultMEGMessageProviderConfig";
    private final Collection<String> packages;
    private final HashSet<String> messageTypes;
    /**
     * Returned directly by getMarshallerProperties, so every caller shares this one concurrent map
     * and sees changes made to it.
     */
    private final Map<String, Object> marshallerProperties = new ConcurrentHashMap<>();

    /**
     * Constructs a new instance of MessageDefinitionsConfiguration The packages
     * and messageType values are read in from the property files in the
     * resources of this project
     */
    public MessageDefinitionsConfiguration() {
        packages = getValuesFromPropertyFile(PACKAGE_PROPERTY_FILE);
        // Copied into a HashSet so handles does a hash lookup; duplicate type names in the file
        // collapse to one entry.
        messageTypes = new HashSet<String>(
                getValuesFromPropertyFile(MESSAGE_TYPE_PROPERTY_FILE));
        marshallerProperties.put(Marshaller.JAXB_FORMATTED_OUTPUT, true);
    }

    /**
     * Constructs a new instance of MessageDefinitionsConfiguration The packages
     * and messageType values are read in from the property files in the
     * resources of this project
     *
     * @param enableSchemaValidation
     *            enable schema validation of the messages
     * @param customValidationEventHandler
     *            A custom ValidationEventHandler to override the default
     */
    public MessageDefinitionsConfiguration(
            final boolean enableSchemaValidation,
            final JaxbMessageValidationEventHandler customValidationEventHandler)

            throws URISyntaxException,
            SAXException {
        // Packages and types are loaded before any schema is built; with validation off, schema
        // and handler are left untouched.
        this();
        if (enableSchemaValidation) {
            this.schema = generateSchema();
            // The handler is stored as passed, even when it is null.
            this.validationEventHandler = customValidationEventHandler;
        }
    }

    private Schema generateSchema() throws URISyntaxException, SAXException {
        Collection<String> schemaLocations =
                getValuesFromPropertyFile(SCHEMA_PROPERTY_FILE);
        // The array is sized from the collection up front. Its order follows the iteration order
        // of the Properties values, which is not the order of the lines in the file.
        StreamSource[] sources = new StreamSource[schemaLocations.size()];
        int i = 0;
        for (String schemaLocation : schemaLocations) {
            // Locations are resolved with the thread context loader, not getClassLoader. If a
            // location is not found, getResource returns null and toURI then throws
            // NullPointerException.
            URI uri = Thread.currentThread().getContextClassLoader()
                    .getResource(schemaLocation).toURI();
            sources[i++] = new StreamSource(uri.toString());
        }
        SchemaFactory factory = SchemaFactory
                .newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

        // Errors in any schema source surface as SAXException from newSchema.
        return factory.newSchema(sources);
    }

    /**
     * Get the ClassLoader used to load the packages
     *
     * @return the ClassLoader for this configuration
     */
    @Override
    public ClassLoader getClassLoader() {
        return getClass().getClassLoader();
    }

    @Override
    public Collection<String> getPackages() {
        return packages;
    }

    @Override
    public boolean handles(Message<?> message) {
        return messageTypes.contains(message.getHeaders().getMessageType());
    }

    /**
     * Called from the constructor before the fields are assigned; this works because
     * getClassLoader reads no instance fields.
     */
    private Collection<String> getValuesFromPropertyFile(String file) {
        Properties props = new Properties();
        InputStream input = getClassLoader().getResourceAsStream(file);
        // A missing file is not an error: props stays empty and the method returns an empty list.
        if (input == null) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("There are no properties available");
            }
            // return empty, not null
        } else {
            try {
                props.load(input);
            } catch (IOException e) {
                // Read failures are rethrown unchecked, so the no-argument constructor declares no
                // IOException.
                throw new RuntimeMessageException(
                        "Failed to load the message properties", e);
            }
        }

        // Only the values are kept. For example, entries a=pkg.one and b=pkg.two yield pkg.one and
        // pkg.two, in unspecified order.
        final Collection<String> values = new CopyOnWriteArrayList<String>();
        for (Object value : props.values()) {
            values.add((String) value);
        }

        return values;

    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public Map<String, Object> getMarshallerProperties() {
        return marshallerProperties;
    }
}
