/*
 * Stand-in for the platform's provisioning service, which is not part of this tree: takes the
 * provisioning requests on requestProvisionQueue, hands a NONDEPLOYABLE one to its pre-processor on
 * pr_nd_<type>, deploys a DEPLOYABLE one (CREATE starts, UPDATE updates, DELETE stops the configurable
 * service of its type; the configuration is kept in the configuration grid, maps
 * ConfigServicePersistable and ConfigServicePersistableType) and replies PROV_REQ_CREATED/UPDATED/DELETED.
 */
package com.ibm.b2b.provisioning.service;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessageHeaders;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningRequest;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningResponse;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.provisioning.ProvisioningResponseBodyType;
import com.ibm.b2b.cache.spi.GenericCache;
import com.ibm.b2b.cache.spi.GenericSession;
import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.b2b.cache.spi.SessionManager;
import com.ibm.b2b.config.ConfigurableService;
import com.ibm.b2b.config.Updatable;
import com.ibm.b2b.messagefabric.DefaultErrorHandler;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.exception.MessageHandlingException;
import com.ibm.b2b.messagefabric.message.MessageFactory;
import com.ibm.b2b.provisioning.entities.Persistable;
import com.ibm.b2b.provisioning.persistence.PersistenceException;
import com.ibm.b2b.provisioning.persistence.config.ConfigServicePersistence;
import com.ibm.b2b.provisioning.persistence.config.ConfigServicePersistenceUnit;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.xml.bind.JAXBContext;

public class ProvisioningServiceStandIn implements MessageHandler, ConfigServicePersistence {

    public static final String REQUEST_QUEUE = "requestProvisionQueue";

    private final EndPointFactory endPointFactory;
    private final MessageFactory messageFactory;
    private final Map<String, Supplier<ConfigurableService<Object>>> serviceMakers;
    private final SessionManager sessionManager;
    private final ConfigServicePersistenceUnit configs;
    private final Map<String, ConfigurableService<Object>> deployed = new ConcurrentHashMap<String, ConfigurableService<Object>>();

    /**
     * @param sessionManager the configuration grid
     * @param serviceMakers makes a configurable service for each deployable type
     */
    public ProvisioningServiceStandIn(EndPointFactory endPointFactory, MessageFactory messageFactory, SessionManager sessionManager,
            Map<String, Supplier<ConfigurableService<Object>>> serviceMakers) {
        this.endPointFactory = endPointFactory;
        this.messageFactory = messageFactory;
        this.sessionManager = sessionManager;
        this.configs = new ConfigServicePersistenceUnit(sessionManager);
        this.serviceMakers = serviceMakers;
    }

    public void start() throws Exception {
        endPointFactory.createEndPoint(REQUEST_QUEUE, endPointFactory.createEndPointCreatorContext())
                .createPushInputChannel(getId(), this);
    }

    public void onMessage(Message<?> message) throws MessageHandlingException {
        try {
            ProvisioningRequest request = (ProvisioningRequest) message.getBody();
            ProvisioningRequest.Header header = request.getHeader();
            if (!"DEPLOYABLE".equals(header.getSubtype())) {
                send("pr_nd_" + header.getType(), endPointFactory.createEndPointCreatorContext(), message);
                return;
            }
            String status;
            Object config = request.getBody() == null ? null : request.getBody().getAny();
            if ("CREATE".equals(header.getAction())) {
                ConfigurableService<Object> service = serviceMakers.get(header.getType()).get();
                service.start(config);
                deployed.put(header.getId(), service);
                persist(header.getId(), header.getType(), new Persistable(header.getId(), header.getType(), toXml(config)));
                status = "PROV_REQ_CREATED";
            } else if ("UPDATE".equals(header.getAction())) {
                ConfigurableService<Object> service = deployed.get(header.getId());
                if (service instanceof Updatable) {
                    ((Updatable<Object>) service).update(config);
                }
                status = "PROV_REQ_UPDATED";
            } else if ("DELETE".equals(header.getAction())) {
                ConfigurableService<Object> service = deployed.remove(header.getId());
                if (service != null) {
                    service.stop();
                }
                persist(header.getId(), header.getType(), null);
                status = "PROV_REQ_DELETED";
            } else {
                throw new IllegalArgumentException("action " + header.getAction() + " is not deployed by this stand-in");
            }
            reply(message, header, status);
        } catch (Exception e) {
            throw new MessageHandlingException(message, e);
        }
    }

    private void reply(Message<?> request, ProvisioningRequest.Header header, String status) throws Exception {
        ProvisioningResponse response = new ProvisioningResponse();
        response.setHeaders(new XMessageHeaders());
        ProvisioningResponseBodyType body = new ProvisioningResponseBodyType();
        body.setId(header.getId());
        body.setType(header.getType());
        body.setSubtype(header.getSubtype());
        body.setStatus(status);
        response.setBody(body);
        Message<?> reply = messageFactory.createMessage(response);
        reply.getHeaders().setCorrelationId(request.getHeaders().getCorrelationID());
        EndPointCreatorContext context = endPointFactory.createEndPointCreatorContext();
        context.setDestination(request.getHeaders().getReplyTo());
        send("reply", context, reply);
    }

    private void send(String endPointName, EndPointCreatorContext context, Message<?> message) throws Exception {
        OutputChannel out = endPointFactory.createEndPoint(endPointName, context).createOutputChannel(getId());
        try {
            out.send(message);
        } finally {
            out.close();
        }
    }

    /** Keeps the configuration of that id in the grid, or removes it when null, in one transaction. */
    @SuppressWarnings("unchecked")
    private void persist(String id, String type, Persistable persistable) throws GenericSessionException {
        GenericSession session = sessionManager.getSession();
        try {
            session.begin();
            GenericCache types = sessionManager.getCache(ConfigServicePersistenceUnit.TYPE_MAP, session);
            List<String> ids = (List<String>) types.getForUpdate(type);
            ids = ids == null ? new ArrayList<String>() : new ArrayList<String>(ids);
            ids.remove(id);
            GenericCache persistables = sessionManager.getCache(ConfigServicePersistenceUnit.CONFIG_MAP, session);
            if (persistable == null) {
                persistables.delete(id);
            } else {
                ids.add(id);
                persistables.putAll(Collections.singletonMap(id, persistable));
            }
            types.putAll(Collections.singletonMap(type, ids));
            session.commit();
        } finally {
            session.close();
        }
    }

    private static byte[] toXml(Object config) throws Exception {
        StringWriter xml = new StringWriter();
        JAXBContext.newInstance(config.getClass()).createMarshaller().marshal(config, xml);
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    public Persistable getConfig(String id) throws PersistenceException {
        return configs.getConfig(id);
    }

    public Persistable[] getAllConfig(String type) throws PersistenceException {
        return configs.getAllConfig(type);
    }

    public MessageErrorHandler getMessageErrorHandler() {
        return new DefaultErrorHandler();
    }

    public String getId() {
        return "ProvisioningServiceStandIn";
    }
}
