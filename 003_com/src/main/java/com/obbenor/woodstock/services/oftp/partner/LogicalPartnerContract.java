package com.obbenor.woodstock.services.oftp.partner;

/**
 * An OFTP logical partner contract: files from the originator to the destination logical partner,
 * carried by a physical partner contract.
 */
public class LogicalPartnerContract {

    private final String fLogicalPartnerContractName;
    private final LogicalPartner fOriginator;
    private final LogicalPartner fDestination;
    private final PhysicalPartnerContract fInboundPhysicalPartnerContract;

    public LogicalPartnerContract(String name, LogicalPartner originator, LogicalPartner destination,
            PhysicalPartnerContract inboundPhysicalPartnerContract) {
        fLogicalPartnerContractName = name;
        fOriginator = originator;
        fDestination = destination;
        fInboundPhysicalPartnerContract = inboundPhysicalPartnerContract;
    }

    public String getLogicalPartnerContractName() {
        return fLogicalPartnerContractName;
    }

    public LogicalPartner getOriginatorLogicalPartner() {
        return fOriginator;
    }

    public LogicalPartner getDestinationLogicalPartner() {
        return fDestination;
    }

    public String getOriginatorLPName() {
        return fOriginator.getLogicalPartnerName();
    }

    public String getDestinationLPName() {
        return fDestination.getLogicalPartnerName();
    }

    public PhysicalPartnerContract getInboundPhysicalPartnerContract() {
        return fInboundPhysicalPartnerContract;
    }
}
