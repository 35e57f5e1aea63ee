package com.ibm.b2b.messagefabric.message.jaxb.provider;

import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.message.MessageFactory;
import com.ibm.b2b.messagefabric.message.MessageProvider;
import com.ibm.b2b.messagefabric.message.MessageProviderConfiguration;
import com.ibm.b2b.messagefabric.message.MessageTypeConversionService;
import com.ibm.b2b.messagefabric.message.jaxb.JaxbMessageProviderConfiguration;
import com.ibm.b2b.messagefabric.message.jaxb.impl.JaxbMessageFactory;
import com.ibm.b2b.messagefabric.message.jaxb.impl.JaxbMessageTypeConversionService;
import com.ibm.b2b.messagefabric.message.jaxb.impl.PooledJaxbMessageSerializer;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Message provider for JAXB bodies: one pooled serializer shared by the message factory and the
 * conversion service. The schema of the configuration, when it has one, is applied.
 */
public class JaxbMessageProvider implements MessageProvider {

    private static final int POOL_SIZE = 5;

    private final JaxbMessageProviderConfiguration configuration;

    private final JaxbMessageFactory messageFactory;

    private final JaxbMessageTypeConversionService conversionService;

    public JaxbMessageProvider(JaxbMessageProviderConfiguration configuration) throws MessageFabricConfigurationException {
        this.configuration = configuration;
        PooledJaxbMessageSerializer serializer = new PooledJaxbMessageSerializer(configuration, POOL_SIZE,
                configuration.getSchema() != null);
        messageFactory = new JaxbMessageFactory(serializer);
        conversionService = new JaxbMessageTypeConversionService(serializer, configuration);
    }

    @Override
    public String getId() {
        return configuration.getId();
    }

    @Override
    public MessageFactory getMessageFactory() {
        return messageFactory;
    }

    @Override
    public MessageTypeConversionService getMessageTypeConversionService() {
        return conversionService;
    }

    @Override
    public Collection<MessageProviderConfiguration.MessageProviderType> getMessageProviderTypes() {
        Collection<MessageProviderConfiguration.MessageProviderType> list = new ArrayList<MessageProviderConfiguration.MessageProviderType>();
        list.add(configuration.getMessageProviderType());
        return list;
    }

}
