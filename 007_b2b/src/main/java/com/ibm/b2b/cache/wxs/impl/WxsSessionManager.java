/*
 * Supplies ObjectGrid instances to sessions and caches. It either creates a grid in this process
 * or connects to a remote grid through catalog servers. getObjectGrid picks LocalGridManager or
 * RemoteGridManager from config.isRemoteGrid. Both managers are built in the constructor, but only
 * the matching one is used, and the other throws IllegalStateException if it is called. The remote
 * path moves through a small state machine of connect, fetch grid and check availability, retrying
 * until a timeout, with optional username and password credentials. handleReconnectException pairs
 * close with a fresh getObjectGrid so a broken connection can be replaced.
 */
package com.ibm.b2b.cache.wxs.impl;

import com.ibm.b2b.cache.spi.GenericCache;
import com.ibm.b2b.cache.spi.GenericSession;
import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.b2b.cache.spi.ReconnectExceptionHandler;
import com.ibm.b2b.cache.spi.SessionManager;
import com.ibm.websphere.crypto.InvalidPasswordDecodingException;
import com.ibm.websphere.crypto.PasswordUtil;
import com.ibm.websphere.objectgrid.AvailabilityState;
import com.ibm.websphere.objectgrid.ClientClusterContext;
import com.ibm.websphere.objectgrid.ConnectException;
import com.ibm.websphere.objectgrid.ObjectGrid;
import com.ibm.websphere.objectgrid.ObjectGridException;
import com.ibm.websphere.objectgrid.ObjectGridManagerFactory;
import com.ibm.websphere.objectgrid.StateManager;
import com.ibm.websphere.objectgrid.StateManagerFactory;
import com.ibm.websphere.objectgrid.TargetNotAvailableException;
import com.ibm.websphere.objectgrid.plugins.ObjectGridLifecycleListener;
import com.ibm.websphere.objectgrid.security.config.ClientSecurityConfiguration;
import com.ibm.websphere.objectgrid.security.config.ClientSecurityConfigurationFactory;
import com.ibm.websphere.objectgrid.security.plugins.CredentialGenerator;
import com.ibm.websphere.objectgrid.security.plugins.builtins.UserPasswordCredentialGenerator;
import com.ibm.ws.crypto.util.UnsupportedCryptoAlgorithmException;
import com.ibm.ws.ffdc.FFDCFilter;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the implementation of the Session Manager It can be used either on the server side (using a local object grid) or
 * on the client side (using a remote object grid)
 * 
 */
public final class WxsSessionManager implements SessionManager, ReconnectExceptionHandler {
    /**
     * Names looked up first as environment variables and then as system properties by
     * getVariableValue, to switch on ObjectGrid client tracing.
     */
    private static final String TRACE_SPEC_ENV = "TRACESPEC";
    private static final String TRACE_FILE_ENV = "TRACEFILE";

    private static Logger log = Logger.getLogger(WxsSessionManager.class.getName(), "com.ibm.b2b.meg.base.resources.BaseMessages");

    /**
     * These five key/value pairs make up the Properties handed to
     * ClientSecurityConfigurationFactory when credentials are configured.
     */
    private static final String SECURITY_ENABLED_PROPERTY = "securityEnabled";

    private static final String SECURITY_ENABLED_VALUE = "true";

    private static final String CRED_AUTH_PROPERTY = "credentialAuthentication";

    private static final String CRED_AUTH_VALUE = "Required";

    private static final String TRANSPORT_PROPERTY = "transportType";

    private static final String TRANSPORT_VALUE = "TCP/IP";

    private static final String AUTH_RETRY_COUNT_PROPERTY = "authenticationRetryCount";

    private static final String AUTH_RETRY_COUNT_VALUE = "3";

    private static final String CLIENT_CERT_PROPERTY = "clientCertificateAuthentication";

    private static final String CLIENT_CERT_VALUE = "Supported";

    /**
     * Shared by both inner managers through WxsSessionManager.this.config, so grid name, catalog
     * servers and URLs come from one place.
     */
    private final WxsConfig config;

