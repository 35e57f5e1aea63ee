package com.obbenor.fg.xapi.services;

import com.obbenor.fg.ErrorCode;
import com.obbenor.fg.exception.FileGatewayError;
import com.obbenor.fg.exception.FileGatewayException;
import com.obbenor.fg.util.PartnerUtil;
import com.pelmevel.shared.dbclasses.FG_FgRoutingChannelDBHome;
import com.pelmevel.shared.dbclasses.FG_FgRoutingChannelTemplateDBHome;
import com.pelmevel.shared.dbi.FG_FgRoutingChannelTemplate;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dom.YFCDocument;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * How partners take part in a routing channel template: the template, the producer and the consumer,
 * each of which may be left open when compatible ones are looked for, and the provisioning facts given
 * when a channel is made. Read from the root's attributes RoutingChannelTemplateKey,
 * ProducerOrganizationKey and ConsumerOrganizationKey, and its ProvisioningFact elements
 * (ProvisioningFactTemplateKey, FactValue). A template's producer and consumer partner groups say
 * which partners may take part in each role; a template without a group admits every partner, and a
 * dynamic template has no fixed consumer.
 */
public class TemplateParticipationScenario {
    private static final FG_FgRoutingChannelTemplateDBHome RCT_DB_HOME = FG_FgRoutingChannelTemplateDBHome.getInstance();
    private static final Comparator<FG_FgRoutingChannelTemplate> BY_NAME = Comparator
            .comparing((FG_FgRoutingChannelTemplate t) -> t.getTemplateName() + '\u0000' + t.getPrimaryKey());

    private final String routingChannelTemplateKey;
    private final String producerKey;
    private final String consumerKey;
    private final List<ProvisioningFact> provisioningFacts;

    /** The scenario of the input; its provisioning facts are read only when asked for (null when none). */
    public TemplateParticipationScenario(Document inDoc, boolean withProvisioningFacts) {
        Element root = inDoc.getDocumentElement();
        routingChannelTemplateKey = attribute(root, "RoutingChannelTemplateKey");
        producerKey = attribute(root, "ProducerOrganizationKey");
        consumerKey = attribute(root, "ConsumerOrganizationKey");
        NodeList facts = root.getElementsByTagName("ProvisioningFact");
        provisioningFacts = withProvisioningFacts && facts.getLength() > 0 ? new ArrayList<ProvisioningFact>() : null;
        for (int i = 0; provisioningFacts != null && i < facts.getLength(); i++) {
            Element fact = (Element) facts.item(i);
            provisioningFacts.add(new ProvisioningFact(attribute(fact, "ProvisioningFactTemplateKey"), fact.getAttribute("FactValue")));
        }
    }

    private static String attribute(Element e, String name) {
        String value = e.getAttribute(name).trim();
        return value.isEmpty() ? null : value;
    }

