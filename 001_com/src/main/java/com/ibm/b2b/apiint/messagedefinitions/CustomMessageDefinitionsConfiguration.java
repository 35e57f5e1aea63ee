/*
 * Configures a JAXB message provider whose package list and handled message types come from the
 * caller rather than from resource files. The framework asks it for the packages, the class loader
 * to load them with, a fixed identifier, and whether a message's header type is one it accepts.
 * Both collections are kept by reference, so later changes the caller makes to them show through
 * here. Every method logs entry and exit at FINER when that level is enabled.
 */
package com.ibm.b2b.apiint.messagedefinitions;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.message.jaxb.JaxbMessageProviderConfiguration;

import java.util.Collection;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Message Provider configuration for MEG
 *
 */
public class CustomMessageDefinitionsConfiguration extends
        JaxbMessageProviderConfiguration {
    private static final String SOURCECLASS = CustomMessageDefinitionsConfiguration.class
            .getCanonicalName();
    private static final Logger LOGGER = Logger.getLogger(SOURCECLASS);

    /**
     * Same identifier as MessageDefinitionsConfiguration returns, so the two configurations report
     * the same id.
     */
    private static final String ID = "DefaultMEGMessageProviderConfig";
    private final Collection<String> packages;
    private final Set<String> messageTypes;

    /**
     * Constructs a new instance of CustomMessageDefinitionsConfiguration
     *
     * @param packages
     *            the packages that the MEG messages are located in
     * @param messageTypes
     *            the message types that this configuration will handle
     */
    public CustomMessageDefinitionsConfiguration(
            final Collection<String> packages, final Set<String> messageTypes) {
        final String sourceMethod = "constructor";
        if (LOGGER.isLoggable(Level.FINER)) {
            // The argument array is built only when FINER is enabled, so normal runs pay nothing
            // for it.
            LOGGER.entering(SOURCECLASS, sourceMethod, new Object[] {packages,
                    messageTypes});
        }

        // Neither collection is copied or null-checked; a null messageTypes fails only later, when
        // handles is called.
        this.packages = packages;
        this.messageTypes = messageTypes;

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(SOURCECLASS, sourceMethod);
        }
    }

    @Override
    public ClassLoader getClassLoader() {
        final String sourceMethod = "getClassLoader";
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(SOURCECLASS, sourceMethod);
        }
        // Uses the loader of the runtime class, not the thread context loader, to load the JAXB
        // packages.
        ClassLoader cl = getClass().getClassLoader();
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(SOURCECLASS, sourceMethod, cl);
        }
        return cl;
    }

    @Override
    public boolean handles(final Message<?> message) {
        final String sourceMethod = "handles";
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(SOURCECLASS, sourceMethod);
        }
        // Accepts a message only when its header type is in the set, compared with exact equality;
        // a null message throws NullPointerException.
        boolean handlesMsg = messageTypes.contains(message.getHeaders()
                .getMessageType());
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(SOURCECLASS, sourceMethod, handlesMsg);
        }
        return handlesMsg;
    }

    @Override
    public String getId() {
        final String sourceMethod = "getId";
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(SOURCECLASS, sourceMethod);
            // Entry and exit are logged together because the result is a constant and there is no
            // work in between.
            LOGGER.exiting(SOURCECLASS, sourceMethod, ID);
        }
        return ID;
    }

    @Override
    public Collection<String> getPackages() {
        final String sourceMethod = "getPackages";
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(SOURCECLASS, sourceMethod);
            LOGGER.exiting(SOURCECLASS, sourceMethod, packages);
        }
        return packages;
    }
}
