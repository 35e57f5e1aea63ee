package com.ibm.b2b.messagefabric.message.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.b2b.apiint.messagedefinitions.MessageDefinitionsConfiguration;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler.GetTriggerListRequest;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.configuration.MessageFabric;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.message.MessageProvider;
import com.ibm.b2b.messagefabric.message.MessageProviderConfiguration;
import com.ibm.b2b.messagefabric.message.jaxb.provider.JaxbMessageProvider;
import com.ibm.b2b.messagefabric.message.jaxb.provider.JaxbMessageProviderFactory;

import org.junit.jupiter.api.Test;

/** Job: the fabric finds the JAXB provider factory and builds the provider that 022's ResourceManager uses. */
class JaxbMessageProviderTest {

    @Test
    void fabricCreatesTheJaxbProviderFromItsConfiguration() throws Exception {
        MessageProvider provider = MessageFabric.newMessageProvider(new MessageDefinitionsConfiguration());
        assertTrue(provider instanceof JaxbMessageProvider);
        assertEquals("DefaultMEGMessageProviderConfig", provider.getId());
        assertEquals("JAXB", provider.getMessageProviderTypes().iterator().next().name());

        GetTriggerListRequest request = new GetTriggerListRequest();
        request.setSessionToken("s1");
        Message<GetTriggerListRequest> message = provider.getMessageFactory().createMessage(request);
        StringMessage wire = provider.getMessageTypeConversionService().convert(message, StringMessage.class);
        Message<?> back = provider.getMessageTypeConversionService().convert(wire);
        assertEquals("s1", ((GetTriggerListRequest) back.getBody()).getSessionToken());
    }

    @Test
    void factoryRefusesAnotherProviderType() {
        MessageProviderConfiguration other = new MessageProviderConfiguration() {
            public String getId() {
                return "other";
            }

            public MessageProviderType getMessageProviderType() {
                return () -> "OTHER";
            }

            public boolean handles(Message<?> message) {
                return true;
            }
        };
        assertThrows(MessageFabricConfigurationException.class,
                () -> new JaxbMessageProviderFactory().createMessageProvider(other));
    }
}
