/*
 * Runs one storage server through the configuration lifecycle. start looks up the current cluster
 * member, converts the incoming configuration, starts the storage server service and keeps the
 * store context it returns. When the member has a non-empty id, start then builds a reaper
 * configuration for this bucket and starts the reaper; a failure after the server is up stops the
 * server again and clears the held context. stop shuts the reaper down before the server. update
 * accepts only the retired property and retires the held context when that property is true.
 */
package com.ibm.b2b.storage.server.configuration;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningProperties;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.DivulgeBlobsAtType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.storage.StorageServerConfig;
import com.ibm.b2b.config.ConfigurableService;
import com.ibm.b2b.config.ConfigurationException;
import com.ibm.b2b.config.RetryException;
import com.ibm.b2b.config.Updatable;
import com.ibm.b2b.identity.service.AuthorizationService;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.StoreContextDirectory;
import com.ibm.b2b.storage.core.spi.exception.StoreException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.fs.security.StorageKeyStoreManager;
import com.ibm.b2b.storage.reaper.configuration.StorageReaperConfigDirectory;
import com.ibm.b2b.storage.reaper.configuration.StorageReaperConfiguration;
import com.ibm.b2b.storage.reaper.configuration.StorageReaperConfigurationImpl;
import com.ibm.b2b.storage.reaper.impl.StorageReaper;
import com.ibm.b2b.storage.reaper.impl.StorageReaperImpl;
import com.ibm.b2b.storage.server.impl.StorageListenerDirectory;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;
import com.ibm.b2b.storage.server.provisioner.ProvisionerUtils;
import com.ibm.b2b.system.configuration.api.MemberConfigurationManager;
import com.ibm.b2b.system.configuration.exception.SystemConfigurationException;
import com.ibm.b2b.system.configuration.jpa.entities.member.MemberConfiguration;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.regex.Pattern;