    private final LocalGridManager localGridManager;

    private final RemoteGridManager remoteGridManager;

    /**
     * Static and volatile, so the trace setup in RemoteGridManager runs once per loaded class
     * rather than once per manager instance.
     */
    private static volatile boolean alreadyInitTrace = false;

    /**
     * This inner class manages the grid if it is a remote connection
     * 
     */
    private class RemoteGridManager {
        /**
         * Tracks how far the connection sequence has progressed, so a retry resumes from the last
         * step that succeeded instead of starting over.
         */
        private final WXSStateManager state = new WXSStateManager();

        /**
         * Timeouts and intervals are in seconds; a configured zero is replaced by a default in the
         * constructor.
         */
        private final boolean remote;
        private final int connectTimeout;
        private final int retryInterval;

        /**
         * Stays null when no credentials are configured, and connect is then called without
         * security settings.
         */
        private final ClientSecurityConfiguration clientSC;

        /**
         * Cached grid returned on later calls once the state reaches GRIDAVAILABLE; cleared by
         * close.
         */
        private ObjectGrid objectGrid;

        /**
         * Connection context from connect, kept so getObjectGrid can look the grid up in it and
         * close can disconnect it.
         */
        private ClientClusterContext ccc;

        /**
         * This is the constructor for the RemoteGridManager
         * 
         * @param config
         */
        public RemoteGridManager(WxsConfig config) {
            // Tracing is enabled only when both the spec and the file name are non-empty; a spec
            // without a file does nothing.
            if (!alreadyInitTrace) {
                String traceSpecValue = getVariableValue(TRACE_SPEC_ENV);
                String traceFileValue = getVariableValue(TRACE_FILE_ENV);
                if (traceSpecValue != null && !("".equals(traceSpecValue))) {
                    if (traceFileValue != null && !("".equals(traceFileValue))) {
                        ObjectGridManagerFactory.getObjectGridManager().setTraceEnabled(true);
                        ObjectGridManagerFactory.getObjectGridManager().setTraceFileName(traceFileValue);
                        ObjectGridManagerFactory.getObjectGridManager().setTraceSpecification(traceSpecValue);
                    }
                }
                // The flag is set even when tracing was not configured, so later instances never
                // re-read the variables.
                alreadyInitTrace = true;
            }

            // This constructor runs for local configurations too, so bad credentials fail
            // construction even when the remote manager is never used.
            remote = config.isRemoteGrid();
            int lRetryInterval = config.getRetryInterval();
            // Zero counts as unset; for example, a config value of 0 gives a 2-second retry
            // interval.
            if (lRetryInterval == 0) {
                retryInterval = 2;
                if (log.isLoggable(Level.FINE)) {
                    log.log(Level.FINE, "Config retryInterval was zero so using default of 2");
                }
            } else {
                retryInterval = lRetryInterval;
            }
            int lConnectTimeout = config.getConnectTimeout();
            // Zero counts as unset here as well and gives 240 seconds, which retryGrid turns into
            // 240000 ms.
            if (lConnectTimeout == 0) {
                connectTimeout = 240;
                if (log.isLoggable(Level.FINE)) {
                    log.log(Level.FINE, "Config connectTimeout was zero so using default of 240");
                }
            } else {
                connectTimeout = lConnectTimeout;
            }

            // Authentication is used only when both username and password are non-null and
            // non-empty; if either is missing, the connection is unauthenticated.
            if (config.getUsernameForAuth() == null || config.getUsernameForAuth().equals("") || config.getPasswordForAuth() == null
                    || config.getPasswordForAuth().equals("")) {
                if (log.isLoggable(Level.FINE)) {
                    log.log(Level.FINE, "username and password is NOT specified.  NOT using authenicated connections");
                }
                clientSC = null;
            } else {
                if (log.isLoggable(Level.FINE)) {
                    log.log(Level.FINE, "username and password is specified so setting up for an authenicated connection "
                            + "username=[" + config.getUsernameForAuth() + "]");
                }
                // Fixed settings: security on, credentials required, TCP/IP transport, three
                // authentication retries, client certificates supported.
                Properties securityProperties = new Properties();
                securityProperties.setProperty(SECURITY_ENABLED_PROPERTY, SECURITY_ENABLED_VALUE);
                securityProperties.setProperty(CRED_AUTH_PROPERTY, CRED_AUTH_VALUE);
                securityProperties.setProperty(TRANSPORT_PROPERTY, TRANSPORT_VALUE);
                securityProperties.setProperty(AUTH_RETRY_COUNT_PROPERTY, AUTH_RETRY_COUNT_VALUE);
                securityProperties.setProperty(CLIENT_CERT_PROPERTY, CLIENT_CERT_VALUE);

                String username = config.getUsernameForAuth();
                String password;
                try {
                    // A password that PasswordUtil reports as encrypted is decoded; otherwise the
                    // configured text is used as-is.
                    password = decodePassword(config.getPasswordForAuth());
                } catch (InvalidPasswordDecodingException pe) {
                    String message = "Caught InvalidPasswordDecodingException exception while processing password "
                            + pe.getMessage();
                    if (log.isLoggable(Level.FINE)) {
                        log.log(Level.FINE, message);
                    }
                    // Decoding failures become IllegalStateException, which escapes the
                    // WxsSessionManager constructor.
                    throw new IllegalStateException(message, pe);
                } catch (UnsupportedCryptoAlgorithmException ce) {
                    String message = "Caught UnsupportedCryptoAlgorithmException exception while processing password: "
                            + ce.getMessage();
                    if (log.isLoggable(Level.FINE)) {
                        log.log(Level.FINE, message);
                    }
                    throw new IllegalStateException(message, ce);
                }
                // The credential generator supplies the username and decoded password whenever the
                // client authenticates with this configuration.
                clientSC = ClientSecurityConfigurationFactory.getClientSecurityConfiguration(securityProperties);
                CredentialGenerator credGen = new UserPasswordCredentialGenerator(username, password);
                clientSC.setCredentialGenerator(credGen);
            }

        }

