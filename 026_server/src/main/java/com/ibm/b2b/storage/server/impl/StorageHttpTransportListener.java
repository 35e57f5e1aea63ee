package com.ibm.b2b.storage.server.impl;

import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainTransportConnection;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.HTTPChainTransportListener;
import com.ibm.b2b.identity.service.AuthorizationService;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.core.utils.Utilities;
import com.ibm.b2b.storage.server.configuration.StorageServerConfiguration;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;
import com.ibm.b2b.storage.server.ops.CdmiOperationFactory;
import com.ibm.b2b.wsspi.genericbnf.exception.MessageSentException;
import com.ibm.b2b.wsspi.http.channel.error.HttpError;
import com.ibm.b2b.wsspi.http.channel.values.StatusCodes;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * HTTP listener for a storage bucket. Requests arriving on an allowed port are handed to the
 * {@link CdmiOperationFactory}; requests on other ports are rejected with a 403 error.
 */

public class StorageHttpTransportListener implements HTTPChainTransportListener {

    // Initialize log
    private static final StorageServerLogPortal LOG = new StorageServerLogPortal(StorageHttpTransportListener.class);

    // The name of the bucket associated with this listener.
    private final String bucketName;

    /**
     * The URI this listener handles.
     */
    private final String uri;

    /**
     * The set of all allowed ports. Allow any port is indicated using '*'.
     */
    private final Set<String> allowedPorts = new HashSet<String>();

    /**
     * Hash map of allowed ports indexed by variants
     */
    private final Map<Integer, List<String>> allowedPortsByVariant = new ConcurrentHashMap<Integer, List<String>>();

    /**
     * Reference to the OSGi service registration; null while the listener is not registered.
     */
    private final AtomicReference<ServiceRegistration> registration = new AtomicReference<ServiceRegistration>();

    /**
     * Map of connections, created on first use.
     */
    private volatile Map<String, ChainTransportConnection> connections;

    /**
     * The name of the chain.
     */
    private String chainName;
    /**
     * The port on which this listener is listening.
     */
    private int port;

    /**
     * Builds the CDMI operation for each connection that passes the port check in readyToAccept.
     */
    private final CdmiOperationFactory cdmiOperationFactory;

    /**
     * The context path serves both as this listener's URI and as the root passed to the operation
     * factory, so the two always agree.
     */
    public StorageHttpTransportListener(final String bucketName, final String contextPath,
            final StoreContext storeContext,
            final AuthorizationService authorizationService) {
        this.bucketName = bucketName;
        uri = contextPath;
        cdmiOperationFactory = new CdmiOperationFactory(contextPath, storeContext, authorizationService);
    }

    /**
     * Returns the URI for the listener.
     */
    @Override
    public String getURI() {
        return uri;
    }

    /**
     * Sets the name of the chain.
     *
     */
    @Override
    public void setChainName(String chainName) {
        this.chainName = chainName;
    }

    /**
     * Make the bind operation complete.
     *
     * @return True.
     */
    @Override
    public boolean finishBinding() {
        return true;
    }

    /**
     * Returns the map of connections, creating it on first use.
     */
    @Override
    public Map<String, ChainTransportConnection> getConnections() {
        // Lazy creation without locking; two threads arriving together may each create a map, and
        // the volatile write decides which one later callers see.
        if (connections == null) {
            connections = new HashMap<String, ChainTransportConnection>();
        }
        return connections;
    }

