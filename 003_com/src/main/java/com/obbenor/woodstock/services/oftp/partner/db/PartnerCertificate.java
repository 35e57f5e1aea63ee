package com.obbenor.woodstock.services.oftp.partner.db;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;

import java.sql.Connection;

/**
 * The certificate rows of one partner and token, gathered to be written on the caller's
 * connection, as when a rolled over certificate replaces an old one.
 */
public class PartnerCertificate extends PPPartnerCertificateStore {

    public PartnerCertificate(IAudit logger, String groupID) {
        super(logger, groupID);
    }

    public void insertCertificateList(Connection con) throws DataAccessException {
        super.insertCertificateList(con);
    }
}
