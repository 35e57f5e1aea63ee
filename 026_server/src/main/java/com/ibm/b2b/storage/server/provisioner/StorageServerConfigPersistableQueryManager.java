/*
 * Reads persisted storage server configurations through a config persistence unit built over the
 * given session manager. Records are stored under the canonical name of
 * StorageServerConfigurableService. They can be listed in full, filtered by the bucket derived
 * from each record id, or fetched one at a time by variant id. Content is turned back into a
 * StorageServerConfig by a JAXB unmarshaller created once in the constructor and shared by every
 * call. That unmarshaller reads its input through a namespace-aware SAX reader with external
 * entities and external DTD loading turned off.
 */
package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageServerConfig;
import com.ibm.b2b.cache.spi.SessionManager;
import com.ibm.b2b.provisioning.entities.Persistable;
import com.ibm.b2b.provisioning.persistence.PersistenceException;
import com.ibm.b2b.provisioning.persistence.config.ConfigServicePersistenceUnit;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreContextInitializer;
import com.ibm.b2b.storage.server.configuration.StorageServerConfigurableService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class StorageServerConfigPersistableQueryManager {

    /**
     * This name is both the key used to query stored records and the type a record must carry
     * before it is unmarshalled.
     */
    private static final String STORAGE_PERSISTENCE_TYPE_NAME = StorageServerConfigurableService.class.getCanonicalName();
    private static final Class<StorageServerConfig> STORAGE_PERSISTENCE_CONTENT_TYPE = StorageServerConfig.class;

    protected final SessionManager sessionManager;
    private final ConfigServicePersistenceUnit persistenceUnit;
    /**
     * Bound only to StorageServerConfig, so content for any other root type cannot be read into
     * the expected class.
     */
    private final Unmarshaller unmarshaller;

    // =============== ctor + infra

    public StorageServerConfigPersistableQueryManager(final SessionManager sessionManager) throws JAXBException {
        this.sessionManager = sessionManager;
        this.persistenceUnit = new ConfigServicePersistenceUnit(sessionManager);

        // Dependent on STORAGE_PERSISTENCE_CONTENT_TYPE
        final JAXBContext jaxbContext = JAXBContext.newInstance(STORAGE_PERSISTENCE_CONTENT_TYPE);
        this.unmarshaller = jaxbContext.createUnmarshaller();
    }

    protected ConfigServicePersistenceUnit getPersistenceUnit() {
        return this.persistenceUnit;
    }

    // Get ALL the storage configurations
    public List<Persistable> getPersistedStorageServerConfigConfigurations() throws PersistenceException {
        // A null or empty result from the persistence unit becomes the same immutable empty list.
        final Persistable[] list = getPersistenceUnit().getAllConfig(STORAGE_PERSISTENCE_TYPE_NAME);
        if ((list == null) || (list.length == 0)) {
            return Collections.emptyList();
        }

        // The returned view cannot be changed by callers; it is backed by the array from the
        // persistence unit.
        return Collections.unmodifiableList(Arrays.asList(list));
    }

    // Get the storage server configuration for a particular bucketname
    public List<Persistable> getPersistedStorageServerConfigConfigurations(final String bucketName) throws PersistenceException,
                    StoreInvalidValueException {
        final Persistable[] list = getPersistenceUnit().getAllConfig(STORAGE_PERSISTENCE_TYPE_NAME);
        if ((list == null) || (list.length == 0)) {
            return Collections.emptyList();
        }

        final List<Persistable> result = new ArrayList<Persistable>(list.length);
        for (final Persistable p : list) {
            // The bucket is derived from each record id, so one bucket may match several variants.
            // Any exception raised here ends the scan without a partial result.
            final String persistedBucket = FileSystemStoreContextInitializer.getBucketFromServiceName(p.getId());
            // Because equals is called on the argument, a record whose derived bucket is null
            // never matches.
            if (bucketName.equals(persistedBucket)) {
                result.add(p);
            }
        }
        return result;
    }

    public StorageServerConfig getPersistedStorageServerConfigConfiguration(final String variantId) throws PersistenceException, JAXBException {
        // Looks up by variant id alone, then inflates; a missing record gives null, not an
        // exception.
        final Persistable result = getPersistenceUnit().getConfig(variantId);
        if (result != null) {
            return inflatePersistable(result); // Inflate
        }

        return null;
    }

    public StorageServerConfig inflatePersistable(final Persistable persisted) throws JAXBException {
        // A record of any other type is refused with IllegalStateException before parsing is
        // tried.
        if (!persisted.getType().equals(STORAGE_PERSISTENCE_TYPE_NAME)) {
            throw new IllegalStateException(
                            Messages.get().storageServerConfigPersistableQueryManagerCannotUnmarshal(persisted.getType()));
        }

        // Dependent on STORAGE_PERSISTENCE_TYPE_NAME
        return (StorageServerConfig) this.unmarshaller.unmarshal(createSafeSource(persisted.getContent()));
    }

    // Parser source that does not resolve external entities or DTDs
    private static Source createSafeSource(final byte[] content) throws JAXBException {
        try {
            // A new factory and reader are built on each call, so no parser state carries over
            // between records.
            final SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // Namespace awareness lets JAXB match the namespaced elements of the stored XML.
            parserFactory.setNamespaceAware(true);
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final XMLReader reader = parserFactory.newSAXParser().getXMLReader();
            // The content is read from memory; a null array is not checked here.
            return new SAXSource(reader, new InputSource(new ByteArrayInputStream(content)));
        } catch (final ParserConfigurationException | SAXException e) {
            // Parser setup failures are rethrown as JAXBException, so callers handle one exception
            // type for both setup and unmarshalling.
            throw new JAXBException(e);
        }
    }
}
