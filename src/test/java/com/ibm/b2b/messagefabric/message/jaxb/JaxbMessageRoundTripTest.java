package com.ibm.b2b.messagefabric.message.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.b2b.apiint.messagedefinitions.MessageDefinitionsConfiguration;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler.GetTriggerListRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler.GetTriggerListRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler.GetTriggerListResponse;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler.GetTriggerListResponseBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler.TriggerConfigurationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler.TriggerTypeEnum;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.test.TestDerivedMessage;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.message.jaxb.impl.JaxbMessageFactory;
import com.ibm.b2b.messagefabric.message.jaxb.impl.JaxbMessageTypeConversionService;
import com.ibm.b2b.messagefabric.message.jaxb.impl.PooledJaxbMessageSerializer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: a typed API message to XML with its headers and back, as the fabric's JAXB provider does it. */
class JaxbMessageRoundTripTest {

    static MessageDefinitionsConfiguration cfg;
    static JaxbMessageFactory factory;
    static JaxbMessageTypeConversionService conversion;

    @BeforeAll
    static void setUp() throws Exception {
        cfg = new MessageDefinitionsConfiguration();
        PooledJaxbMessageSerializer serializer = new PooledJaxbMessageSerializer(cfg, 2, false);
        factory = new JaxbMessageFactory(serializer);
        conversion = new JaxbMessageTypeConversionService(serializer, cfg);
    }

    @Test
    void requestAndResponseGoToXmlAndBack() throws Exception {
        GetTriggerListRequest request = new GetTriggerListRequest();
        request.setSessionToken("session-42");
        GetTriggerListRequestBodyType body = new GetTriggerListRequestBodyType();
        body.setStart(10);
        body.setCount(25);
        body.setTriggerType(TriggerTypeEnum.CRON);
        request.setBody(body);

        StringMessage wire = conversion.convert(factory.createMessage(request), StringMessage.class);
        String xml = wire.getBody();
        assertTrue(xml.contains("<Headers"), xml);
        assertTrue(xml.contains("MessageType=\"" + GetTriggerListRequest.class.getCanonicalName() + "\""), xml);
        assertTrue(xml.contains("session-42"), xml);

        GetTriggerListRequest back = (GetTriggerListRequest) conversion.convert(wire).getBody();
        assertEquals("session-42", back.getSessionToken());
        assertEquals(10, back.getBody().getStart());
        assertEquals(25, back.getBody().getCount());
        assertEquals(TriggerTypeEnum.CRON, back.getBody().getTriggerType());
        assertEquals(GetTriggerListRequest.class.getCanonicalName(), back.getHeaders().getMessageType());

        GetTriggerListResponse response = new GetTriggerListResponse();
        response.setBody(new GetTriggerListResponseBodyType());
        TriggerConfigurationType trigger = new TriggerConfigurationType();
        trigger.setTriggerId("t1");
        trigger.setTriggerName("nightly");
        trigger.setTriggerType(TriggerTypeEnum.SIMPLE);
        response.getBody().getTriggerList().add(trigger);
        Message<?> responseBack = conversion.convert(conversion.convert(factory.createMessage(response), StringMessage.class));
        TriggerConfigurationType triggerBack = ((GetTriggerListResponse) responseBack.getBody()).getBody().getTriggerList().get(0);
        assertEquals("nightly", triggerBack.getTriggerName());
        assertEquals(TriggerTypeEnum.SIMPLE, triggerBack.getTriggerType());
    }

    @Test
    void unconfiguredMessageTypeIsRefused() throws Exception {
        Message<TestDerivedMessage> message = factory.createMessage(new TestDerivedMessage());
        assertFalse(conversion.canConvert(message, StringMessage.class));
        assertThrows(IllegalStateException.class, () -> conversion.convert(message, StringMessage.class));
    }
}
