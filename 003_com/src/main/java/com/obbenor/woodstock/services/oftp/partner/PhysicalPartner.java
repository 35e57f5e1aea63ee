package com.obbenor.woodstock.services.oftp.partner;

/**
 * One end of an OFTP connection: a physical partner with its name and its communication
 * subtype (e.g. IP).
 */
public class PhysicalPartner {

    private final String fPhysicalPartnerName;
    private final String fPhysicalCommSubType;

    public PhysicalPartner(String physicalPartnerName, String physicalCommSubType) {
        fPhysicalPartnerName = physicalPartnerName;
        fPhysicalCommSubType = physicalCommSubType;
    }

    public String getPhysicalPartnerName() {
        return fPhysicalPartnerName;
    }

    public String getPhysicalCommSubType() {
        return fPhysicalCommSubType;
    }
}
