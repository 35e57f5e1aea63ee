package com.obbenor.woodstock.services.oftp.partner.db;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.util.Set;

/**
 * The logical partner contracts of the partner profile database (table OFTP_LP_CONTRACT), each run
 * over a physical partner contract.
 */
public class PPLogicalPartnerContract extends PPProfile {
	private static final String getLogicalPartnerContractByPPCName = JDBCService.getNamedSQL(DB_POOL, "getLogicalPartnerContractByPPCName");

	private PPLogicalPartnerContract(IAudit logger, String groupID) {
		super(logger, groupID);
	}

	/**
	 * The names of the logical partner contracts that run over the physical partner contract,
	 * sorted; null when there are none.
	 *
	 * @throws DataAccessException if any SQLException occurs.
	 */
	public static Set<String> getLogicalPartnerContractByPPCName(IAudit logger, String groupID, String ppcName)
			throws DataAccessException {
		return getNames(logger, groupID, getLogicalPartnerContractByPPCName, PPLogicalPartnerContract.class,
				"getLogicalPartnerContractByPPCName", ppcName);
	}
}