    public String getProducerKey() {
        return producerKey;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public List<ProvisioningFact> getProvisioningFacts() {
        return provisioningFacts;
    }

    public FG_FgRoutingChannelTemplate getRoutingChannelTemplate(YCPContext ycpContext) throws FileGatewayException {
        FG_FgRoutingChannelTemplate rct = routingChannelTemplateKey == null ? null : RCT_DB_HOME.selectWithPK(ycpContext, routingChannelTemplateKey);
        if (rct == null)
            throw new FileGatewayException(new FileGatewayError(ErrorCode.ROUTING_CHANNEL_TEMPLATE_NOT_FOUND, new Object[] { routingChannelTemplateKey }));
        return rct;
    }

    /** Refuses a producer, or a consumer if there is one, outside the template's group for that role. */
    public void validateTemplateCommunityPermissions(YCPContext ycpContext, FG_FgRoutingChannelTemplate rct, String producerOrgKey,
            String consumerOrgKey) throws FileGatewayException {
        if (!isMember(ycpContext, rct.getProducerGroupKey(), producerOrgKey))
            throw notPermitted(producerOrgKey, "producer", rct);
        if (consumerOrgKey != null && !isMember(ycpContext, rct.getConsumerGroupKey(), consumerOrgKey))
            throw notPermitted(consumerOrgKey, "consumer", rct);
    }

    private static FileGatewayException notPermitted(String orgKey, String role, FG_FgRoutingChannelTemplate rct) {
        return new FileGatewayException(new FileGatewayError(ErrorCode.TEMPLATE_PARTICIPATION_NOT_PERMITTED,
                new Object[] { orgKey, role, rct.getTemplateName() }));
    }

    private static boolean isMember(YCPContext ycpContext, String groupKey, String orgKey) {
        for (YFS_Organization org : PartnerUtil.ORG_DB_HOME.listForGroup(ycpContext, groupKey)) {
            if (org.getOrganization_Key().equals(orgKey))
                return true;
        }
        return false;
    }

    /** The templates, by name, that the scenario's template, producer and consumer (those given) can take part in. */
    public SortedSet<FG_FgRoutingChannelTemplate> getCompatibleTemplates(YCPContext ycpContext) {
        SortedSet<FG_FgRoutingChannelTemplate> templates = new TreeSet<FG_FgRoutingChannelTemplate>(BY_NAME);
        for (FG_FgRoutingChannelTemplate rct : RCT_DB_HOME.listAll(ycpContext)) {
            if (routingChannelTemplateKey != null && !routingChannelTemplateKey.equals(rct.getPrimaryKey()))
                continue;
            if (producerKey != null && !isMember(ycpContext, rct.getProducerGroupKey(), producerKey))
                continue;
            if (consumerKey != null && (rct.isDynamic() || !isMember(ycpContext, rct.getConsumerGroupKey(), consumerKey)))
                continue;
            templates.add(rct);
        }
        return templates;
    }

    /** Adds a ProducerOrganization for each partner that may produce in one of the templates. */
    public static void addCompatibleProducers(YCPContext ycpContext, YFCDocument outXML, TemplateParticipationScenario tps,
            SortedSet<FG_FgRoutingChannelTemplate> templates) {
        Map<String, YFS_Organization> producers = new TreeMap<String, YFS_Organization>();
        for (FG_FgRoutingChannelTemplate rct : templates)
            addPartners(producers, PartnerUtil.ORG_DB_HOME.listForGroup(ycpContext, rct.getProducerGroupKey()), tps.producerKey);
        addOrganizations(outXML, "ProducerOrganization", producers);
    }

    /** Adds a ConsumerOrganization for each partner that may consume in one of the static templates. */
    public static void addCompatibleConsumers(YCPContext ycpContext, YFCDocument outXML, TemplateParticipationScenario tps,
            SortedSet<FG_FgRoutingChannelTemplate> templates) {
        Map<String, YFS_Organization> consumers = new TreeMap<String, YFS_Organization>();
        for (FG_FgRoutingChannelTemplate rct : templates) {
            if (!rct.isDynamic())
                addPartners(consumers, PartnerUtil.ORG_DB_HOME.listForGroup(ycpContext, rct.getConsumerGroupKey()), tps.consumerKey);
        }
        addOrganizations(outXML, "ConsumerOrganization", consumers);
    }

    public static void addCompatibleTemplates(YFCDocument outXML, SortedSet<FG_FgRoutingChannelTemplate> templates) {
        Document doc = outXML.getDocument();
        for (FG_FgRoutingChannelTemplate rct : templates) {
            Element e = doc.createElement("RoutingChannelTemplate");
            e.setAttribute("RoutingChannelTemplateKey", rct.getPrimaryKey());
            e.setAttribute("TemplateName", rct.getTemplateName());
            doc.getDocumentElement().appendChild(e);
        }
    }

    private static void addPartners(Map<String, YFS_Organization> partners, List<YFS_Organization> orgs, String onlyKey) {
        for (YFS_Organization org : orgs) {
            if (onlyKey == null || onlyKey.equals(org.getOrganization_Key()))
                partners.put(org.getOrganization_Code(), org);
        }
    }

    private static void addOrganizations(YFCDocument outXML, String elementName, Map<String, YFS_Organization> orgs) {
        Document doc = outXML.getDocument();
        for (YFS_Organization org : orgs.values()) {
            Element e = doc.createElement(elementName);
            e.setAttribute("OrganizationKey", org.getOrganization_Key());
            e.setAttribute("OrganizationCode", org.getOrganization_Code());
            e.setAttribute("OrganizationName", org.getOrganization_Name());
            doc.getDocumentElement().appendChild(e);
        }
    }

    /**
     * Refuses a channel of the template between the same producer and consumer, or one whose mailbox
     * path another channel already has.
     */
    public static void checkForDuplicateChannels(YCPContext ycpContext, FG_FgRoutingChannelTemplate rct, YFS_Organization producer,
            String consumerOrgKey, String rcMailboxPath) throws FileGatewayException {
        if (!FG_FgRoutingChannelDBHome.getInstance().listForScenarioOrMailbox(ycpContext, rct.getPrimaryKey(), producer.getOrganization_Key(),
                consumerOrgKey, rcMailboxPath).isEmpty()) {
            throw new FileGatewayException(new FileGatewayError(ErrorCode.DUPLICATE_ROUTING_CHANNEL,
                    new Object[] { rct.getTemplateName(), producer.getOrganization_Code(), consumerOrgKey, rcMailboxPath }));
        }
    }
}