        /**
         * This retrieves a remote grid to interact with
         * 
         * @return the object grid instance.
         * @throws ConnectException
         * @throws GenericSessionException
         */
        public synchronized ObjectGrid retrieveGrid() throws ConnectException, GenericSessionException {
            // Guards against use when the configuration is local; getObjectGrid only reaches here
            // when isRemoteGrid is true.
            if (!remote) {
                throw new IllegalStateException("This is a remote configuration and the remote manager is being accessed");
            }
            long startTime = System.currentTimeMillis();
            // Converts the timeout from seconds to milliseconds so it can be compared with elapsed
            // wall-clock time.
            long totalTime = connectTimeout * 1000;
            long diffTime = 0;
            // Each pass advances the state as far as it can. If already GRIDAVAILABLE, for example
            // on a second call, no step runs and the cached grid is returned at once.
            do {
                // Connect failures are swallowed as RuntimeException and logged, so the loop
                // retries instead of failing on the first attempt.
                if (state.getState() == States.NOTCONNECTED) {
                    if (log.isLoggable(Level.FINE)) {
                        log.log(Level.FINE, String.format("Setting up for remote grid [%s/%s]", WxsSessionManager.this.config.getCatalogServerTuples(),
                                WxsSessionManager.this.config.getGridName()));
                    }
                    try {
                        ccc = ObjectGridManagerFactory.getObjectGridManager().connect(WxsSessionManager.this.config.getCatalogServerTuples(), clientSC,
                                WxsSessionManager.this.config.getConfigurationURL());

                        // Client properties are applied per grid name only when a URL is
                        // configured.
                        if (WxsSessionManager.this.config.getClientPropertiesURL() != null) {
                            ccc.setClientProperties(WxsSessionManager.this.config.getGridName(), WxsSessionManager.this.config.getClientPropertiesURL());
                        }
                        state.setState(States.CONNECTED);
                    } catch (RuntimeException e) {
                        if (log.isLoggable(Level.FINE)) {
                            log.log(Level.FINE, "Caught RuntimeException while connecting " + e.getMessage());
                        }
                    }
                }
                // Reached in the same pass right after a successful connect, or on a later pass if
                // an earlier grid lookup failed.
                if (state.getState() == States.CONNECTED) {
                    try {
                        objectGrid = ObjectGridManagerFactory.getObjectGridManager().getObjectGrid(ccc, WxsSessionManager.this.config.getGridName());
                        // A missing grid is reported as GenericSessionException rather than
                        // retried.
                        if (objectGrid == null) {
                            throw new GenericSessionException("There is no grid " + WxsSessionManager.this.config.getGridName() + " in the cluster");
                        }

                        state.setState(States.GRIDRETRIEVED);
                    } catch (RuntimeException e) {
                        if (log.isLoggable(Level.FINE)) {
                            log.log(Level.FINE, "Caught exception while getting ObjectGrid " + e.getMessage());
                        }
                    }
                }
                // A grid can be retrieved but still starting; only AvailabilityState.ONLINE counts
                // as ready, and any other state is retried on the next pass.
                if (state.getState() == States.GRIDRETRIEVED) {
                    StateManager stateManager = StateManagerFactory.getStateManager();
                    try {
                        AvailabilityState localState = stateManager.getObjectGridState(objectGrid);
                        if (localState == AvailabilityState.ONLINE) {
                            state.setState(States.GRIDAVAILABLE);
                        } else {
                            if (log.isLoggable(Level.FINE)) {
                                log.log(Level.FINE, "Grid state is not ONLINE " + localState + " after " + diffTime + " milliseconds ");
                            }
                        }
                    } catch (TargetNotAvailableException e) {
                        if (log.isLoggable(Level.FINE)) {
                            log.log(Level.FINE, "Caught TargetNotAvailableException " + e.getMessage());
                        }
                    } catch (RuntimeException e) {
                        if (log.isLoggable(Level.FINE)) {
                            log.log(Level.FINE, "Caught RuntimeException " + e.getMessage());
                        }
                    }
                }
                // elapsed time is measured only after a pass fails, so the loop condition below
                // sees how long has passed so far.
                if (state.getState() != States.GRIDAVAILABLE) {
                    long timeNow = System.currentTimeMillis();
                    diffTime = timeNow - startTime;
                    if (diffTime < totalTime) {
                        // retryInterval is in seconds and becomes milliseconds in the
                        // multiplication below; with the default of 2, a failed pass sleeps 2000
                        // ms.
                        long sleepTime = retryInterval;
                        if (diffTime > (totalTime - retryInterval)) {
                            sleepTime = totalTime - diffTime;
                        }
                        try {
                            // multiply by 1000 to get milliseconds from sleepTime of seconds
                            sleepTime = (sleepTime * 1000);
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            // ok
                        }
                    }
                }
            } while ((state.getState() != States.GRIDAVAILABLE) && (diffTime < totalTime));
            // Falls through when the loop ended because the elapsed time reached the timeout
            // without the grid coming online.
            if (state.getState() != States.GRIDAVAILABLE) {
                if (log.isLoggable(Level.FINE)) {
                    log.log(Level.FINE, "Was not able to get complete startup state for grid " + WxsSessionManager.this.config.getGridName()
                            + " for catalog server " + WxsSessionManager.this.config.getCatalogServerTuples() + " after " + diffTime + " milliseconds.");
                }
                // Resets the state to NOTCONNECTED and drops the connection before reporting
                // failure, so the next call starts a fresh connect.
                close();
                throw new ConnectException("Was not able to get complete startup state for grid " + WxsSessionManager.this.config.getGridName()
                        + " for catalog server " + WxsSessionManager.this.config.getCatalogServerTuples() + " after " + diffTime + " milliseconds.");
            } else {
                if (log.isLoggable(Level.FINE)) {
                    log.log(Level.FINE, "took " + diffTime + " milliseconds to get a grid instance");
                }
            }
            // Non-null here, since the loop only exits with GRIDAVAILABLE after a non-null grid
            // was stored.
            return objectGrid;
        }

