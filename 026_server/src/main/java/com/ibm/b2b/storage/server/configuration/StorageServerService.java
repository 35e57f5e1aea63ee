/*
 * Starts and stops one storage bucket variant. startServer builds a filesystem store context from
 * the configuration, adding the keystore when encryption is on and always adding memberId and
 * bundleVersion. It then claims the variant name, wraps the context in a JMX bean and registers it
 * in the dispatch directory. When allowed ports are configured and the HTTP transport class loads,
 * it also binds the variant to the bucket's HTTP listener. The name and stored configuration are
 * the state stopServer later reads to undo these steps, so the two calls are meant to alternate.
 */
package com.ibm.b2b.storage.server.configuration;

import com.ibm.b2b.config.ConfigurationException;
import com.ibm.b2b.identity.service.AuthorizationService;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.StoreContextDirectory;
import com.ibm.b2b.storage.core.spi.StoreContextFactory;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreContextNotFoundException;
import com.ibm.b2b.storage.core.spi.exception.StoreDuplicateVariantException;
import com.ibm.b2b.storage.core.spi.exception.StoreException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidStateException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseException;
import com.ibm.b2b.storage.core.spi.exception.StoreRetryExceededException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownBucketVariantException;
import com.ibm.b2b.storage.core.utils.Utilities;
import com.ibm.b2b.storage.fs.impl.FileSystemStoreContextFactory;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreContext;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemStoreContextInitializer;
import com.ibm.b2b.storage.fs.security.StorageKeyStoreManager;
import com.ibm.b2b.storage.server.exception.KeyStoreValidationException;
import com.ibm.b2b.storage.server.exception.StorageListenerException;
import com.ibm.b2b.storage.server.impl.StorageHttpTransportListener;
import com.ibm.b2b.storage.server.impl.StorageListenerDirectory;
import com.ibm.b2b.storage.server.jmx.StorageBucketVariantJMX;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;
import com.ibm.b2b.storage.server.provisioner.ProvisionerUtils;

import java.security.KeyStore;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

public class StorageServerService {

    private static final StorageServerLogPortal LOG = new StorageServerLogPortal(
            StorageServerService.class);

    /**
     * Used for both the "filesystem" and "dispatch" contexts; protected and non-final, so a
     * subclass can swap the default filesystem factory.
     */
    protected StoreContextFactory storeContextFactory = new FileSystemStoreContextFactory();
    private final StorageListenerDirectory storageListenerDirectory;
    private final StoreContextDirectory dispatchStoreContextDirectory;
    private final StorageKeyStoreManager storageKeyStoreManager;
    /**
     * Set only when startServer completes; null means not started or already stopped, and
     * stopServer skips its directory and listener cleanup in that case.
     */
    private StorageServerConfiguration configuration = null;
    private final AuthorizationService authorizationService;
    /**
     * Holds the service name of the running variant. compareAndSet from null lets only one start
     * claim it until stopServer clears it with getAndSet(null).
     */
    private final AtomicReference<String> variantName = new AtomicReference<String>();

    /**
     * Constructs the service
     * 
     * @param dispatchStoreContextDirectory The StoreContextDirectory used to dispatch requests.
     * @param storageKeyStoreManager The StorageKeyStoreManager which the service uses
     * @param storageListenerDirectory The directory of storage listeners running in this JVM
     * @param authorizationService The authorization service.
     */
    public StorageServerService(StoreContextDirectory dispatchStoreContextDirectory,
            StorageKeyStoreManager storageKeyStoreManager,
            StorageListenerDirectory storageListenerDirectory, AuthorizationService
            authorizationService) {

        // store the dispatchStoreContextDirectory
        this.dispatchStoreContextDirectory = dispatchStoreContextDirectory;

        // store the storageKeyStoreManager
        this.storageKeyStoreManager = storageKeyStoreManager;

        this.storageListenerDirectory = storageListenerDirectory;

        this.authorizationService = authorizationService;

    }

