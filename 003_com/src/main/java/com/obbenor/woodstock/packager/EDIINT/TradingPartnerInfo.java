package com.obbenor.woodstock.packager.EDIINT;

import com.obbenor.security.kcapi.TrustedCertificateInfo;
import com.obbenor.woodstock.profile.ContractProxy;

import java.security.cert.Certificate;

/**
 * The partner's side of a contract: its profile (ProfileInfo) and its certificates from the node's
 * trusted certificate store: the exchange certificate (the transport's USERCERT_ID) we encrypt to,
 * and the signing certificate (the document exchange's SIGNING_USERCERT_ID) its signatures are
 * checked with.
 */
public class TradingPartnerInfo extends ProfileInfo {
	public Certificate m_ExchangeCert = null;
	public Certificate m_SigningCert = null;

	public TradingPartnerInfo(EDIINTLogger aLogger) {
		super(aLogger);
	}

	/** Loads the contract's consumer profile: the partner receives what we send. */
	public boolean loadConsumptionFromContractProxy(ContractProxy contract) {
		return load(contract, false);
	}

	/** Loads the contract's producer profile: the partner sent what we receive. */
	public boolean loadProductionFromContractProxy(ContractProxy contract) {
		return load(contract, true);
	}

	private boolean load(ContractProxy contract, boolean production) {
		try {
			load(production ? contract.getProductionProfile() : contract.getConsumptionProfile());
			if (m_ssExchangeCertName != null)
				m_ExchangeCert = new TrustedCertificateInfo(m_ssExchangeCertName).getRawCertificate();
			if (m_ssSigningCertName != null)
				m_SigningCert = new TrustedCertificateInfo(m_ssSigningCertName).getRawCertificate();
			return true;
		} catch (Exception e) {
			m_Logger.LogException("Cannot load the partner of contract " + contract.getObjectID(), e);
			return false;
		}
	}
}
