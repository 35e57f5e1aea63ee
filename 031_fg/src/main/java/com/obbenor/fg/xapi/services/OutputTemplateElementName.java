package com.obbenor.fg.xapi.services;

/**
 * The sections of the getFgCompatibleTemplatePartners output that its output template may ask for.
 */
public enum OutputTemplateElementName {
    Producer("/TemplateParticipationScenario/ProducerOrganization"),
    Consumer("/TemplateParticipationScenario/ConsumerOrganization"),
    Template("/TemplateParticipationScenario/RoutingChannelTemplate");

    private final String xpath;

    OutputTemplateElementName(String xpath) {
        this.xpath = xpath;
    }

    public String getXPath() {
        return xpath;
    }
}