    /**
     * Returns the name of the chain
     */
    @Override
    public String getChainName() {
        return chainName;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.b2b.comms.pscfwservices.cfw.transport.HTTPChainTransportListener#getPort()
     */
    @Override
    public int getPort() {
        return port;
    }

    /**
     * Sets the port number
     */
    @Override
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Registers the listener as an OSGi service; logs a warning if it is already registered.
     */

    protected void start(final BundleContext bundleContext) {
        // With no bundle context nothing is registered and the registration reference stays null.
        if (bundleContext != null) {
            // Registration happens before the compare-and-set, so on a duplicate start the service
            // registered here is not kept in the registration reference.
            final ServiceRegistration r = bundleContext.registerService(HTTPChainTransportListener.class, this,
                    new Hashtable<>());
            // Only the first successful start records its registration; stop later unregisters
            // that one.
            if (registration.compareAndSet(null, r)) {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, MessageFormat.format("Storage HTTP listener registered with URL {0}", uri));
                }
            } else {
                if (LOG.isLoggable(Level.WARNING)) {
                    LOG.logListenerDuplicateStartWarning(bucketName);
                }
            }
        }
    }

    /**
     * Determines if the listener is currently registered.
     *
     * @return TRUE if listener is registered, FALSE otherwise
     */
    public boolean isRegistered() {
        return registration.get() != null;
    }

    /**
     * Binds an additional variant to this listener.
     *
     * @param storageServerConfig
     *            The variant to bind.
     * @throws StoreInvalidValueException
     *             Thrown if the variant id cannot be determined.
     */
    public void bindVariant(final StorageServerConfiguration storageServerConfig) throws StoreInvalidValueException {
        // Each variant id maps to its own port list, and binding the same variant again replaces
        // its earlier list rather than merging with it.
        allowedPortsByVariant.put(Utilities.getVariantId(storageServerConfig.getServiceName()),
                storageServerConfig.getAllowedPorts());
        // The flattened allowedPorts set must be rebuilt after every change to the per-variant
        // map, or readyToAccept keeps checking stale ports.
        updateAllowedPortsForBucket();
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, MessageFormat.format("Allowed Ports for listener [{0}] after binding variant {1} are {2}",
                    uri, storageServerConfig.getServiceName(), allowedPorts.toString()));
        }

    }

    /**
     * Ids that are not bound are ignored by the map removal; the port set is rebuilt anyway.
     */
    public void releaseVariants(final Integer... variantIds) {
        for (final Integer variant : variantIds) {
            allowedPortsByVariant.remove(variant);
        }
        updateAllowedPortsForBucket();
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE,
                    MessageFormat.format("Allowed Ports for listener [{0}] after removing variant(s) {1} are {2}",
                            uri, Arrays.toString(variantIds), allowedPorts.toString()));
        }
    }

    /**
     * Becomes false once every bound variant has been released; the directory uses this to decide
     * whether to drop the listener.
     */
    public boolean hasActiveVariants() {
        return !allowedPortsByVariant.isEmpty();
    }

    /**
     * Connection ready to accept.
     * <p>
     * This method is called when an HTTP connection is ready for this listener to process.
     *
     * @param connectionId
     *            Connection ID
     * @param conn
     *            Actual connection
     */
    @Override
    public void readyToAccept(final String connectionId, final ChainTransportConnection conn) {
        // Ports are compared as strings, because configured ports may include the wildcard "*".
        // For example, port 8443 matches the entry "8443".
        int requestPort = 0;
        if (conn != null) {
            requestPort = conn.getPort();
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE,
                        "Request port is " + conn.getPort() + " and allowedPorts are " + allowedPorts.toString());
            }

            // A "*" entry from any bound variant opens every port for the whole bucket, since all
            // variants share one set.
            final boolean portAllowed;
            synchronized (allowedPorts) {
                portAllowed = allowedPorts.contains("*") ||
                        allowedPorts.contains("" + requestPort);
            }
            if (portAllowed) {
                if (connectionId == null) {
                    throw new StoreRuntimeException(MessageFormat.format("Accept on null connection for connectionId={0}",
                            connectionId));
                }

                // The factory takes over the connection from here; this listener does not close
                // it.
                cdmiOperationFactory.build(conn, connectionId);

            } else {
                if (LOG.isLoggable(Level.WARNING)) {
                    LOG.logPortNotAllowedWarning(conn.getPort(), allowedPorts.toString(), bucketName);
                }
                // Rejected requests get a 403 reply on the same connection instead of a silent
                // close.
                final HttpError error =
                        new HttpError(StatusCodes.FORBIDDEN.getIntCode(), "Access not allowed.");
                // If the error cannot be written, because the writer does not support it or a
                // reply was already sent, the connection is closed with that exception.
                try {
                    conn.getWriter().sendError(error);
                } catch (UnsupportedOperationException e) {
                    conn.close(conn.getVirtualConnection(), e);
                } catch (MessageSentException e) {
                    conn.close(conn.getVirtualConnection(), e);
                }
            }

        } else {
            throw new StoreRuntimeException("Accept on null connectionId");
        }

    }

    /**
     * Stop the listener.
     */
    public void stop() {

        // Clear the registration first so that an extraneous stop only logs a warning.
        final ServiceRegistration service = registration.getAndSet(null);
        // A null registration means the listener was never started or was already stopped.
        if (service == null) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.logListenerExtraneousStopWarning(bucketName);
            }
        } else {
            service.unregister();
        }
    }

    /**
     * Recomputes the union of every variant's allowed ports. For example, variants with ["80"] and
     * ["80","443"] yield {"80","443"}.
     */
    private void updateAllowedPortsForBucket() {
        // The lock keeps concurrent bind and release calls from interleaving their
        // clear-and-refill steps.
        synchronized (allowedPorts) {
            allowedPorts.clear();
            Iterator<Integer> variants = allowedPortsByVariant.keySet().iterator();
            while (variants.hasNext()) {
                // The key comes straight from the iterator, so its value is looked up while the
                // map is still being walked.
                allowedPorts.addAll(allowedPortsByVariant.get(variants.next()));
            }
        }
    }

}