        /**
         * close will close all connections kept open by the session
         */
        public synchronized void close() {
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "close called.  Reinitializing....");
            }
            // Destroys the cached client grid instance before resetting the state, so a later
            // retrieveGrid fetches a new one.
            if (objectGrid != null) {
                objectGrid.destroy();
            }
            objectGrid = null;
            state.setState(States.NOTCONNECTED);
            // Disconnects the context from the last successful connect, if any.
            if (ccc != null) {
                ObjectGridManagerFactory.getObjectGridManager().disconnect(ccc);
            }
        }
    }

    /**
     * Input that PasswordUtil does not see as encrypted passes through unchanged.
     */
    private String decodePassword(String codedPassword) throws InvalidPasswordDecodingException, UnsupportedCryptoAlgorithmException {
        String decodedPassword = codedPassword;
        if (PasswordUtil.isEncrypted(codedPassword))
            decodedPassword = PasswordUtil.decode(codedPassword);
        return decodedPassword;
    }

    /**
     * An environment variable that is unset or empty falls back to the system property of the same
     * name, which may also be null.
     */
    private String getVariableValue(String variable) {
        String returnValue = System.getenv(variable);
        if (returnValue == null || (returnValue != null && "".equals(returnValue))) {
            returnValue = System.getProperty(variable);
        }
        return returnValue;
    }

    /**
     * Ordered steps of the remote connection; retrieveGrid only moves forward through them, and
     * close sets them back to NOTCONNECTED.
     */
    private enum States {
        NOTCONNECTED, CONNECTED, GRIDRETRIEVED, GRIDAVAILABLE
    }

    /**
     * Plain holder for the current state; the synchronized methods of RemoteGridManager guard
     * access to it.
     */
    private class WXSStateManager {
        private States state = States.NOTCONNECTED;

        private States getState() {
            return state;
        }

        private void setState(States state) {
            this.state = state;
        }

    }

    /**
     * This inner class manages the grid if it is a local grid
     * 
     */
    private class LocalGridManager {
        /**
         * Mirror of the remote flag, checked so a remote configuration never creates a local grid.
         */
        private final boolean remote;

        private ObjectGrid localGrid;

        public LocalGridManager(WxsConfig config) {
            remote = config.isRemoteGrid();
        }

        /**
         * This retrieves a local grid to interact with
         * 
         * @return the object grid instance.
         */
        public synchronized ObjectGrid retrieveLocalGrid() throws ObjectGridException {
            if (remote) {
                throw new IllegalStateException("This is a remote configuration and the local manager is being accessed");
            }
            // A grid is created when none exists yet or after it was destroyed, for example by
            // close, so the same manager can serve again after closing.
            if (localGrid == null || localGrid.getState() == ObjectGridLifecycleListener.State.DESTROYED) {
                if (log.isLoggable(Level.FINE)) {
                    log.log(Level.FINE, "Object grid for [" + WxsSessionManager.this.config.getGridName() + "] does not exist... creating one now.");
                }

                // For now, we'll just create a grid on-demand.
                localGrid = ObjectGridManagerFactory.getObjectGridManager().createObjectGrid(WxsSessionManager.this.config.getGridName(),
                        WxsSessionManager.this.config.getConfigurationURL(), true, false);
            }
            // The same grid is returned on every call until it is destroyed.
            return localGrid;
        }

        /**
         * close will close all connections kept open by the session
         */
        public synchronized void close() {
            // Clearing the reference lets the next retrieveLocalGrid create a new grid.
            if (localGrid != null) {
                localGrid.destroy();
                localGrid = null;
            }
        }
    }

    /**
     * Constructor
     * 
     * @throws IllegalArgumentException
     *             if the config is null.
     */
    public WxsSessionManager(WxsConfig config) {
        // Rejected early because both inner managers read the config in their constructors.
        if (config == null) {
            throw new IllegalArgumentException("The WxsConfig cannot be null");
        }

        this.config = config;
        // Built for both local and remote configurations; see the credential handling in its
        // constructor.
        remoteGridManager = new RemoteGridManager(config);

        localGridManager = new LocalGridManager(config);
    }

    /**
     * ObjectGridException from either manager becomes a GenericSessionException after being
     * recorded through FFDC and logged at SEVERE.
     */
    public ObjectGrid getObjectGrid() throws GenericSessionException {
        try {
            ObjectGrid objectGrid;
            if (!config.isRemoteGrid()) {
                objectGrid = localGridManager.retrieveLocalGrid();
            } else {
                objectGrid = remoteGridManager.retrieveGrid();
            }

            return objectGrid;
        } catch (ObjectGridException oge) {
            // The FFDC probe id WXSCACHE0 identifies this failure point; handleReconnectException
            // uses WXSCACHE1 and WXSCACHE2.
            FFDCFilter.processException(oge, getClass().getName() + ".contructor", "WXSCACHE0");
            GenericSessionException gse = new GenericSessionException("Unable to configure ObjectGrid: grid=" + config.toString(), oge);
            if (log.isLoggable(Level.SEVERE)) {
                // Logs a localized message from the BaseMessages bundle, filled with the grid name
                // and catalog servers.
                log.log(Level.SEVERE, LocalizeUtils.getMessageByKey("com.ibm.b2b.meg.base.resources.BaseMessages", "B2BI.ComponentUtils.GridConnectFailure",
                        config.getGridName(), config.getCatalogServerTuples()));
            }
            throw gse;
        }
    }

    @Override
    public GenericSession getSession() throws GenericSessionException {
        // Every call builds a new session around the current grid, so sessions from one manager
        // share a single grid instance.
        if (log.isLoggable(Level.FINE))
            log.log(Level.FINE, "Retrieving session for [" + config.toString() + "]");
        // this grid point can't be null because getObjectGrid would've already have thrown
        // an exception in that case.
        return new WxsSessionImpl(getObjectGrid(), this);
    }

    @Override
    public GenericCache getCache(String backingMapName, GenericSession session) throws GenericSessionException {
        if (log.isLoggable(Level.FINE))
            log.log(Level.FINE, "Retrieving session for [" + config.toString() + "]");

        // The session must be a WxsSessionImpl, or the cast throws ClassCastException.
        return new WxsCacheImpl(getObjectGrid(), backingMapName, (WxsSessionImpl) session, this);
    }

    /**
     * This allows one to close the current sessions
     */
    @Override
    public void close() throws GenericSessionException {
        // Closes only the manager that matches the configuration, the same choice getObjectGrid
        // makes.
        if (!config.isRemoteGrid()) {
            localGridManager.close();
        } else {
            remoteGridManager.close();
        }
    }

    /**
     * Closes the current connection and retrieves a fresh ObjectGrid.
     */
    @Override
    public ObjectGrid handleReconnectException() {
        // Stays null if reconnecting fails, so callers must handle a null grid.
        ObjectGrid returnVal = null;

        try {
            // A failed close is recorded but does not stop the attempt to get a new grid.
            close();
        } catch (GenericSessionException exception) {
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "Received a GenericSessionException while closing connection. " + exception);
            }
            FFDCFilter.processException(exception, getClass().getName() + "handleReconnectException", "WXSCACHE1");
        }

        try {
            // Creates the local grid again or reruns the full remote connect-and-wait loop, which
            // can block up to the connect timeout.
            returnVal = getObjectGrid();
        } catch (GenericSessionException exception) {
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "Received a GenericSessionException while closing connection. " + exception);
            }
            FFDCFilter.processException(exception, getClass().getName() + "handleReconnectException", "WXSCACHE2");
        }

        // No exception escapes; failures are only visible through logging, FFDC and a null result.
        return returnVal;
    }
}
