/*
 * Provides the localized texts for certificate handling and the key manager as public static
 * String fields, one per message key. None of the fields is given a value in its declaration, so
 * each stays null unless something sets it. The only code here that can do so is the static block,
 * which passes BUNDLE_NAME and this class to NLS.initializeMessages when the class is first
 * loaded. Callers such as DataItemProcessor pass these fields to IAudit.log together with an
 * argument array.
 */
package com.obbenor.woodstock.services.oftp.cert.utils;

import com.obbenor.woodstock.services.NLS;

public class CertMessages extends NLS {
	/**
	 * Fully qualified bundle name handed to NLS.initializeMessages. It names CertResources in this
	 * same package.
	 */
	private static final String BUNDLE_NAME = "com.obbenor.woodstock.services.oftp.cert.utils.CertResources";

	public static String KeyManager_CheckDate;

	public static String KeyManager_ExpireDate;

	public static String KeyManager_CurrentDate;

	public static String KeyManager_StartDate;

	public static String KeyManager_EndDate;

	public static String CERT_InsertFail_1;

	public static String CERT_InsertFail_2;

	public static String CERT_Parsing;

	public static String KeyManager_Method;

	public static String CERT_UpdateFail_1;

	public static String CERT_UpdateFail_2;

	public static String CERT_SelectFail;

	public static String CERT_SelectPass;

	public static String CERT_InsertMaster;

	public static String CERT_WrongAlgo;

	public static String CERT_Processing;

	public static String CERT_InsertPass;

	public static String CERT_CLID;

	public static String CERT_DOCnotfound;

	public static String CERT_Generate;

	public static String CERT_InsertFail_TSL1;

	public static String CERT_InsertFail_TSL2;

	public static String CERT_GetCertIds_Fail;

	public static String CERT_ResultSet_Fail;

	public static String CERT_NoIdsToDelete;

	public static String CERT_NoIds;

	public static String CERT_FailedTSLEntryDelete1;

	public static String CERT_FailedTSLEntryDelete2;

	public static String KeyManager_DNSNAME;

	public static String KeyManager_IPADDRESS;
	
	public static String CERT_FailedTSLSIEntryDelete;
	
	public static String CERT_DateTimeTSLFail1;
	
	public static String CERT_DateTimeTSLFail2;
	
	public static String ROLLOVERCERT_CLID;
	
	public static String KeyManager_QUERY_SUBJECT;

	public static String KeyManager_QUERY_FQDHN;

	public static String KeyManager_QUERY_IP_ADDRESS;
	
	public static String KeyManager_COMPARECLID;
	
	/**
	 * Logged by DataItemProcessor with one argument: the name of an encryption certificate that is
	 * not currently valid.
	 */
	public static String CERT_Assoc_Get;
	
	/**
	 * Logged with two arguments: the expired certificate's name and the size of the certificate
	 * set before that certificate is removed.
	 */
	public static String CERT_Expire;
	
	/**
	 * Logged with one argument: the name of the associated certificate that replaces the expired
	 * one.
	 */
	public static String CERT_Assoc_Use;
	
	/**
	 * Logged with the set size after the expired certificate is removed and before its replacement
	 * is added. With one certificate, this logs 0.
	 */
	public static String CERT_NewSize;
	
	/**
	 * Logged with the replacement's name just before the updated set is stored through the key
	 * manager.
	 */
	public static String CERT_Assoc_Update;
	
	/**
	 * Logged with the GenericCertificate object itself rather than its name.
	 */
	public static String CERT_Assoc_No;

	public static String CERT_SelectCLIDFail;

	public static String CERT_SelectCLIDPass;

	public static String CERT_TRUST_DELETE;

	public static String CERT_CA_DELETE;

	public static String CERT_REVOKE_UPDATE;

	public static String CERT_REPLACE;

	public static String CERT_FailedTSLEntry1;

	public static String CERT_FailedTSLEntry2;

	public static String CERT_FailedTSLTSPName1;

	public static String CERT_FailedTSLTSPName2;

	public static String CERT_FailedRAWCATABLE;

	public static String CERT_REVOKE;

	public static String CERT_CRL_DECODE;

	public static String CERT_CRL_URL;

	public static String CERT_DOC;

	public static String CERT_CRL;

	public static String CERT_ENCODING;

	public static String CERT_URISYNTAX;

	public static String CERT_CRL_ACCESS;

	public static String CERT_REPOSITORY;

	public static String CERT_NOTSELECTED;

	public static String CERT_REVOKE_1;

	public static String CERT_GENERICCERT_ERROR;

	public static String CERT_USAGE;

	public static String CERT_DELETEREVOKE;

	public static String CERTS_Configured_TLS;

	public static String CERTS_Error_TLSUPdate;
	
	public static String Error_UpdateAdapterInstance;
	
	public static String CertifictaeExpired_AssociationFound;
	
	public static String Error_FetchObjectId;

	public static String CertifictaeRevoked_AssociationFound;
	
	public static String Associated_certificate;
	
	public static String Associated_certificate_size;

	public static String PrivateKey_change;

	public static String No_PrivateKey_change;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, CertMessages.class);
	}

}
