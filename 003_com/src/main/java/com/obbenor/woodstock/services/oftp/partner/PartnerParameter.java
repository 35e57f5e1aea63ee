package com.obbenor.woodstock.services.oftp.partner;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.db.PPLogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.security.Security;

/**
 * The partner profile as the OFTP protocol side reads it: contracts and partners by name, each with
 * the objects it refers to and only its currently valid certificates.
 */
public class PartnerParameter {

    private PartnerParameter() {
    }

    /** The logical partner contract with its partners and physical partner contracts; null when there is none. */
    public static LogicalPartnerContract getLogicalPartnerContractByName(IAudit logger, String groupID, String name)
            throws DataAccessException {
        return PPLogicalPartnerContract.getLogicalPartnerContractByName(logger, groupID, name, true);
    }

    /** The physical partner contract with its local and remote partner; null when there is none. */
    public static PhysicalPartnerContract getPhysicalPartnerContractByName(IAudit logger, String groupID, String name)
            throws DataAccessException {
        return PPPhysicalPartnerContract.getPhysicalPartnerContractByName(logger, groupID, name, true);
    }

    /** The physical partner contract whose remote partner has that OFTP user ID and communication type. */
    public static PhysicalPartnerContract getPPContractByRemoteUserid(IAudit logger, String groupID, String remoteUserID,
            String commType) throws DataAccessException {
        return PPPhysicalPartnerContract.getPhysicalPartnerContractByRemoteUserid(logger, groupID, remoteUserID, commType);
    }

    public static PhysicalPartner getPhysicalPartnerByName(IAudit logger, String groupID, String name)
            throws DataAccessException {
        return PPPhysicalPartner.getPhysicalPartnerByName(logger, groupID, name,
                Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
    }
}
