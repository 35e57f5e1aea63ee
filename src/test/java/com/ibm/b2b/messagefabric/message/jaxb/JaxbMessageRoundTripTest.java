package com.ibm.b2b.messagefabric.message.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.b2b.apiint.messagedefinitions.CustomMessageDefinitionsConfiguration;
import com.ibm.b2b.apiint.messagedefinitions.MessageDefinitionsConfiguration;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.as2.AS2SettingsType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler.GetTriggerListRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler.GetTriggerListRequestBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler.GetTriggerListResponse;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler.GetTriggerListResponseBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler.TriggerConfigurationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.scheduler.TriggerTypeEnum;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.test.TestDerivedMessage;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.httpserver.PropertiesType;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.message.exception.RuntimeMessageException;
import com.ibm.b2b.messagefabric.message.jaxb.impl.JaxbMessageFactory;
import com.ibm.b2b.messagefabric.message.jaxb.impl.JaxbMessageTypeConversionService;
import com.ibm.b2b.messagefabric.message.jaxb.impl.PooledJaxbMessageSerializer;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.SchemaOutputResolver;
import javax.xml.bind.ValidationEvent;
import javax.xml.namespace.QName;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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

    @Test
    void transportHeadersWinOverTheXmlHeadersOnTheWayIn() throws Exception {
        GetTriggerListRequest request = new GetTriggerListRequest();
        Message<GetTriggerListRequest> message = factory.createMessage(request);
        message.getHeaders().setPriority(7);
        message.getHeaders().setCorrelationId("corr-1");
        message.getHeaders().setSentFrom("member-a");

        StringMessage wire = conversion.convert(message, StringMessage.class);
        assertEquals(7, wire.getHeaders().getPriority());
        assertEquals("corr-1", wire.getHeaders().getCorrelationID());
        assertTrue(wire.getBody().contains("corr-1"), wire.getBody());

        wire.getHeaders().setCorrelationId("corr-2");
        wire.getHeaders().remove("sentFrom");
        GetTriggerListRequest back = (GetTriggerListRequest) conversion.convert(wire).getBody();
        assertEquals("corr-2", back.getHeaders().getCorrelationId());
        assertEquals("member-a", back.getHeaders().getSentFrom());
        assertEquals(7, back.getHeaders().getPriority());
    }

    static final String TEST_PACKAGE = "com.ibm.b2b.apiint.messagedefinitions.messages.xml.test";

    /** The test package's configuration, with the schema JAXB derives from its classes. */
    static class ValidatingConfiguration extends CustomMessageDefinitionsConfiguration {
        ValidatingConfiguration(File dir, JaxbMessageValidationEventHandler handler) throws Exception {
            super(Collections.singletonList(TEST_PACKAGE), Collections.singleton(TestDerivedMessage.class.getCanonicalName()));
            List<Source> sources = new ArrayList<Source>();
            JAXBContext.newInstance(TestDerivedMessage.class).generateSchema(new SchemaOutputResolver() {
                public Result createOutput(String namespaceUri, String suggestedFileName) {
                    File file = new File(dir, suggestedFileName);
                    sources.add(new StreamSource(file));
                    return new StreamResult(file);
                }
            });
            schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(sources.toArray(new Source[0]));
            validationEventHandler = handler;
        }
    }

    @Test
    void schemaIsAppliedOnlyWhenValidationIsOn(@TempDir File dir) throws Exception {
        List<ValidationEvent> events = new ArrayList<ValidationEvent>();
        ValidatingConfiguration config = new ValidatingConfiguration(dir, (message, event) -> events.add(event) && false);
        TestDerivedMessage withoutBody = new TestDerivedMessage();

        JaxbMessageFactory validating = new JaxbMessageFactory(new PooledJaxbMessageSerializer(config, 1, true));
        Message<TestDerivedMessage> refused = validating.createMessage(withoutBody);
        assertThrows(RuntimeMessageException.class, refused::getBodyAsString);
        assertFalse(events.isEmpty());

        events.clear();
        JaxbMessageFactory lenient = new JaxbMessageFactory(new PooledJaxbMessageSerializer(config, 1, false));
        assertTrue(lenient.createMessage(withoutBody).getBodyAsString().contains("TestDerivedMessage"));
        assertTrue(events.isEmpty());
    }

    static <T> T read(Class<T> type, String xml) throws Exception {
        return JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)), type).getValue();
    }

    static <T> String write(Class<T> type, T value) throws Exception {
        Marshaller marshaller = JAXBContext.newInstance(type).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
        StringWriter out = new StringWriter();
        marshaller.marshal(new JAXBElement<T>(new QName("s"), type, value), out);
        return out.toString();
    }

    @Test
    void repeatedElementsAreAllKeptInAndOut() throws Exception {
        String types = "<ExcludedContentTypesForC14N>application/edi-x12</ExcludedContentTypesForC14N>"
            + "<ExcludedContentTypesForC14N>text/xml; charset=utf-8</ExcludedContentTypesForC14N>";
        AS2SettingsType as2 = read(AS2SettingsType.class, "<s>" + types + "</s>");
        assertEquals(Arrays.asList("application/edi-x12", "text/xml; charset=utf-8"), as2.getExcludedContentTypesForC14N());
        assertTrue(write(AS2SettingsType.class, as2).contains(types));

        PropertiesType props = read(PropertiesType.class, "<s><Property id=\"a\" value=\"1\"/><Property id=\"b\" value=\"2\"/></s>");
        String xml = write(PropertiesType.class, props);
        assertTrue(xml.contains("id=\"a\"") && xml.contains("id=\"b\""), xml);
    }
}