public class StorageServerConfigurableService implements ConfigurableService<StorageServerConfig>,
        Updatable<ProvisioningProperties> {

    private static final StorageServerLogPortal LOG = new StorageServerLogPortal(StorageServerConfigurableService.class);

    private final StorageServerService storageServerService;
    private final StorageReaper storageReaper;
    private final StorageReaperConfigDirectory reaperConfigDirectory;
    private final MemberConfigurationManager memberConfigManager;
    /**
     * Set only by a successful start and cleared by a failed one; update reads it to find the
     * context to retire.
     */
    private final AtomicReference<StoreContext> storeContext = new AtomicReference<StoreContext>();

    private static final String STORAGE_PROPERTY = "StorageServerConfig/Retired";
    /**
     * An optional single prefix of word characters and a colon is allowed.
     * StorageServerConfig/Retired and ns:StorageServerConfig/Retired match, but
     * a:b:StorageServerConfig/Retired and any key with trailing text do not.
     */
    private static final String PROPERTY_REGEX = "^(\\w+:)?" + STORAGE_PROPERTY + "$";
    private static final Pattern PROPERTY_PATTERN = Pattern.compile(PROPERTY_REGEX);

    public StorageServerConfigurableService(
            final StoreContextDirectory storeContextDirectory,
            final MemberConfigurationManager memberConfigManager,
            final StorageKeyStoreManager storageKeyStoreManager,
            final StorageListenerDirectory storageListenerDirectory,
            final AuthorizationService authorizationService,
            final StorageReaperConfigDirectory reaperConfigDirectory) {
        // The server service and the reaper are built over the same store context directory.
        this.storageServerService = new StorageServerService(storeContextDirectory, storageKeyStoreManager, storageListenerDirectory, authorizationService);
        this.storageReaper = new StorageReaperImpl(storeContextDirectory);
        this.memberConfigManager = memberConfigManager;
        this.reaperConfigDirectory = reaperConfigDirectory;
    }

    @Override
    public void start(StorageServerConfig storageServerConfig) throws ConfigurationException, RetryException {
        if (LOG.isLoggable(Level.INFO)) {
            LOG.logStorageServerConfigurableServiceStartupInfo(storageServerConfig);
        }
        String reaperID = null;
        MemberConfiguration currentMember = null;
        StorageServerConfiguration config = null;
        try {
            // The member lookup happens before anything starts, so a lookup failure leaves nothing
            // to undo.
            currentMember = this.memberConfigManager.getCurrentMember();
            reaperID = currentMember.getMemberId();
        }
        catch (SystemConfigurationException e) {
            throw new ConfigurationException(e);
        }
        try {
            config = new StorageServerConfigurableServiceConfigurationImpl(storageServerConfig);

            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, MessageFormat
                        .format("StorageServerConfigurableService started with configuration: [{0}] ", config));
            }
            // A StoreException from either the conversion above or startServer surfaces as
            // ConfigurationException, and the context is stored only when startServer returns
            // normally.
            this.storeContext.set(this.storageServerService.startServer(config, ProvisionerUtils.getMemberIdentifier(currentMember)));

        } catch (StoreException e) {
            throw new ConfigurationException(e);
        }
        // With no member id the method returns here with the server running and no reaper started.
        if ((reaperID != null) && !(reaperID.isEmpty())) {
            // now set up the bucket config for the reaper
            reaperID += "_" + config.getServiceName(); // get the StorageVariant name

            String divulgeBlobsInto = null;
            // The target is read only when blobs are divulged at purge time; otherwise null is
            // passed on. This check runs after the server has started, so the server is stopped
            // before throwing.
            if (DivulgeBlobsAtType.PURGE_TIME.equals(storageServerConfig.getDivulgeBlobsAt())) {
                divulgeBlobsInto = storageServerConfig.getDivulgeBlobsInto();
                if (divulgeBlobsInto == null || divulgeBlobsInto.isEmpty()) {
                    stopServerAfterFailedStart();
                    throw new ConfigurationException("divulgeBlobsInto cannot be null/empty when  DivulgeBlobsAt = PURGE_TIME");
                }
            }

            // Each unset numeric reaper setting is passed as -1; for example, a missing day count
            // becomes -1, while a configured 7 passes through unchanged.
            StorageReaperConfigurationImpl impl = new StorageReaperConfigurationImpl( // NOSONAR
                    reaperID,
                    storageServerConfig.getBucketName(),
                    storageServerConfig.getBaseFilePath(),
                    storageServerConfig.getServiceName(),
                    storageServerConfig.getReaperMementoDayCount() == null ? -1
                            : storageServerConfig.getReaperMementoDayCount(),
                    storageServerConfig.getReaperAcceptableMementoDayRange() == null ? -1
                            : storageServerConfig.getReaperAcceptableMementoDayRange(),
                    storageServerConfig.getReaperDelayTimeInMinutes() == null ? -1
                            : storageServerConfig.getReaperDelayTimeInMinutes(),
                    divulgeBlobsInto);

            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, MessageFormat
                        .format("Converted to reaperConfig={0}", impl));
            }
            try {
                this.storageReaper.start((StorageReaperConfiguration) impl, this.reaperConfigDirectory);
            } catch (StoreException e1) {
                // A failed reaper start undoes the server start the same way as a missing divulge
                // target.
                stopServerAfterFailedStart();
                throw new ConfigurationException(e1); // NOSONAR
            }
        }
    }

    /**
     * The reaper stops first; if it throws, stopServer is not reached and the error is rethrown as
     * ConfigurationException. The held context is not cleared here.
     */
    public void stop() throws ConfigurationException, RetryException {
        try {
            this.storageReaper.stop();
            this.storageServerService.stopServer();
        } catch (StoreException e) {
            throw new ConfigurationException(e);
        }
    }

    @Override
    public void update(final ProvisioningProperties configuration) throws ConfigurationException {
        try {
            // for each property, check the key and then update the variant
            final List<ProvisioningProperties.Properties.Property> properties = configuration.getProperties().getProperty();
            for (final ProvisioningProperties.Properties.Property property : properties) {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, MessageFormat
                            .format("Updating variant; property key is [{0}] and property value is [{1}]",
                                    property.getKey(), property.getValue()));
                }
                if (PROPERTY_PATTERN.matcher(property.getKey()).matches()) {
                    if (Boolean.valueOf(property.getValue())) {
                        StoreContext c = storeContext.get();
                        if (c != null) {
                            c.retire();
                        } else {
                            throw new ConfigurationException("StoreContext is not expected to be null");
                        }
                    }
                } else {
                    throw new StoreInvalidValueException("Property:" + STORAGE_PROPERTY, property.getKey(), STORAGE_PROPERTY);
                }
            }
        }
        catch(StoreException e) {
            throw new ConfigurationException(e);
        }

    }

    /**
     * The context is cleared first, so a later update asking to retire fails instead of retiring a
     * context from the failed start. A stopServer failure is only logged at WARNING, so the
     * caller's own exception is the one that propagates.
     */
    private void stopServerAfterFailedStart() {
        this.storeContext.set(null);
        try {
            this.storageServerService.stopServer();
        } catch (StoreException e) {
            LOG.log(Level.WARNING, MessageFormat.format("Stopping the storage server failed: [{0}]", e));
        }
    }
}