    /**
     * Returns the JMX-wrapped context, the same object registered in the dispatch directory. Any
     * failure before the end leaves configuration unset.
     */
    public StoreContext startServer(StorageServerConfiguration config, String memberId) throws
            StoreInvalidStateException,
            StoreInvalidValueException,
            StoreCipherException,
            StoreDuplicateVariantException,
            StoreIOException,
            StoreRetryExceededException,
            ConfigurationException,
            StorageListenerException,
            KeyStoreValidationException,
            StoreParseException {

        if (LOG.isLoggable(Level.INFO)) {
            LOG.logStorageServerServiceStartupInfo(config);
        }

        // Version of the bundle holding FileSystemStoreContext, passed to the store under
        // "bundleVersion".
        final String bundleVersion = ProvisionerUtils
                .getBundleVersion(FileSystemStoreContext.class);
        final Map<String, Object> fsStoreConfig = config.getStoreConfiguration();
        // Keystore lookup and validation happen before any store context exists, so a bad keystore
        // stops startup early.
        if (config.getEncryptionFlag()) {
            // get the alias
            final String keyStoreAlias = "storage-" + config.getServiceName();
            final KeyStore keyStore = this.storageKeyStoreManager.getRKSKeyStore(keyStoreAlias);

            // A missing keystore is reported as a cipher error that names both the alias and the
            // service.
            if (keyStore == null) {
                throw new StoreCipherException(
                        MessageFormat
                                .format("Keystore [alias:{0}] could not be retrieved for encryption enabled storage bucket variant: {1}. ",
                                        keyStoreAlias, config.getServiceName()));
            }

            // Bucket metadata read from the base path is checked against the keystore, so a
            // keystore that does not belong to this bucket is rejected here.
            final Properties metadataProps = FileSystemStoreContextInitializer
                    .getBucketXMLMetaData(config.getBaseFilePath(), config.getServiceName());

            ProvisionerUtils
                    .validateKeyStoreForBucket(config, keyStore, metadataProps, keyStoreAlias);

            // These two keys are added only on the encryption path; the store receives no keystore
            // when encryption is off.
            fsStoreConfig.put("keyStore", keyStore);
            fsStoreConfig.put("keyStoreAlias",
                    keyStoreAlias);
        }

        // memberId and bundleVersion are added on every start, whatever the encryption setting.
        fsStoreConfig.put("memberId", memberId);
        fsStoreConfig.put("bundleVersion", bundleVersion);

        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "Set store config with memberId, bundleVersion: " + memberId + ", "
                    + bundleVersion);
        }

        // The filesystem context is created before the name claim below, so a duplicate start
        // still reaches this call.
        final StoreContext fileSystemStoreContext = this.storeContextFactory.getStoreContext(
                "filesystem",
                fsStoreConfig);

        try {

            final String newName = config.getServiceName();

            // Fails when a variant name is already held, whether from a concurrent start or from a
            // second start with no stopServer in between.
            if (!this.variantName.compareAndSet(null, newName)) {

                // Oops. CompareAndSet failed, which means we've already
                // been there
                final String oldName = this.variantName.get();
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, MessageFormat.format("Possibly redundant or "
                            + "concurrent call to start() detected when attempting to create new "
                            + "service name [{0}]; the existing variant appears to be [{1}]",
                            newName, oldName));
                }

                // Bucket and numeric id are parsed from the new service name. The StoreException
                // catch below turns this into a ConfigurationException.
                throw new StoreDuplicateVariantException(
                        FileSystemStoreContextInitializer.getBucketFromServiceName(newName),
                        Integer.valueOf(FileSystemStoreContextInitializer
                                .getIdFromServiceName(newName))
                                .intValue());

            }
        } catch (StoreException e) {
            // the duplicate variant is reported as a configuration error
            throw new ConfigurationException(e);
        }

        // Wrap the StoreContext in a JMX wrapper
        final StoreContext jmxStoreContext = StorageBucketVariantJMX.registerVariantBean(config
                .getServiceName(), fileSystemStoreContext, config.toString());

        // add the store context to the dispatch directory
        this.dispatchStoreContextDirectory.addStoreContext(config.getBucketName(), Utilities
                .getVariantId(config.getServiceName()), jmxStoreContext, config
                .getRetiredVariantIds());

        // check if this storage service has HTTP transport support or not.
        // if config has allowed ports then assume HTTP enabled
        final List<String> allowedPorts = config.getAllowedPorts();
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "Config has AllowedPorts [" + allowedPorts + "]. ");
        }

        // HTTP is set up only when ports are listed and the transport class can be loaded.
        // Otherwise the variant runs without REST, and startup still succeeds.
        if (allowedPorts != null && !allowedPorts.isEmpty() && isHttpAvailable(config
                .getServiceName())) {

            // The dispatch context gets the bucket as its default, the shared directory to route
            // through, and this variant's id as the preferred one.
            final Map<String, Object> dispatchStoreConfig = config.getStoreConfiguration();
            dispatchStoreConfig.put("defaultBucketName", config
                    .getBucketName());
            dispatchStoreConfig.put("storeContextDirectory",
                    this.dispatchStoreContextDirectory);
            dispatchStoreConfig.put(
                    "preferredVariantId",
                    Integer.valueOf(FileSystemStoreContextInitializer.getIdFromServiceName(config
                            .getServiceName())));

            final StoreContext dispatchStoreContext = this.storeContextFactory.getStoreContext(
                    "dispatch",
                    dispatchStoreConfig);

            // The value returned by the listener directory is the listener that is checked, bound
            // and given retired ids below.
            final StorageHttpTransportListener storageHttpListener = this.storageListenerDirectory
                    .addStorageListener(
                            config.getBucketName(),
                            new StorageHttpTransportListener(config.getBucketName(), config
                                    .getContextPath(), dispatchStoreContext,
                                    this.authorizationService));

            // An inactive listener aborts startup before the variant is bound.
            if (!storageHttpListener.isRegistered()) {
                throw new StorageListenerException(config.getBucketName(),
                        "StorageHttpListener is not active.");
            }

            storageHttpListener.bindVariant(config);

            // Retired variant ids are released from the listener as an Integer array; a null or
            // empty list skips this.
            if (config.getRetiredVariantIds() != null && !config.getRetiredVariantIds().isEmpty()) {
                storageHttpListener.releaseVariants(config.getRetiredVariantIds().toArray(
                        new Integer[0]));
            }

        } else {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE,
                        "Starting storage server without HTTP/REST support as no allowedPorts found.");
            }

        }

        // Stored last so that stopServer only acts on a configuration whose start fully succeeded.
        this.configuration = config;

        // return the store context associated to the service
        return jmxStoreContext;
    }

    /**
     * Method to stop the service
     * 
     * @throws StoreInvalidStateException if the StoreContext is a wrong state
     * @throws StoreIOException if the StoreContext cannot be closed
     */
    public void stopServer() throws StoreInvalidStateException, StoreIOException {
        // The outer try turns four checked store exceptions into StoreRuntimeException, so callers
        // only handle the two declared exceptions.
        try {
            try {

                // Clearing the name first lets a later startServer claim it again. A
                // ConfigurationException here is only logged so that the remaining cleanup still
                // runs.
                StorageBucketVariantJMX.unregisterVariantBean(this.variantName.getAndSet(null));

            } catch (ConfigurationException e) {

                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, "Caught exception unregistering variant bean", e);
                }
            }

            // A stop without a start, or a second stop, does nothing past the bean unregister.
            if (this.configuration != null) {

                // determine the bucket name
                final String bucketName = this.configuration.getBucketName();

                // remove the store context from the dispatch store context directory
                final StoreContext storeContext = this.dispatchStoreContextDirectory
                        .getStoreContext(bucketName);
                // The context is looked up by bucket but closed and then removed for this
                // variant's id only.
                if (storeContext != null) {
                    storeContext.close();

                    this.dispatchStoreContextDirectory.removeStoreContext(bucketName, Utilities
                            .getVariantId(this.configuration.getServiceName()));

                }

                // Mirrors the allowed-ports condition used at start. If HTTP was unavailable then,
                // the listener lookup may return null, which is handled below.
                if (this.configuration.getAllowedPorts() != null
                        && !this.configuration.getAllowedPorts().isEmpty()) {

                    // get the storage listener
                    final StorageHttpTransportListener storageHttpListener = this.storageListenerDirectory
                            .getStorageListener(this.configuration.getBucketName());

                    // Only this variant's id is released, so other variants sharing the bucket's
                    // listener keep running.
                    if (storageHttpListener != null) {
                        // release the variant id from the listener.
                        storageHttpListener.releaseVariants(Utilities
                                .getVariantId(this.configuration.getServiceName()));

                        // The listener for the bucket is removed once its last variant is gone.
                        if (!storageHttpListener.hasActiveVariants()) {
                            // last bucket variant running though the listener. Remove the listener
                            this.storageListenerDirectory
                                    .removeStorageListener(bucketName);
                        }

                    }

                    // Cleared in both branches so that a repeated stop finds nothing left to undo.
                    this.configuration = null;

                } else {

                    this.configuration = null;

                }
            }
        } catch (final StoreContextNotFoundException e) {
            // Each caught checked exception is rethrown unchecked with the original as the cause.
            throw new StoreRuntimeException(e);
        } catch (final StoreInvalidValueException e) {
            throw new StoreRuntimeException(e);
        } catch (final StoreCipherException e) {
            throw new StoreRuntimeException(e);
        } catch (final StoreUnknownBucketVariantException e) {
            throw new StoreRuntimeException(e);
        }

    }

    /**
     * Checks if http support is available.
     * 
     * @param serviceName the name of the service, used in the warning
     * @return true, if pscfwservices jar file available in the classpath.
     */
    private boolean isHttpAvailable(String serviceName) {
        // Probes the classpath by loading the HTTP transport class by name; loading it also
        // initializes it.
        try {

            Class.forName("com.ibm.b2b.comms.pscfwservices.cfw.transport.HTTPChainTransportListener");

        } catch (final ClassNotFoundException e) {
            // pscfw jar file is not in the class path

            if (LOG.isLoggable(Level.WARNING)) {
                // The warning names the service that starts without HTTP, and false sends
                // startServer to its non-HTTP branch.
                LOG.logNoHttpServerWarning(serviceName);
            }

            return false;
        }

        // class found
        return true;
    }

}
