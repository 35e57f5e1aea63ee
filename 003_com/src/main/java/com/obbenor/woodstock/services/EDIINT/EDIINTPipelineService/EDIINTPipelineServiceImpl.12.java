package com.obbenor.woodstock.services.EDIINT.EDIINTPipelineService;

import com.obbenor.security.nist.InvalidAlgorithmException;
import com.obbenor.security.nist.SCICrypto;
import com.obbenor.security.nist.SCISecurityMode;
import com.obbenor.woodstock.packager.EDIINT.IdentityInfo;
import com.obbenor.woodstock.packager.EDIINT.TradingPartnerInfo;
import com.obbenor.woodstock.services.IService;
import java.security.cert.Certificate;

public class EDIINTPipelineServiceImpl implements IService {
	/**
	 * Verifies the certificates and algorithm settings of an organization and
	 * its trading partner against NIST SP800-131a rules.
	 */
	private void nistComplianceVerification(IdentityInfo org,
			TradingPartnerInfo partner)
			throws Exception {
		// Checks run in fixed order and stop at the first failure, so the message names only the
		// first offending certificate or setting.
		Certificate cert = org.getExchangeCertificate();
		// A null certificate is skipped, not rejected; only certificates that are present are
		// checked.
		try {
			if (cert != null)
				SCICrypto.AlgorithmRestrictionCheck(cert);
		} catch (InvalidAlgorithmException ex) {
			// The algorithm exception is rethrown as a plain Exception whose message names the
			// organization and appends the original detail.
			throw new Exception(
					"Exchange certificate for organiztion " + org.m_ssName
					+ " is not NIST SP800-131a compliant. "
					+ ex.getMessage());
		}
		cert = org.getSigningCertificate();
		try {
			if (cert != null)
				SCICrypto.AlgorithmRestrictionCheck(cert);
		} catch (InvalidAlgorithmException ex) {
			throw new Exception(
					"Signing certificate for organization " + org.m_ssName
					+ " is not NIST SP800-131a compliant. "
					+ ex.getMessage());
		}
		// Partner certificates are read from fields directly; a null partner fails here with a
		// NullPointerException.
		try {
			if (partner.m_ExchangeCert != null)
				SCICrypto.AlgorithmRestrictionCheck(partner.m_ExchangeCert);
		} catch (InvalidAlgorithmException ex) {
			throw new Exception(
					"Exchange certificate for tranding partner "
					+ partner.m_ssName
					+ " is not NIST SP800-131a compliant. "
					+ ex.getMessage());
		}
		try {
			if (partner.m_SigningCert != null)
				SCICrypto.AlgorithmRestrictionCheck(partner.m_SigningCert);
		} catch (InvalidAlgorithmException ex) {
			throw new Exception(
					"Signing certificate for tranding partner "
					+ partner.m_ssName
					+ " is not NIST SP800-131a compliant. "
					+ ex.getMessage());
		}
		boolean nistCompliant = true;
		// Transition mode rejects only signing algorithm 0; strict mode also rejects 1. Any other
		// mode accepts every value.
		if (SCISecurityMode.isNistTransition()) {
			if (partner.m_iSigningAlg == 0)
				nistCompliant = false;
		} else if (SCISecurityMode.isNistStrict()) {
			if (partner.m_iSigningAlg == 0 || partner.m_iSigningAlg == 1)
				nistCompliant = false;
		}
		if (!nistCompliant)
			throw new Exception(
					"Signing algorithm for tranding partner "
					+ partner.m_ssName
					+ " is not NIST SP800-131a compliant.");
		nistCompliant = true;
		// In every mode except off, any symmetric algorithm other than 0 is rejected.
		if (!SCISecurityMode.isNistOff()) {
			if (partner.m_iSymmetricAlg != 0)
				nistCompliant = false;
		}
		if (!nistCompliant)
			throw new Exception(
					"Encryption algorithm for tranding partner "
					+ partner.m_ssName
					+ " is not NIST SP800-131a compliant.");
		nistCompliant = true;
		// Receipt signatures follow the same pattern: transition rejects type 1, strict rejects
		// types 1 and 2.
		if (SCISecurityMode.isNistTransition()) {
			if (partner.m_iReceiptSignatureType == 1)
				nistCompliant = false;
		} else if (SCISecurityMode.isNistStrict()) {
			if (partner.m_iReceiptSignatureType == 1
					|| partner.m_iReceiptSignatureType == 2)
				nistCompliant = false;
		}
		if (!nistCompliant)
			throw new Exception(
					"Receipt signing algorithm for tranding partner "
					+ partner.m_ssName
					+ " is not NIST SP800-131a compliant.");
	}
}
