/*
 * Builds the JMS form of a message fabric configuration. The error handler and configuration
 * context go to the abstract base class, and every JMS-specific argument, including the connection
 * factory, credentials, mapping and configuration strategies, domain options and options utility,
 * is used to construct one JMSEndPointDomain. That domain is created once in the constructor, held
 * in a final field, and returned from getEndPointDomain. Both close methods only delegate to it,
 * so closing the configuration closes the domain.
 */
package com.ibm.b2b.msgintfmk.jms;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.EndPointConfigurationStrategy;
import com.ibm.b2b.messagefabric.EndPointDomain;
import com.ibm.b2b.messagefabric.LogicalToPhysicalMappingStrategy;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.PasswordCredential;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfigurationContext;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.jms.impl.JMSEndPointDomain;
import com.ibm.b2b.msgintfmk.core.configuration.AbstractMessageFabricConfiguration;

import java.util.Map;

import javax.jms.ConnectionFactory;

public class JMSMessageFabricConfiguration extends AbstractMessageFabricConfiguration
{
    /**
     * Set only in the constructor and never replaced, so every getEndPointDomain call returns the
     * same domain instance.
     */
    final private JMSEndPointDomain jmsEndPointDomain;

    public JMSMessageFabricConfiguration(String id,
                                         MessageErrorHandler errorHandler,
                                         ConnectionFactory connectionFactory,
                                         PasswordCredential passwordCredential,
                                         LogicalToPhysicalMappingStrategy logicalToPhysicalMappingStrategy,
                                         EndPointConfigurationStrategy endPointConfigurationStrategy,
                                         Map<ConfigurationOption, Object> domainConfigurationOptions,
                                         MessageFabricConfigurationContext messageFabricConfigurationContext,
                                         JMSConfigurationOptionsUtil configurationOptionsUtil) throws MessageFabricConfigurationException
    {
        // The base class must be initialised first, which is why errorHandler is passed here and
        // also to the domain below.
        super(errorHandler, messageFabricConfigurationContext);



        // Create new JMSEndPointDomain
        jmsEndPointDomain = new JMSEndPointDomain(
                    id,
                    logicalToPhysicalMappingStrategy,
                    endPointConfigurationStrategy,
                    errorHandler,
                    domainConfigurationOptions,
                    passwordCredential,
                    connectionFactory,
                    configurationOptionsUtil);
    }

    /**
     * Returns the domain as the general EndPointDomain type, so callers are not bound to the JMS
     * implementation.
     */
    public EndPointDomain getEndPointDomain() {
        return jmsEndPointDomain;
    }

    @Override
    public void close() throws EndPointException {
        // Closing is passed straight to the domain, and any EndPointException it throws reaches
        // the caller unchanged.
        jmsEndPointDomain.close();
    }

    @Override
    public void close(String reason) throws EndPointException {
        // The reason string is forwarded as given to the domain's own close(String).
        jmsEndPointDomain.close(reason);
    }


}
