package com.obbenor.woodstock.packager.EDIINT;

import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.profile.ProfileProxy;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Our side of a contract: its profile (ProfileInfo), the workflow the contract starts for what it
 * receives, and its private keys from the node's system key store: the exchange key (the
 * transport's KEYCERT_ID) that decrypts and the signing key (the document exchange's
 * SIGNING_KEYCERT_ID) that signs messages and receipts.
 */
public class IdentityInfo extends ProfileInfo {
	public String m_ssInitialWorkflowDef = null;
	private PrivateKeyInfo m_ExchangeKey = null;
	private PrivateKeyInfo m_SigningKey = null;

	public IdentityInfo(EDIINTLogger aLogger) {
		super(aLogger);
	}

	/** Loads the contract's producer profile (or the one given): we send. */
	public boolean loadProductionFromContractProxy(ContractProxy contract, ProfileProxy profile, boolean bLoadKeys) {
		return load(contract, profile, true, bLoadKeys);
	}

	/** Loads the contract's consumer profile (or the one given): we receive. */
	public boolean loadConsumptionFromContractProxy(ContractProxy contract, ProfileProxy profile) {
		return load(contract, profile, false, true);
	}

	private boolean load(ContractProxy contract, ProfileProxy profile, boolean production, boolean bLoadKeys) {
		try {
			load(profile != null ? profile : production ? contract.getProductionProfile() : contract.getConsumptionProfile());
			m_ssInitialWorkflowDef = contract.getWorkFlowName();
			if (bLoadKeys) {
				m_ExchangeKey = PrivateKeyInfo.getInstanceByName(null, m_ssExchangeKeyName);
				m_SigningKey = PrivateKeyInfo.getInstanceByName(null, m_ssSigningKeyName);
			}
			return true;
		} catch (Exception e) {
			m_Logger.LogException("Cannot load the identity of contract " + contract.getObjectID(), e);
			return false;
		}
	}

	public Certificate getExchangeCertificate() throws Exception {
		return m_ExchangeKey == null ? null : m_ExchangeKey.getCertificate();
	}

	public Certificate getSigningCertificate() throws Exception {
		return m_SigningKey == null ? null : m_SigningKey.getCertificate();
	}

	PrivateKey getExchangeKey() throws Exception {
		return m_ExchangeKey == null ? null : m_ExchangeKey.getPrivateKey();
	}

	PrivateKey getSigningKey() throws Exception {
		return m_SigningKey == null ? null : m_SigningKey.getPrivateKey();
	}
}
