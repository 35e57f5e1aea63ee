package com.ibm.b2b.cache.wbfailure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.ibm.b2b.apiint.messagedefinitions.MessageDefinitionsConfiguration;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.wbfailure.ExtremeScaleOperationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.extremescale.wbfailure.ExtremeScaleWritebehindFailureEvent;
import com.ibm.b2b.messagefabric.DefaultErrorHandler;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.configuration.MessageFabric;
import com.ibm.b2b.messagefabric.message.jaxb.provider.JaxbMessageProvider;
import com.ibm.websphere.objectgrid.ObjectGridManagerFactory;
import com.ibm.websphere.objectgrid.Session;
import com.ibm.websphere.objectgrid.writebehind.FailedUpdateElement;

/** Write-behind job: a failed update of a grid map is published as a failure event on a topic, which the failure logger's listener receives. */
public class WriteBehindFailureTest {

    @Test
    public void failedUpdateIsPublished() throws Exception {
        Map<Object, Object> fabric = new HashMap<Object, Object>();
        fabric.put("messagefabric.jms.activemq.url", "vm://wbfailure?broker.persistent=false&broker.useJmx=false");
        JaxbMessageProvider provider = new JaxbMessageProvider(new MessageDefinitionsConfiguration());
        EndPointFactory factory = MessageFabric.newConfiguredEndPointFactory(MessageFabric.newConfigurationBuilder()
                .addMessageProvider(provider).configurationProperties(fabric).buildConfiguration());

        final BlockingQueue<Message<?>> received = new LinkedBlockingQueue<Message<?>>();
        WriteBehindFailureLoggerLifecycleManager listener = new WriteBehindFailureLoggerLifecycleManager("listener", "WB.FAILURES",
                new MessageHandler() {
                    public void onMessage(Message<?> message) {
                        received.add(message);
                    }

                    public MessageErrorHandler getMessageErrorHandler() {
                        return new DefaultErrorHandler();
                    }

                    public String getId() {
                        return "listener";
                    }
                }, factory, 0);
        listener.start().get(20, TimeUnit.SECONDS);

        Map<String, String> cache = new HashMap<String, String>();
        cache.put("com.ibm.b2b.cache.wxs.configurationUrl", "com/ibm/b2b/cache/spi/cachejob-grid.xml");
        NotificationHandler notifier = new NotificationHandler("wb", "WB.FAILURES", provider.getMessageFactory(), factory, cache, 1, "WBGrid");
        notifier.start();
        while (ObjectGridManagerFactory.getObjectGridManager().getObjectGrid("WBGrid") == null) {
            Thread.sleep(50);
        }
        Session session = ObjectGridManagerFactory.getObjectGridManager().getObjectGrid("WBGrid").getSession();
        session.getMap("IBM_WB_FAILED_UPDATES_Orders").insert("f1", new FailedUpdateElement() {
            public Object getKey() {
                return "order-7";
            }

            public Object getAfterImage() {
                return "7 widgets";
            }

            public Throwable getThrowable() {
                return new IllegalStateException("database down");
            }

            public Type getType() {
                return Type.UPDATE;
            }
        });

        Message<?> message = received.poll(20, TimeUnit.SECONDS);
        assertNotNull(message);
        ExtremeScaleWritebehindFailureEvent event = (ExtremeScaleWritebehindFailureEvent) message.getBody();
        assertEquals("order-7", event.getKey());
        assertEquals("7 widgets", event.getValue());
        assertEquals(ExtremeScaleOperationType.UPDATE, event.getOperationType());
        assertEquals("WBGrid", event.getGridName());
        assertEquals("Orders", message.getHeaders().get("MapName"));
        assertTrue(event.getStackTrace().contains("database down"));
        assertEquals(null, session.getMap("IBM_WB_FAILED_UPDATES_Orders").get("f1"));
        notifier.stop();
        listener.stop();
        factory.close();
    }
}
