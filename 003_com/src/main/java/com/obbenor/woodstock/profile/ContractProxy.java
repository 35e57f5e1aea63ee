package com.obbenor.woodstock.profile;

import com.obbenor.woodstock.util.frame.cache.CacheManager;

/**
 * A trading partner contract as the "ContractCache" holds it, under a key made of the parties and
 * the message: the business process it runs, its producer (sender) and consumer (receiver)
 * profiles, and whether it is in force. A contract whose profiles could not be read keeps the
 * exception that says why.
 */
public class ContractProxy {
	private String contractID;
	private String workFlowName;
	private String productionProfileEntityID;
	private String consumptionProfileEntityID;
	private boolean active;
	private ProfileFinderException cacheProfileException;

	/** The ContractCache key of an EDIFACT contract; a null part stands for any. */
	public static String generateEDIFACTCacheKey(String senderID, String receiverID, String testIndicator, String messageType,
			String messageVersion, String messageRelease) {
		return "EDIFACT|" + senderID + "|" + receiverID + "|" + testIndicator + "|" + messageType + "|" + messageVersion + "|"
				+ messageRelease;
	}

	/** Takes the contract of that ID from the ContractCache; ProfileFinderException when it holds none. */
	public void findByContractID(String id) throws ProfileFinderException {
		ContractProxy found = (ContractProxy) CacheManager.get("ContractCache", id);
		if (found == null)
			throw new ProfileFinderException("No contract " + id);
		contractID = found.contractID;
		workFlowName = found.workFlowName;
		productionProfileEntityID = found.productionProfileEntityID;
		consumptionProfileEntityID = found.consumptionProfileEntityID;
		active = found.active;
		cacheProfileException = found.cacheProfileException;
	}

	public String getContractID() {
		return contractID;
	}

	public String getWorkFlowName() {
		return workFlowName;
	}

	public boolean isActive() {
		return active;
	}

	public ProfileFinderException getCacheProfileException() {
		return cacheProfileException;
	}

	/** The identity of the producer (sending) profile. */
	public String getProductionProfileEntityID() throws ProfileFinderException {
		if (productionProfileEntityID == null && cacheProfileException != null)
			throw cacheProfileException;
		return productionProfileEntityID;
	}

	/** The identity of the consumer (receiving) profile. */
	public String getConsumptionProfileEntityID() throws ProfileFinderException {
		if (consumptionProfileEntityID == null && cacheProfileException != null)
			throw cacheProfileException;
		return consumptionProfileEntityID;
	}
}
