package com.obbenor.woodstock.services.oftp.cert.utils;

import com.obbenor.security.kcapi.CACertificateInfo;
import com.obbenor.security.kcapi.CertificateInfoBase;
import com.obbenor.security.kcapi.TrustedCertificateInfo;
import com.obbenor.security.util.SecurityUtil;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.db.BasisProxy;
import com.obbenor.woodstock.services.SII;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartner;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PartnerMessages;
import com.obbenor.woodstock.services.oftp.partner.PhysicalIPPartnerParameter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.db.PPCertificate;
import com.obbenor.woodstock.services.oftp.partner.db.PPPhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.db.PartnerCertificate;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;
import com.obbenor.woodstock.services.oftp.security.OftpCertificateType;
import com.obbenor.woodstock.services.oftp.security.Security;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Document;
import com.trustpoint.pkix.pkix1implicit.GeneralName;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DB_POOL, used by every method here that opens its own connection, is inherited through
 * BasisProxy, which also supplies the static cleanupJDBCResources helper each database method ends
 * with.
 */
public class KeyManager extends BasisProxy {

    /**
     * Attribute key looked up in the parsed subject data when insertPubCert has to build a
     * certificate name itself because the caller gave none.
     */
    private final String CERT_ORGANISATION = "Organization";

    /**
     * Fixed user name given to every RSA certificate that insertPubCert stores.
     */
    private final String user = "admin";

    /**
     * Declared volatile so that the double-checked locking in getInstance hands a fully
     * constructed instance to threads that read the field without taking the lock.
     */
    private static volatile KeyManager keymanager = null;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private KeyManager() {

    }

    public static KeyManager getInstance() {
        // The outer null test avoids taking the class lock once the instance exists; the inner
        // test, made while holding the lock, stops two threads that both saw null from each
        // creating an instance.
        if( keymanager == null ) {
            synchronized( KeyManager.class ) {
                if( keymanager == null ) {
                    keymanager = new KeyManager();
                }
            }
        }
        return keymanager;
    }

    /**
     * Attribute type names that getValueList treats as the start of a distinguished name
     * component; the OID alternative also accepts forms such as OID.2.5.4, where each repeated
     * group is one character followed by digits.
     */
    private String subAttributes = "C|O|OU|CN|S|ST|DC|L|E|EMAILADDRESS|STREET|POSTALCODE|SERIALNUMBER|OID(.(\\d)+)*";
    /**
     * Matches optional leading whitespace, one of the attribute names, an equals sign and then
     * every following character up to the next '+' or ','; on the text CN=HOST, O=ORG A it finds
     * CN=HOST and then " O=ORG A" with its leading space.
     */
    private String regex = "(\\s)*(" + subAttributes + ")=([^+,])*";

    /**
     * Parses the blob into certificate objects of the store selected by certType and, for each one
     * in turn, checks NIST compliance, sets the verify-on-use string, refuses DSA keys and, for
     * RSA keys, names the certificate, refuses it if expired and adds it to TRUSTED_CERT_INFO or
     * CA_CERT_INFO. The value returned is the last certificate handled, or null when certType is
     * neither TRUSTED nor CA or nothing was parsed. Every failure, including the checks' own
     * DataAccessExceptions, leaves through the catch block below as a single DataAccessException.
     */
    public CertificateInfoBase insertPubCert(final IAudit logger, final String groupID, final byte[] bCert, final OftpCertificateType certType, final String certName, final boolean authChain) throws DataAccessException {
        @SuppressWarnings("unused") final String METHOD_NAME = "insertPubCert()";
        // Collects the expiry details; the catch block appends this text to the CERT_InsertFail_2
        // message, so it reaches the caller even though the original exception is rewrapped.
        StringBuffer errorBuf = new StringBuffer();
        LinkedList li = null;
        CertificateInfoBase mycert = null;
        Key keyPair = null;
        try {
            // Each store type has its own parser, so the list holds TrustedCertificateInfo or
            // CACertificateInfo objects matching the table they are written to later.
            if( certType.equals( OftpCertificateType.TRUSTED ) ) {
                li = TrustedCertificateInfo.parseCertificateBlob( bCert );
            } else if( certType.equals( OftpCertificateType.CA ) ) {
                li = CACertificateInfo.parseCertificateBlob( bCert );
            }
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.CERT_InsertMaster, new Object[] {KeyManager.getInstance(), "insertPubCert()"} );
            }
            if( li != null ) {
                for( Iterator it = li.iterator(); it.hasNext(); ) {
                    // The same certType test as above decides the cast, so each entry is cast to
                    // the class its own parser produced.
                    if( certType.equals( OftpCertificateType.TRUSTED ) ) {
                        mycert = (TrustedCertificateInfo) it.next();
                    } else if( certType.equals( OftpCertificateType.CA ) ) {
                        mycert = (CACertificateInfo) it.next();
                    }
                    // Checked before anything else about the entry; the exception is caught below
                    // and rewrapped, so the issuer and serial text survives only as the context of
                    // the CERT_InsertFail_2 exception.
                    if( !mycert.isNISTCompliant() ) {
                        throw new DataAccessException( "Certificate with issuer {0} and with serial {1} is not NIST SP800-131a compliant", new Object[] {mycert.getIssuerRDN(),
                                mycert.getIssuerSerial()}, KeyManager.getInstance(), "insertPubCert()" );
                    }
                    // With authChain the stored certificate is marked to have both its validity
                    // and its authentication chain verified when used, otherwise only its
                    // validity; replacePubCert passes true in each of its calls.
                    if( authChain ) {
                        mycert.setVerifyOnUse( "validity,authchain" );
                    } else {
                        mycert.setVerifyOnUse( "validity" );
                    }
                    X509Certificate cert = (X509Certificate) mycert.getRawCertificate();
                    // The public key type decides what happens next: DSA is refused, RSA is named
                    // and stored, and a key of any other type is neither refused nor stored while
                    // still becoming the returned value.
                    keyPair = cert.getPublicKey();
                    if( keyPair instanceof DSAPublicKey ) {
                        /* if they try to upload a DSA cert, we shall not allow */
                        throw new DataAccessException( CertMessages.CERT_WrongAlgo, KeyManager.getInstance(), "insertPubCert()" );
                    }
                    if( keyPair instanceof RSAPublicKey ) {
                        mycert.setUserName( user );

                        // The issuer serial is appended after a hyphen so names built from the
                        // same organization differ per certificate.
                        String srno = mycert.getIssuerSerial().toString();
                        String organization = (String) mycert.getParsedSubjectData().getValue( CERT_ORGANISATION );

                        // The organization value may be wrapped in quotes; they are stripped from the certificate name.
                        if( certName != null ) {
                            // A non-null caller name is used verbatim with no serial added;
                            // replacePubCert passes names already of the form prefix-serial.
                            mycert.setName( certName );
                        } else if( organization.startsWith( "\"" ) && organization.endsWith( "\"" ) ) {
                            // Example with issuer serial 42: an organization value of Org A
                            // wrapped in quotes loses its first and last characters and becomes
                            // Org A-42.
                            mycert.setName( mycert.getParsedSubjectData().getValue( CERT_ORGANISATION ).toString().substring( 1, mycert.getParsedSubjectData().getValue( CERT_ORGANISATION ).toString().length() - 1 ) + "-" + srno );
                        } else if( organization.startsWith( "\"" ) ) {
                            // Only a leading quote present: that character alone is removed, so a
                            // value reading Org A after the quote still gives Org A-42.
                            mycert.setName( mycert.getParsedSubjectData().getValue( CERT_ORGANISATION ).toString().substring( 1 ) + "-" + srno );
                        } else {
                            mycert.setName( mycert.getParsedSubjectData().getValue( CERT_ORGANISATION ) + "-" + srno );
                        }
                        // Expiry is tested after naming and before storing, so an expired
                        // certificate never reaches the store table; notAfter is compared with the
                        // current time and the text built here ends up in the wrapper message.
                        Date endDate = mycert.getNotAfter();
                        Date currDate = new Date();
                        boolean isCertExpired = endDate.before( currDate );
                        if( isCertExpired ) {
                            errorBuf.append( CertMessages.KeyManager_ExpireDate );
                            errorBuf.append( CertMessages.KeyManager_CurrentDate + currDate.toString() + CertMessages.KeyManager_EndDate + endDate.toString() );
                            throw new DataAccessException( errorBuf.toString(), KeyManager.getInstance(), "insertPubCert()" );
                        }
                        // Trusted certificates go to TRUSTED_CERT_INFO with their raw form in
                        // RAW_TRUSTED_CERT, CA certificates to CA_CERT_INFO with
                        // RAW_CA_CERTIFICATE; these are the same tables in which
                        // updateRevokeCertName later renames entries.
                        if( certType.equals( OftpCertificateType.TRUSTED ) ) {
                            mycert.addToLocalUserDBTable( "TRUSTED_CERT_INFO", "RAW_TRUSTED_CERT", null );
                        } else if( certType.equals( OftpCertificateType.CA ) ) {
                            mycert.addToLocalUserDBTable( "CA_CERT_INFO", "RAW_CA_CERTIFICATE", null );
                        }
                    }
                }
            }
        } catch( Exception e ) {
            // Catches everything, including the DataAccessExceptions thrown above, so callers see
            // CERT_InsertFail_2 plus any expiry text, with the original message set as context and
            // the original stack trace copied over.
            logger.log( groupID, 2, e, KeyManager.getInstance(), "insertPubCert()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_InsertFail_2 + errorBuf, KeyManager.getInstance(), "insertPubCert()" );
            ex.setContext( e.getMessage() );
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        }
        return mycert;
    }

    /**
     * Records a received certificate's identity data as a new mapping row after three gates, each
     * of which stops the insert by throwing: a NIST check of the certificates parsed from its
     * encoding, a CRL revocation check and an expiry check. The insert runs on the caller's
     * connection, which this method neither commits nor closes.
     */
    public void insertCERTMapping(final IAudit logger, final String groupID, final X509Certificate cert, final LogicalPartnerContract lpc, final long eventID, final String status, Connection con) throws DataAccessException, SQLException,
        CertificateEncodingException, CertificateParsingException, IOException {
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "insertCERTMapping()";
        boolean error = false;
        try {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "LPC=" + lpc.getLogicalPartnerContractName()} );
            }
            // This inner try lets only the NIST failure escape; any other problem while parsing is
            // merely logged in debug mode and the method goes on to the revocation check and the
            // insert.
            try {
                // check for NIST compliance
                LinkedList list = null;
                CertificateInfoBase cer = null;
                // The certificate's own DER encoding is parsed again, yielding the Certificate
                // objects that are checked one by one below.
                list = CertificateInfoBase.parseCertificateBlob( cert.getEncoded() );
                // A null list means the parser found nothing; that is logged in debug mode only
                // and the mapping row is still inserted.
                if( list == null ) {
                    if( logger.isDebug() ) {
                        logger.log( groupID, 64, "No certificates found or parsing failure", new Object[] {METHOD_NAME, "LPC=" + lpc.getLogicalPartnerContractName()} );
                    }
                } else {
                    // Every parsed certificate must pass; the first failing one ends the whole
                    // method with the exception below.
                    for( Iterator it = list.iterator(); it.hasNext(); ) {
                        Certificate aCert = (Certificate) it.next();
                        // Each raw certificate is loaded into a fresh CertificateInfoBase only to
                        // ask it about NIST compliance; nothing is stored from it.
                        cer = new CertificateInfoBase();
                        cer.getCertificateInfoFromRawCert( aCert );
                        // The message names the outer certificate's issuer and serial, not those
                        // of the entry that failed.
                        if( !cer.isNISTCompliant() ) {
                            throw new DataAccessException( "Certificate with issuer {0} and with serial {1} is not NIST SP800-131a compliant", new Object[] {cert.getIssuerDN(), cert.getSerialNumber()}, this, "insertCERTMapping()" );
                        }
                    }
                }
            } catch( Exception e ) {
                if( e instanceof DataAccessException ) {
                    throw (DataAccessException) e;
                } else {
                    if( logger.isDebug() ) {
                        logger.log( groupID, 64, "No certificates found or parsing failure", new Object[] {METHOD_NAME, "LPC=" + lpc.getLogicalPartnerContractName()} );
                    }
                }
            }
            // Revocation is checked before expiry and before the insert; isCertificateRevoked
            // itself throws when no http CRL URI is found or the CRL cannot be fetched, so such a
            // certificate is never mapped here.
            if( this.isCertificateRevoked( logger, groupID, cert ) ) {
                throw new DataAccessException( CertMessages.CERT_REVOKE, new Object[] {cert.getIssuerDN(), cert.getSerialNumber()}, this, "insertCERTMapping()" );
            }
            // Throws if notAfter has already passed; the not-before date is not tested on this
            // path.
            isCertificateExpired( cert );
            pstmt = con.prepareStatement( "INSERT INTO CERTIFICATE_MAPPING (OBJECT_ID, CERT_ID, EVENT_ID, SUBJECT, ISSUER, FQDHN, IP_ADDRESS, CERT_ORIGINATOR, CERT_DESTINATION, CERT_STATUS, KEY_USAGE, EXTENDED_KEY_USAGE, CERT_SERIAL, CRL_URL, CRL_HOST) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)" );
            pstmt.clearParameters();
            // OBJECT_ID gets a fresh GUID from SecurityUtil.createGUID through genNewObjectID.
            String id = genNewObjectID();
            pstmt.setString( 1, id );
            // CERT_ID starts out null; within this class only updateCERTMappingForValidCLID and
            // updateCERTMappingForRevocation fill it in later.
            pstmt.setString( 2, null );
            pstmt.setLong( 3, eventID );
            // Selector 1 supplies the SUBJECT column and selector 0 the ISSUER column from the
            // same encoding; isSignedByIssuer uses selector 0 as well to find the issuing CA by
            // its normalized subject.
            pstmt.setString( 4, CertificateInfoBase.getNormalizedDNInfo( cert.getEncoded(), 1 ) );
            pstmt.setString( 5, CertificateInfoBase.getNormalizedDNInfo( cert.getEncoded(), 0 ) );
            // check for the subject alternative name
            Map<String, List> map = parseCertSubjectAlternativeName( logger, groupID, cert.getSubjectAlternativeNames() );
            // parseCertSubjectAlternativeName returns an empty map rather than null when there are
            // no alternative names, so both columns are then null; otherwise each list is joined
            // with commas, e.g. DNS names a.example and b.example give FQDHN a.example,b.example,
            // and a missing IP list gives a null IP_ADDRESS.
            if( map != null && map.size() > 0 ) {
                pstmt.setString( 6, getFQDHNORIPAddressfromMap( map.get( "FQDHN" ) ) );
                pstmt.setString( 7, getFQDHNORIPAddressfromMap( map.get( "IPADDRESS" ) ) );
            } else {
                pstmt.setString( 6, null );
                pstmt.setString( 7, null );
            }
            pstmt.setString( 8, lpc.getOriginatorLPName() );
            pstmt.setString( 9, lpc.getDestinationLPName() );
            pstmt.setString( 10, status );
            // Key usage and extended key usage are stored as the integers built from the
            // certificate's bits; checkCLIDforcertificate later rebuilds bit sets from these
            // columns and getClidDataToCompare matches them exactly in SQL.
            pstmt.setInt( 11, getKeyUsage( cert ) );
            pstmt.setInt( 12, getextKeyUsage( cert ) );
            // The serial is stored in decimal, the same form checkCLIDforcertificate compares
            // against cert.getSerialNumber().toString().
            pstmt.setString( 13, cert.getSerialNumber().toString() );
            // isCertificateRevoked has already thrown if getCRL finds no http URI for this
            // certificate, so url is non-null here and getCRLHost can parse it.
            String url = getCRL( logger, groupID, cert );
            pstmt.setString( 14, url );
            pstmt.setString( 15, getCRLHost( logger, groupID, url ) );
            int rowCount = pstmt.executeUpdate();
            // Anything other than exactly one inserted row is reported as CERT_InsertFail_2,
            // without a cause attached.
            if( rowCount != 1 ) {
                logger.log( groupID, 2, CertMessages.CERT_InsertFail_1, new Object[] {KeyManager.getInstance(), "insertCERTMapping()"} );
                DataAccessException ex = new DataAccessException( CertMessages.CERT_InsertFail_2 );
                throw ex;
            }
        } finally {
            // Null is passed as the connection so only the statement goes to the cleanup helper;
            // the caller keeps and frees the connection.
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, null, true, error );
        }
    }

    /**
     * Throws when the certificate's notBefore lies after the current time, so a certificate whose
     * validity has not begun is refused; one whose validity has begun returns normally whatever
     * its notAfter. The message carries both the current and the start date.
     */
    public void isCertificateValid(final X509Certificate cert) throws DataAccessException {
        final String METHOD_NAME = "isCertificateValid()";
        StringBuffer errorBuf = new StringBuffer();
        Date startDate = cert.getNotBefore();
        Date currDate = new Date();
        boolean isCertValid = startDate.after( currDate );
        if( isCertValid ) {
            errorBuf.append( CertMessages.KeyManager_CheckDate );
            errorBuf.append( CertMessages.KeyManager_CurrentDate + currDate.toString() + CertMessages.KeyManager_StartDate + startDate.toString() );
            throw new DataAccessException( errorBuf.toString(), KeyManager.getInstance(), METHOD_NAME );
        }
    }

    /**
     * Throws when notAfter lies before the current time; a notAfter equal to the current
     * millisecond still passes. The message carries both the current and the end date.
     */
    public void isCertificateExpired(final X509Certificate cert) throws DataAccessException {
        final String METHOD_NAME = "isCertificateExpired()";
        StringBuffer errorBuf = new StringBuffer();
        Date endDate = cert.getNotAfter();
        Date currDate = new Date();
        boolean isCertExpired = endDate.before( currDate );
        if( isCertExpired ) {
            errorBuf.append( CertMessages.KeyManager_ExpireDate );
            errorBuf.append( CertMessages.KeyManager_CurrentDate + currDate.toString() + CertMessages.KeyManager_EndDate + endDate.toString() );
            throw new DataAccessException( errorBuf.toString(), KeyManager.getInstance(), METHOD_NAME );
        }
    }

    /**
     * Adds one OFTP_TSL_INFO row holding the TSP trade name, the certificate id and the update
     * time, on its own pooled connection; the date keeps its milliseconds through Timestamp. A row
     * count other than one becomes CERT_InsertFail_TSL2.
     */
    public void insertOFTPTSLINFO(final IAudit logger, final String groupID, final String objectId, final String tspName, final Date date) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "insertOFTPTSLINFO()";
        boolean error = false;
        try {
            con = JDBCService.getConnection( DB_POOL );
            Timestamp ts = new Timestamp( date.getTime() );
            pstmt = con.prepareStatement( "INSERT INTO OFTP_TSL_INFO (TSL_TSP_TRADE_NAME,CERT_ID,TSL_UPDATE_TIME) VALUES (?,?,?)" );
            pstmt.clearParameters();
            pstmt.setString( 1, tspName );
            pstmt.setString( 2, objectId );
            pstmt.setTimestamp( 3, ts );
            int rowCount = pstmt.executeUpdate();
            if( rowCount != 1 ) {
                logger.log( groupID, 2, CertMessages.CERT_InsertFail_TSL1, new Object[] {KeyManager.getInstance(), "insertOFTPTSLINFO()"} );
                DataAccessException ex = new DataAccessException( CertMessages.CERT_InsertFail_TSL2 );
                throw ex;
            }
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "insertOFTPTSLINFO()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_InsertFail_TSL2, KeyManager.getInstance(), "insertOFTPTSLINFO()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /**
     * Object ids for new mapping rows come from SecurityUtil.createGUID; insertCERTMapping is the
     * caller in this class.
     */
    public String genNewObjectID() {
        return SecurityUtil.createGUID();
    }

    /**
     * Returns every CERT_ID in OFTP_TSL_INFO in the order the database yields them, duplicates and
     * nulls included, or an empty list when the table is empty; SQL errors become
     * CERT_GetCertIds_Fail.
     */
    public ArrayList<String> getCertIdsOftpTslInfo(final IAudit logger, final String groupID) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ArrayList<String> certIds = new ArrayList<String>();
        boolean error = false;
        final String METHOD_NAME = "getCertIdsOftpTslInfo()";
        ResultSet rs = null;
        try {
            con = JDBCService.getConnection( DB_POOL );
            pstmt = con.prepareStatement( "SELECT CERT_ID FROM OFTP_TSL_INFO" );
            pstmt.clearParameters();
            rs = pstmt.executeQuery();
            while( rs.next() ) {
                certIds.add( rs.getString( "CERT_ID" ) );
            }
        } catch( SQLException e ) {
            logger.log( groupID, 2, CertMessages.CERT_ResultSet_Fail, new Object[] {KeyManager.getInstance(), "getCertIdsOftpTslInfo()"} );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_GetCertIds_Fail, KeyManager.getInstance(), "getCertIdsOftpTslInfo()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            try {
                if( rs != null )
                    rs.close();
            } catch( SQLException e ) {
                logger.log( groupID, 2, e, KeyManager.getInstance(), "getCertIdsOftpTslInfo()" );
            }
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
        return certIds;
    }

    /**
     * For each given id, removes its OFTP_TSL_INFO row and then the matching CA store entry
     * through CertificateInfoBase.deleteFromLocalDB on the same connection. An empty list is
     * refused with CERT_NoIds, and processing stops at the first id whose delete does not hit
     * exactly one row.
     */
    public void deleteTslEntriesFromSI(final IAudit logger, final String groupID, final ArrayList<String> objectIdList) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "deleteTslEntries()";
        boolean error = false;
        try {
            con = JDBCService.getConnection( DB_POOL );
            // The empty-list check comes after the connection is taken, so the connection is still
            // handed to the cleanup in finally.
            if( objectIdList.isEmpty() ) {
                logger.log( groupID, 2, CertMessages.CERT_NoIdsToDelete, new Object[] {KeyManager.getInstance(), "deleteTslEntries()"} );
                DataAccessException ex = new DataAccessException( CertMessages.CERT_NoIds );
                throw ex;
            }
            for( Iterator<String> it = objectIdList.iterator(); it.hasNext(); ) {
                String idToDelete = it.next();
                // The id is bound as a LIKE pattern, so an id containing neither % nor _ matches
                // only itself.
                pstmt = con.prepareStatement( "DELETE FROM  OFTP_TSL_INFO WHERE CERT_ID LIKE ? " );
                pstmt.clearParameters();
                pstmt.setString( 1, idToDelete );
                int deleteCount = pstmt.executeUpdate();
                // A pattern that hits no row, or several, aborts the call at that id; ids before
                // it have already been processed.
                if( deleteCount != 1 ) {
                    logger.log( groupID, 2, CertMessages.CERT_FailedTSLEntryDelete1, new Object[] {KeyManager.getInstance(), "deleteTslEntries()"} );
                    DataAccessException ex = new DataAccessException( CertMessages.CERT_FailedTSLEntryDelete2 );
                    throw ex;
                }
                // Closing here lets the next iteration prepare a fresh statement; the last
                // statement is also passed to the cleanup in finally.
                pstmt.close();
                // The store entry is deleted only after its TSL row was found and deleted, so an
                // id without a TSL row never reaches the CA table delete.
                CertificateInfoBase.deleteFromLocalDB( idToDelete, con, null, null, null, null, "CA_CERT_INFO", "RAW_CA_CERTIFICATE" );
            }
        } catch( SQLException e ) {
            logger.log( groupID, 2, CertMessages.CERT_FailedTSLEntryDelete1, new Object[] {KeyManager.getInstance(), "deleteTslEntries()"} );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_FailedTSLEntryDelete2, KeyManager.getInstance(), "deleteTslEntries()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /**
     * Returns the first non-null TSL_UPDATE_TIME in the order the database yields rows, since the
     * query has no ORDER BY; null when the table is empty or every value is null.
     */
    public Timestamp getDateFromOftpTslInfo(final IAudit logger, final String groupID) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        Timestamp dateTime = null;
        boolean error = false;
        final String METHOD_NAME = "getDateFromOftpTslInfo()";
        ResultSet rs = null;
        try {
            con = JDBCService.getConnection( DB_POOL );
            pstmt = con.prepareStatement( "select TSL_UPDATE_TIME from OFTP_TSL_INFO" );
            pstmt.clearParameters();
            rs = pstmt.executeQuery();
            while( rs.next() ) {
                dateTime = rs.getTimestamp( "TSL_UPDATE_TIME" );
                if( dateTime != null ) {
                    break;
                }
            }
        } catch( SQLException e ) {
            logger.log( groupID, 2, CertMessages.CERT_DateTimeTSLFail1, new Object[] {KeyManager.getInstance(), "getDateFromOftpTslInfo()"} );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_DateTimeTSLFail2, KeyManager.getInstance(), "getDateFromOftpTslInfo()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            try {
                if( rs != null )
                    rs.close();
            } catch( SQLException e ) {
                logger.log( groupID, 2, e, KeyManager.getInstance(), "getDateFromOftpTslInfo()" );
            }
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
        return dateTime;
    }

    /**
     * Sets CERT_STATUS on the row carrying eventID; zero or several matching rows are reported as
     * CERT_UpdateFail_2 with the event id.
     */
    public void updateCERTMapping(final IAudit logger, final String groupID, final long eventID, final String status) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "updateCERTMapping()";
        boolean error = false;
        try {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "EVENT ID = " + eventID} );
            }
            con = JDBCService.getConnection( DB_POOL );
            pstmt = con.prepareStatement( "UPDATE CERTIFICATE_MAPPING SET CERT_STATUS=? WHERE EVENT_ID=?" );
            pstmt.clearParameters();
            pstmt.setString( 1, status );
            pstmt.setLong( 2, eventID );
            int rowCount = pstmt.executeUpdate();
            if( rowCount != 1 ) {
                logger.log( groupID, 2, CertMessages.CERT_UpdateFail_1, new Object[] {KeyManager.getInstance(), "updateCERTMapping()", eventID, Integer.toString( rowCount )} );
                DataAccessException ex = new DataAccessException( CertMessages.CERT_UpdateFail_2, new Object[] {eventID} );
                throw ex;
            }
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "updateCERTMapping()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_UpdateFail_2, new Object[] {eventID}, KeyManager.getInstance(), "updateCERTMapping()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /**
     * Completes a mapping row still in status NONE once its certificate has been stored: writes
     * the store ids, event, partner names, status, serial and CRL data, and writes ISSUER only
     * when the row had none. Exactly one row with the given OBJECT_ID and status NONE must match,
     * otherwise DataAccessException.
     */
    public void updateCERTMappingForValidCLID(final IAudit logger, final String groupID, final CertificateInfoBase trustedCert, final CertificateInfoBase caCert, final LogicalPartnerContract lpc, final long eventID, final String status,
        final com.obbenor.woodstock.services.oftp.cert.utils.CertificateMappingDATA certDATA) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "updateCERTMappingForValidCLID()";
        boolean error = false;
        String trustedObjectID = null;
        String caObjectID = null;
        try {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "EVENT ID = " + eventID} );
            }
            String issuer = "";
            String serial = "";
            // The trusted certificate, when given, supplies issuer and serial; otherwise caCert
            // must supply them.
            if( trustedCert != null ) {
                trustedObjectID = trustedCert.getObjectID();
                issuer = trustedCert.getNormalizedIssuerRDN();
                serial = trustedCert.getIssuerSerial().toString();
            } else {
                caObjectID = caCert.getObjectID();
                issuer = caCert.getNormalizedIssuerRDN();
                serial = caCert.getIssuerSerial().toString();
            }
            // With both certificates the CA id is added as well, while issuer and serial stay
            // those of the trusted one.
            if( trustedCert != null && caCert != null ) {
                trustedObjectID = trustedCert.getObjectID();
                caObjectID = caCert.getObjectID();
            }
            con = JDBCService.getConnection( DB_POOL );
            // certDATA.getISSUER() is the row's ISSUER as read by checkCLIDforcertificate; when it
            // is null the first statement also fills ISSUER with the new certificate's normalized
            // issuer, otherwise the second one leaves ISSUER untouched. Parameter positions differ
            // by one between the two statements.
            if( certDATA.getISSUER() == null ) {
                pstmt = con.prepareStatement( "UPDATE CERTIFICATE_MAPPING SET CERT_ID=?, CA_CERT_ID=?, EVENT_ID=?, ISSUER=?, CERT_ORIGINATOR=?, CERT_DESTINATION=?, CERT_STATUS=?, CERT_SERIAL=?, CRL_URL=?, CRL_HOST=? WHERE OBJECT_ID=? AND CERT_STATUS='NONE'" );
                pstmt.clearParameters();
                pstmt.setString( 1, trustedObjectID );
                pstmt.setString( 2, caObjectID );
                pstmt.setLong( 3, eventID );
                pstmt.setString( 4, issuer );
                pstmt.setString( 5, lpc.getOriginatorLPName() );
                pstmt.setString( 6, lpc.getDestinationLPName() );
                pstmt.setString( 7, status );
                pstmt.setString( 8, serial );
                pstmt.setString( 9, certDATA.getCRL_URL() );
                // The host part of the CRL URL goes into CRL_HOST; a URL that does not parse as a
                // URI aborts with CERT_URISYNTAX from getCRLHost.
                pstmt.setString( 10, getCRLHost( logger, groupID, certDATA.getCRL_URL() ) );
                pstmt.setString( 11, certDATA.getOBJECT_ID() );
            } else {
                pstmt = con.prepareStatement( "UPDATE CERTIFICATE_MAPPING SET CERT_ID=?, CA_CERT_ID=?, EVENT_ID=?, CERT_ORIGINATOR=?, CERT_DESTINATION=?, CERT_STATUS=?, CERT_SERIAL=?, CRL_URL=?, CRL_HOST=? WHERE OBJECT_ID=? AND CERT_STATUS='NONE'" );
                pstmt.clearParameters();
                pstmt.setString( 1, trustedObjectID );
                pstmt.setString( 2, caObjectID );
                pstmt.setLong( 3, eventID );
                pstmt.setString( 4, lpc.getOriginatorLPName() );
                pstmt.setString( 5, lpc.getDestinationLPName() );
                pstmt.setString( 6, status );
                pstmt.setString( 7, serial );
                pstmt.setString( 8, certDATA.getCRL_URL() );
                pstmt.setString( 9, getCRLHost( logger, groupID, certDATA.getCRL_URL() ) );
                pstmt.setString( 10, certDATA.getOBJECT_ID() );
            }
            int rowCount = pstmt.executeUpdate();
            // Because of the CERT_STATUS='NONE' condition, a row already completed by an earlier
            // call matches nothing and is reported as an update failure.
            if( rowCount != 1 ) {
                logger.log( groupID, 2, CertMessages.CERT_UpdateFail_1, new Object[] {KeyManager.getInstance(), "updateCERTMappingForValidCLID()", certDATA.getOBJECT_ID(), Integer.toString( rowCount )} );
                DataAccessException ex = new DataAccessException( CertMessages.CERT_UpdateFail_2, new Object[] {certDATA.getOBJECT_ID()} );
                throw ex;
            }
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "updateCERTMappingForValidCLID()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_UpdateFail_2, new Object[] {certDATA.getOBJECT_ID()}, KeyManager.getInstance(), "updateCERTMappingForValidCLID()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /**
     * Scans every mapping row in status RECEIVED, REVOKED or NONE and returns data for the first
     * row, in database order, whose identity data matches the certificate. A NONE row yields data
     * for filling that row; a RECEIVED or REVOKED row of the same partner pair with a different
     * serial and no successor yields rollover data, or replacement data when operationName is
     * ODETTE_CERTIFICATE_REPLACE. Returns null when no row qualifies. The rollover and replacement
     * paths change stored data before returning, so the method is not read-only.
     */
    public com.obbenor.woodstock.services.oftp.cert.utils.CertificateMappingDATA checkCLIDforcertificate(final IAudit logger, final String groupID, final X509Certificate cert, final String operationName, final String destinationLPName, final String originatorLPName)
            throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "checkCLIDforcertificate()";
        boolean error = false;
        ResultSet rs = null;
        String SUBJECT = null;
        String ISSUER = null;
        String FQDHN = null;
        String IP_ADDRESS = null;
        String SERIAL = null;
        String CERT_DESTINATION = null;
        String NEXT_CERT_ID = null;
        String CERT_ORIGINATOR = null;
        try {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "Cert SubjectDN = " + cert.getSubjectDN()} );
            }
            con = JDBCService.getConnection( DB_POOL );
            // No partner filter in SQL: the partner pair is checked in Java for the rollover and
            // replacement path only, so a matching NONE row of any partner pair is accepted.
            String sql = "SELECT * FROM CERTIFICATE_MAPPING WHERE (CERT_STATUS='RECEIVED' or CERT_STATUS='REVOKED' or CERT_STATUS='NONE')";
            if( logger.isDebug() ) {
                logger.log( groupID, 64, "", new Object[] {METHOD_NAME, "Query = " + sql} );
            }
            pstmt = con.prepareStatement( sql );
            rs = pstmt.executeQuery();
            int recCount = 0;
            int count = 0;
            int invalidCount = 0;
            com.obbenor.woodstock.services.oftp.cert.utils.CertificateMappingDATA reccertDATA = null;
            com.obbenor.woodstock.services.oftp.cert.utils.CertificateMappingDATA clidCertDATA = null;
            while( rs.next() ) {
                SUBJECT = rs.getString( "SUBJECT" );
                ISSUER = rs.getString( "ISSUER" );
                FQDHN = rs.getString( "FQDHN" );
                IP_ADDRESS = rs.getString( "IP_ADDRESS" );
                SERIAL = rs.getString( "CERT_SERIAL" );
                int KEY_USAGE = rs.getInt( "KEY_USAGE" );
                int EXTENDED_KEY_USAGE = rs.getInt( "EXTENDED_KEY_USAGE" );
                CERT_DESTINATION = rs.getString( "CERT_DESTINATION" );
                CERT_ORIGINATOR = rs.getString( "CERT_ORIGINATOR" );
                NEXT_CERT_ID = rs.getString( "NEXT_CERT_ID" );
                // compare the CLID data of this row with the certificate
                boolean clidCheck = compareCLIDData( logger, groupID, SUBJECT, ISSUER, FQDHN, IP_ADDRESS, KEY_USAGE, EXTENDED_KEY_USAGE, cert, null );
                // Rows with a null CERT_SERIAL skip straight to the NONE test below.
                if( SERIAL != null ) {
                    // only rows of the same originator and destination are candidates for rollover or replacement
                    if( destinationLPName.equalsIgnoreCase( CERT_DESTINATION ) && originatorLPName.equalsIgnoreCase( CERT_ORIGINATOR ) ) {
                        // A matching row with a different serial holds the current certificate of
                        // that identity, and the incoming one is treated as its successor.
                        if( clidCheck && !SERIAL.equals( cert.getSerialNumber().toString() ) ) {
                            if( rs.getString( "CERT_STATUS" ).equals( "RECEIVED" ) || rs.getString( "CERT_STATUS" ).equals( "REVOKED" ) ) {
                                // NEXT_CERT_ID null means this row ends its chain; a row that
                                // already points at a successor is passed over.
                                if( NEXT_CERT_ID == null ) {
                                    recCount++;
                                    reccertDATA = new com.obbenor.woodstock.services.oftp.cert.utils.CertificateMappingDATA();
                                    reccertDATA.setSUBJECT( rs.getString( "SUBJECT" ) );
                                    reccertDATA.setISSUER( rs.getString( "ISSUER" ) );
                                    reccertDATA.setFQDHN( rs.getString( "FQDHN" ) );
                                    reccertDATA.setIP_ADDRESS( rs.getString( "IP_ADDRESS" ) );
                                    reccertDATA.setKEY_USAGE( rs.getInt( "KEY_USAGE" ) );
                                    reccertDATA.setEXTENDED_KEY_USAGE( rs.getInt( "EXTENDED_KEY_USAGE" ) );
                                    // The CRL URL is taken from the incoming certificate, not from
                                    // the row.
                                    reccertDATA.setCRL_URL( getCRL( logger, groupID, cert ) );
                                    reccertDATA.setCERT_REPOSITORY_NAME( rs.getString( "CERT_REPOSITORY_NAME" ) );
                                    // Rollover path. The new name keeps the row's name up to its
                                    // first hyphen and appends the new serial: current row
                                    // PARTNER-100 and incoming serial 200 give PARTNER-200.
                                    if( !operationName.equals( "ODETTE_CERTIFICATE_REPLACE" ) ) {
                                        String currentCertName = rs.getString( "OBJECT_ID" );
                                        // Looks for a RECEIVED row whose NEXT_CERT_ID names this
                                        // row, i.e. a predecessor still kept in the chain.
                                        String associatedCertName = getOldAssociatedCertificateName( logger, groupID, currentCertName, true );
                                        // With a predecessor P, this row C is deleted at once and
                                        // P becomes PREV_CERT_ID; when the data is then passed to
                                        // insertCERTForRollover, the new row is inserted and
                                        // updatePrevCertInfo points P's NEXT_CERT_ID at it,
                                        // putting the new certificate in C's place.
                                        if( associatedCertName != null ) {
                                            reccertDATA.setPREV_CERT_ID( associatedCertName );
                                            // In this branch the current name is cut at its first
                                            // hyphen, so it has to contain one; PARTNER-100 with
                                            // serial 200 again gives PARTNER-200.
                                            reccertDATA.setOBJECT_ID( currentCertName.substring( 0, currentCertName.indexOf( "-" ) ) + "-" + cert.getSerialNumber() );
                                            // The deletion runs on its own connection while this
                                            // scan's result set is still open.
                                            deleteCertificateMetaDatabyObjectID( logger, groupID, currentCertName );
                                        } else {
                                            // Without a predecessor this row itself becomes
                                            // PREV_CERT_ID; a name without a hyphen is used whole,
                                            // so PARTNER and serial 200 give PARTNER-200.
                                            if( currentCertName.contains( "-" ) ) {
                                                currentCertName = currentCertName.substring( 0, currentCertName.indexOf( "-" ) );
                                            }
                                            reccertDATA.setPREV_CERT_ID( rs.getString( "OBJECT_ID" ) );
                                            reccertDATA.setOBJECT_ID( currentCertName + "-" + cert.getSerialNumber() );
                                        }
                                        reccertDATA.setCERT_STATUS( "ROLLOVER" );
                                    } else {
                                        // Replacement path: the returned data carries status
                                        // REVOKED and the existing name and store ids;
                                        // replacePubCert later stores the new certificate and
                                        // renames the row.
                                        String currentCertName = rs.getString( "OBJECT_ID" );
                                        String associatedCertName = getOldAssociatedCertificateName( logger, groupID, currentCertName, true );
                                        // With a predecessor, this row's store entries are renamed
                                        // with the _revoked suffix and given status 1, and the
                                        // returned data takes the predecessor's OBJECT_ID and
                                        // store ids with this row as PREV_CERT_ID, so
                                        // replacePubCert rebuilds on the predecessor's row and
                                        // deletes this one.
                                        if( associatedCertName != null ) {
                                            if( rs.getString( "CERT_ID" ) != null ) {
                                                updateRevokeCertName( logger, groupID, currentCertName + "" + "_revoked", rs.getString( "CERT_ID" ), OftpCertificateType.TRUSTED );
                                            }
                                            if( rs.getString( "CA_CERT_ID" ) != null ) {
                                                updateRevokeCertName( logger, groupID, currentCertName + "" + "_revoked", rs.getString( "CA_CERT_ID" ), OftpCertificateType.CA );
                                            }
                                            CertificateMappingDATA associatedCertMappingData = getCERTMAPPINGForObjectID( logger, groupID, associatedCertName );
                                            // A predecessor name with no mapping row behind it
                                            // aborts the whole check.
                                            if( associatedCertMappingData == null )
                                                throw new DataAccessException( "Unable to get the Certificate mapping data for the CLID name : " + associatedCertName );
                                            reccertDATA.setOBJECT_ID( associatedCertMappingData.getOBJECT_ID() );
                                            reccertDATA.setCERT_STATUS( "REVOKED" );
                                            reccertDATA.setCERT_ID( associatedCertMappingData.getCERT_ID() );
                                            reccertDATA.setCA_CERT_ID( associatedCertMappingData.getCA_CERT_ID() );
                                            reccertDATA.setPREV_CERT_ID( currentCertName );
                                        } else {
                                            // No predecessor: the row's own name and store ids are
                                            // returned for replacement.
                                            reccertDATA.setOBJECT_ID( rs.getString( "OBJECT_ID" ) );
                                            reccertDATA.setCERT_STATUS( "REVOKED" );
                                            reccertDATA.setCERT_ID( rs.getString( "CERT_ID" ) );
                                            reccertDATA.setCA_CERT_ID( rs.getString( "CA_CERT_ID" ) );
                                        }
                                    }
                                    // The first qualifying row ends the scan; rows after it are
                                    // not examined.
                                    return reccertDATA;
                                }
                            }
                        }
                        // Same identity and same serial in status RECEIVED means this certificate
                        // is already mapped; such rows are only counted for the debug log.
                        if( clidCheck && SERIAL.equals( cert.getSerialNumber().toString() ) ) {
                            if( rs.getString( "CERT_STATUS" ).equals( "RECEIVED" ) ) {
                                invalidCount++;
                            }
                        }
                    }
                }
                // Tested for every row, with or without serial and for any partner pair; a NONE
                // row returns only its name, issuer, repository name and the incoming
                // certificate's CRL URL, leaving store ids and PREV_CERT_ID null.
                if( clidCheck && rs.getString( "CERT_STATUS" ).equals( "NONE" ) ) {
                    count++;
                    clidCertDATA = new com.obbenor.woodstock.services.oftp.cert.utils.CertificateMappingDATA();
                    clidCertDATA.setOBJECT_ID( rs.getString( "OBJECT_ID" ) );
                    clidCertDATA.setCERT_STATUS( "NONE" );
                    clidCertDATA.setCRL_URL( getCRL( logger, groupID, cert ) );
                    clidCertDATA.setCERT_REPOSITORY_NAME( rs.getString( "CERT_REPOSITORY_NAME" ) );
                    clidCertDATA.setISSUER( rs.getString( "ISSUER" ) );
                    // Returned even if earlier rows were counted above; rows after it are not
                    // examined.
                    return clidCertDATA;
                }
            }
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_COMPARECLID, new Object[] {METHOD_NAME, recCount, invalidCount, count} );
            }
            // Both outcomes return null; the counters only affect what is logged.
            if( invalidCount > 0 ) {
                logger.log( groupID, 64, CertMessages.CERT_SelectCLIDFail );
                return null;
            }
            logger.log( groupID, 64, CertMessages.CERT_SelectCLIDFail );
            return null;
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "checkCLIDforcertificate()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_SelectFail, KeyManager.getInstance(), "checkCLIDforcertificate()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } catch( CertificateParsingException e ) {
            // Raised while reading the certificate's alternative names or extended key usage
            // during comparison.
            logger.log( groupID, 2, e, KeyManager.getInstance(), "checkCLIDforcertificate()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_Parsing, KeyManager.getInstance(), "checkCLIDforcertificate()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } catch( IOException e ) {
            // Comes from getCRL decoding the CRL distribution point extension of the certificate.
            logger.log( groupID, 2, e, KeyManager.getInstance(), "checkCLIDforcertificate()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_CRL_DECODE, new Object[] {cert.getIssuerDN()}, KeyManager.getInstance(), "checkCLIDforcertificate()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            try {
                if( rs != null ) {
                    rs.close();
                }
            } catch( SQLException e ) {
                logger.log( groupID, 2, e, KeyManager.getInstance(), "checkCLIDforcertificate()" );
            }
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /**
     * Returns the mapping row with the given OBJECT_ID as CertificateMappingDATA, or null when
     * there is none; NEXT_CERT_ID, serial and event id are not copied into it.
     */
    public CertificateMappingDATA getCERTMAPPINGForObjectID(final IAudit logger, final String groupID, final String associatedCertName) throws DataAccessException {
        final String METHOD_NAME = "getCERTMAPPINGForObjectID()";
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean error = false;
        try {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, associatedCertName} );
            }
            con = JDBCService.getConnection( DB_POOL );
            pstmt = con.prepareStatement( "SELECT * FROM CERTIFICATE_MAPPING WHERE OBJECT_ID=?" );
            pstmt.clearParameters();
            pstmt.setString( 1, associatedCertName );
            rs = pstmt.executeQuery();
            CertificateMappingDATA clidCertDATA = null;
            // Only the first row is read if several share the OBJECT_ID.
            if( rs.next() ) {
                clidCertDATA = new CertificateMappingDATA();
                clidCertDATA.setOBJECT_ID( rs.getString( "OBJECT_ID" ) );
                clidCertDATA.setCERT_STATUS( rs.getString( "CERT_STATUS" ) );
                clidCertDATA.setCERT_ID( rs.getString( "CERT_ID" ) );
                clidCertDATA.setCA_CERT_ID( rs.getString( "CA_CERT_ID" ) );
                clidCertDATA.setSUBJECT( rs.getString( "SUBJECT" ) );
                clidCertDATA.setISSUER( rs.getString( "ISSUER" ) );
                clidCertDATA.setFQDHN( rs.getString( "FQDHN" ) );
                clidCertDATA.setIP_ADDRESS( rs.getString( "IP_ADDRESS" ) );
                clidCertDATA.setKEY_USAGE( rs.getInt( "KEY_USAGE" ) );
                clidCertDATA.setEXTENDED_KEY_USAGE( rs.getInt( "EXTENDED_KEY_USAGE" ) );
                clidCertDATA.setCRL_URL( rs.getString( "CRL_URL" ) );
                clidCertDATA.setCERT_REPOSITORY_NAME( rs.getString( "CERT_REPOSITORY_NAME" ) );
            } else {
                return null;
            }
            return clidCertDATA;
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "getCERTMAPPINGForObjectID()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_DELETEREVOKE, new Object[] {associatedCertName}, KeyManager.getInstance(), "getCERTMAPPINGForObjectID()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, false, error );
        }
    }

    /**
     * Inserts the mapping row for a rolled-over certificate under certDATA's OBJECT_ID and then,
     * on the same connection, links the predecessor named by PREV_CERT_ID to it through
     * updatePrevCertInfo. Which identity column is written depends on the first non-null of
     * certDATA's SUBJECT, FQDHN and IP_ADDRESS; when all three are null nothing is written and no
     * error is raised.
     */
    public void insertCERTForRollover(final IAudit logger, final String groupID, final CertificateInfoBase cert, final CertificateInfoBase caCert, final LogicalPartnerContract lpc, final long eventID, final String status, final com.obbenor.woodstock.services.oftp.cert.utils.CertificateMappingDATA certDATA)
            throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "insertCERTForRollover()";
        boolean error = false;
        String trustedObjectID = null;
        String caObjectID = null;
        try {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "LPC=" + lpc.getLogicalPartnerContractName()} );
            }
            // Store ids and serial come from the stored certificates as in
            // updateCERTMappingForValidCLID, the trusted certificate taking precedence for the
            // serial.
            String issuer = "";
            String serial = "";
            if( cert != null ) {
                trustedObjectID = cert.getObjectID();
                issuer = cert.getNormalizedIssuerRDN();
                serial = cert.getIssuerSerial().toString();
            } else {
                caObjectID = caCert.getObjectID();
                issuer = caCert.getNormalizedIssuerRDN();
                serial = caCert.getIssuerSerial().toString();
            }
            if( cert != null && caCert != null ) {
                trustedObjectID = cert.getObjectID();
                caObjectID = caCert.getObjectID();
            }
            con = JDBCService.getConnection( DB_POOL );
            // Subject-based rows carry SUBJECT and ISSUER from certDATA; key usage values are
            // copied from the old row as read by checkCLIDforcertificate, so the new row keeps the
            // old identity data.
            if( certDATA.getSUBJECT() != null ) {
                if( logger.isDebug() ) {
                    logger.log( groupID, 64, CertMessages.KeyManager_QUERY_SUBJECT, new Object[] {certDATA.getSUBJECT()} );
                }
                pstmt = con.prepareStatement( "INSERT INTO CERTIFICATE_MAPPING (OBJECT_ID, CERT_ID, CA_CERT_ID, EVENT_ID, SUBJECT, ISSUER, CERT_ORIGINATOR, CERT_DESTINATION, CERT_STATUS, KEY_USAGE, EXTENDED_KEY_USAGE, CERT_SERIAL, CRL_URL, CRL_HOST, CERT_REPOSITORY_NAME) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)" );
                pstmt.clearParameters();
                pstmt.setString( 1, certDATA.getOBJECT_ID() );
                pstmt.setString( 2, trustedObjectID );
                pstmt.setString( 3, caObjectID );
                pstmt.setLong( 4, eventID );
                pstmt.setString( 5, certDATA.getSUBJECT() );
                pstmt.setString( 6, certDATA.getISSUER() );
                pstmt.setString( 7, lpc.getOriginatorLPName() );
                pstmt.setString( 8, lpc.getDestinationLPName() );
                pstmt.setString( 9, status );
                pstmt.setInt( 10, certDATA.getKEY_USAGE() );
                pstmt.setInt( 11, certDATA.getEXTENDED_KEY_USAGE() );
                pstmt.setString( 12, serial );
                pstmt.setString( 13, certDATA.getCRL_URL() );
                pstmt.setString( 14, getCRLHost( logger, groupID, certDATA.getCRL_URL() ) );
                pstmt.setString( 15, certDATA.getCERT_REPOSITORY_NAME() );
                int rowCount = pstmt.executeUpdate();
                // The statement is closed before updatePrevCertInfo prepares its own on this
                // connection.
                pstmt.close();
                if( rowCount != 1 ) {
                    logger.log( groupID, 2, CertMessages.CERT_InsertFail_1, new Object[] {KeyManager.getInstance(), "insertCERTForRollover()"} );
                    DataAccessException ex = new DataAccessException( CertMessages.CERT_InsertFail_2 );
                    throw ex;
                }
                // Linking happens only after the insert succeeded with exactly one row, so a
                // failed insert leaves the predecessor's NEXT_CERT_ID as it was.
                updatePrevCertInfo( logger, groupID, certDATA, con );
            } else if( certDATA.getFQDHN() != null ) {
                // FQDHN-based rows store the comma-joined DNS name list as it was in the old row.
                if( logger.isDebug() ) {
                    logger.log( groupID, 64, CertMessages.KeyManager_QUERY_FQDHN, new Object[] {certDATA.getFQDHN()} );
                }
                pstmt = con.prepareStatement( "INSERT INTO CERTIFICATE_MAPPING (OBJECT_ID, CERT_ID, CA_CERT_ID, EVENT_ID, ISSUER, FQDHN, CERT_ORIGINATOR, CERT_DESTINATION, CERT_STATUS, KEY_USAGE, EXTENDED_KEY_USAGE, CERT_SERIAL, CRL_URL, CRL_HOST, CERT_REPOSITORY_NAME) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)" );
                pstmt.clearParameters();
                pstmt.setString( 1, certDATA.getOBJECT_ID() );
                pstmt.setString( 2, trustedObjectID );
                pstmt.setString( 3, caObjectID );
                pstmt.setLong( 4, eventID );
                pstmt.setString( 5, certDATA.getISSUER() );
                pstmt.setString( 6, certDATA.getFQDHN() );
                pstmt.setString( 7, lpc.getOriginatorLPName() );
                pstmt.setString( 8, lpc.getDestinationLPName() );
                pstmt.setString( 9, status );
                pstmt.setInt( 10, certDATA.getKEY_USAGE() );
                pstmt.setInt( 11, certDATA.getEXTENDED_KEY_USAGE() );
                pstmt.setString( 12, serial );
                pstmt.setString( 13, certDATA.getCRL_URL() );
                pstmt.setString( 14, getCRLHost( logger, groupID, certDATA.getCRL_URL() ) );
                pstmt.setString( 15, certDATA.getCERT_REPOSITORY_NAME() );
                int rowCount = pstmt.executeUpdate();
                pstmt.close();
                if( rowCount != 1 ) {
                    logger.log( groupID, 2, CertMessages.CERT_InsertFail_1, new Object[] {KeyManager.getInstance(), "insertCERTForRollover()"} );
                    DataAccessException ex = new DataAccessException( CertMessages.CERT_InsertFail_2 );
                    throw ex;
                }
                updatePrevCertInfo( logger, groupID, certDATA, con );
            } else if( certDATA.getIP_ADDRESS() != null ) {
                // Last choice, an IP-based row; reached only when both SUBJECT and FQDHN are null.
                if( logger.isDebug() ) {
                    logger.log( groupID, 64, CertMessages.KeyManager_QUERY_IP_ADDRESS, new Object[] {certDATA.getIP_ADDRESS()} );
                }
                pstmt = con.prepareStatement( "INSERT INTO CERTIFICATE_MAPPING (OBJECT_ID, CERT_ID, CA_CERT_ID, EVENT_ID, ISSUER, IP_ADDRESS, CERT_ORIGINATOR, CERT_DESTINATION, CERT_STATUS, KEY_USAGE, EXTENDED_KEY_USAGE, CERT_SERIAL, CRL_URL, CRL_HOST, CERT_REPOSITORY_NAME) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)" );
                pstmt.clearParameters();
                pstmt.setString( 1, certDATA.getOBJECT_ID() );
                pstmt.setString( 2, trustedObjectID );
                pstmt.setString( 3, caObjectID );
                pstmt.setLong( 4, eventID );
                pstmt.setString( 5, certDATA.getISSUER() );
                pstmt.setString( 6, certDATA.getIP_ADDRESS() );
                pstmt.setString( 7, lpc.getOriginatorLPName() );
                pstmt.setString( 8, lpc.getDestinationLPName() );
                pstmt.setString( 9, status );
                pstmt.setInt( 10, certDATA.getKEY_USAGE() );
                pstmt.setInt( 11, certDATA.getEXTENDED_KEY_USAGE() );
                pstmt.setString( 12, serial );
                pstmt.setString( 13, certDATA.getCRL_URL() );
                pstmt.setString( 14, getCRLHost( logger, groupID, certDATA.getCRL_URL() ) );
                pstmt.setString( 15, certDATA.getCERT_REPOSITORY_NAME() );
                int rowCount = pstmt.executeUpdate();
                pstmt.close();
                if( rowCount != 1 ) {
                    logger.log( groupID, 2, CertMessages.CERT_InsertFail_1, new Object[] {KeyManager.getInstance(), "insertCERTForRollover()"} );
                    DataAccessException ex = new DataAccessException( CertMessages.CERT_InsertFail_2 );
                    throw ex;
                }
                updatePrevCertInfo( logger, groupID, certDATA, con );
            }
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "insertCERTForRollover()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_InsertFail_2, KeyManager.getInstance(), "insertCERTForRollover()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /**
     * Sets NEXT_CERT_ID of the row named by certDATA's PREV_CERT_ID to certDATA's OBJECT_ID,
     * forming the old-to-new link that getNewAssociatedCertificate, getOldAssociatedCertificate
     * and getCertList follow. Exactly one row must change; a null PREV_CERT_ID matches no row
     * under SQL equality and so fails. Runs on the caller's connection, which is passed to the
     * cleanup as null.
     */
    public void updatePrevCertInfo(final IAudit logger, final String groupID, final com.obbenor.woodstock.services.oftp.cert.utils.CertificateMappingDATA certDATA, final Connection con) throws DataAccessException {
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "updatePrevCertInfo()";
        boolean error = false;
        try {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "EVENT ID = " + certDATA.getPREV_CERT_ID()} );
            }
            pstmt = con.prepareStatement( "UPDATE CERTIFICATE_MAPPING SET NEXT_CERT_ID=? WHERE OBJECT_ID=?" );
            pstmt.clearParameters();
            pstmt.setString( 1, certDATA.getOBJECT_ID() );
            pstmt.setString( 2, certDATA.getPREV_CERT_ID() );
            int rowCount = pstmt.executeUpdate();
            if( rowCount != 1 ) {
                logger.log( groupID, 2, CertMessages.CERT_UpdateFail_1, new Object[] {KeyManager.getInstance(), "updatePrevCertInfo()", certDATA.getPREV_CERT_ID(), Integer.toString( rowCount )} );
                DataAccessException ex = new DataAccessException( CertMessages.CERT_UpdateFail_2, new Object[] {certDATA.getPREV_CERT_ID()} );
                throw ex;
            }
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "updatePrevCertInfo()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_UpdateFail_2, new Object[] {certDATA.getPREV_CERT_ID()}, KeyManager.getInstance(), "updatePrevCertInfo()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, null, true, error );
        }
    }

    /**
     * Counts mapping rows for the contract's partner pair in either direction: with originator A
     * and destination B, rows from A to B and from B to A both count. No rows gives
     * ODETTE_CERTIFICATE_REQUEST, one or more gives ODETTE_CERTIFICATE_DELIVER.
     */
    public String getCommandFlagforcertificate(final IAudit logger, final String groupID, final LogicalPartnerContract lpc) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "getCommandFlagforcertificate()";
        boolean error = false;
        ResultSet rs = null;
        int count = 0;
        // Logged before the connection is taken and regardless of the debug setting.
        logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, lpc.getLogicalPartnerContractName()} );
        try {
            con = JDBCService.getConnection( DB_POOL );
            pstmt = con.prepareStatement( "SELECT count(*) FROM CERTIFICATE_MAPPING WHERE (CERT_ORIGINATOR=? and CERT_DESTINATION=?) OR  (CERT_ORIGINATOR=? and CERT_DESTINATION=?)" );
            pstmt.clearParameters();
            pstmt.setString( 1, lpc.getOriginatorLPName() );
            pstmt.setString( 2, lpc.getDestinationLPName() );
            pstmt.setString( 3, lpc.getDestinationLPName() );
            pstmt.setString( 4, lpc.getOriginatorLPName() );
            rs = pstmt.executeQuery();
            // count(*) yields one row, so the loop reads it once.
            while( rs.next() ) {
                count = rs.getInt( 1 );
            }
            return count == 0 ? "ODETTE_CERTIFICATE_REQUEST" : "ODETTE_CERTIFICATE_DELIVER";
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "getCommandFlagforcertificate()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_SelectFail, KeyManager.getInstance(), "getCommandFlagforcertificate()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            try {
                if( rs != null ) {
                    rs.close();
                }
            } catch( SQLException e ) {
                logger.log( groupID, 2, e, KeyManager.getInstance(), "getCommandFlagforcertificate()" );
            }
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    // This method will return the collection of FQDHN and IP address
    public Map<String, List> parseCertSubjectAlternativeName(final IAudit logger, final String groupID, final Collection subAltNames) throws DataAccessException {
        final String METHOD_NAME = "parseCertSubjectAlternativeName()";
        logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "Cert SubjectDN = " + subAltNames} );
        Map<String, List> map = new HashMap<String, List>();
        List<String> fqdhnList = null;
        List<String> ipList = null;
        List list;
        if( subAltNames != null ) {
            fqdhnList = new ArrayList<String>();
            ipList = new ArrayList<String>();
            for( Iterator it = subAltNames.iterator(); it.hasNext(); ) {
                list = (List) it.next();
                // 2 = dNSName
                if( list.get( 0 ).equals( 2 ) ) {
                    logger.log( groupID, 16, CertMessages.KeyManager_DNSNAME, new Object[] {list.get( 1 )} );
                    fqdhnList.add( list.get( 1 ).toString().trim() );
                }
                // 7 = iPAddress
                if( list.get( 0 ).equals( 7 ) ) {
                    logger.log( groupID, 16, CertMessages.KeyManager_IPADDRESS, new Object[] {list.get( 1 )} );
                    ipList.add( list.get( 1 ).toString().trim() );
                }
            }
            if( fqdhnList != null && fqdhnList.size() > 0 ) {
                map.put( "FQDHN", fqdhnList );
            }
            if( ipList != null && ipList.size() > 0 ) {
                map.put( "IPADDRESS", ipList );
            }
        }
        return map;
    }

    // Returns the DNS names of the subject alternative names in upper case
    public List parseCertSubjectAlternativeNametoUppercase(final IAudit logger, final String groupID, final Collection subAltNames) throws DataAccessException {
        // Same walk as parseCertSubjectAlternativeName but keeps only DNS names, upper-cased for
        // case-insensitive comparison in compareCLIDData; null input gives null rather than an
        // empty list.
        final String METHOD_NAME = "parseCertSubjectAlternativeNametoUppercase()";
        logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "Cert SubjectDN = " + subAltNames} );
        List<String> fqdhnList = null;
        List list;
        if( subAltNames != null ) {
            fqdhnList = new ArrayList<String>();
            for( Iterator it = subAltNames.iterator(); it.hasNext(); ) {
                list = (List) it.next();
                if( list.get( 0 ).equals( 2 ) ) {
                    logger.log( groupID, 16, CertMessages.KeyManager_DNSNAME, new Object[] {list.get( 1 )} );
                    fqdhnList.add( list.get( 1 ).toString().trim().toUpperCase() );
                }
            }
        }
        return fqdhnList;
    }

    /**
     * Decides whether a stored identity, made of subject and issuer, or FQDHN, or IP address in
     * that order of preference, matches a certificate or, when cert is null, another stored row
     * given in certDATA. Against a certificate each stored value must be present in the
     * certificate and its key usage and extended key usage must include each stored bit; against a
     * row both value sets must be equal and key usage is not examined here. When all stored
     * identity fields are null the result is false.
     */
    private boolean compareCLIDData(final IAudit logger, final String groupID, final String subject, final String issuer, final String fqdhn, final String ipAddress, final int keyUsage, final int extKeyUsage, final X509Certificate cert,
        final com.obbenor.woodstock.services.oftp.cert.utils.CertificateMappingDATA certDATA) throws CertificateParsingException, DataAccessException {
        final String METHOD_NAME = "compareCLIDData()";
        List certsubjectList = null;
        List certissuerList = null;
        List subjectList = null;
        List issuerList = null;
        boolean keyUsageFlag = false;
        boolean extKeyUsageFlag = false;
        String ISSUER = "";
        String SUBJECT = "";
        List clidipaddressList = null;
        List clidfqdhnList = null;
        String FQDHN = "";
        String IP_ADDRESS = ipAddress;
        if( logger.isDebug() ) {
            logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, subject + " , " + issuer + " , " + fqdhn + " , " + ipAddress} );
        }
        // for each certificate check for the key usage
        if( cert != null ) {
            // Stored usage bits must be a subset of the certificate's; the enum sizes bound how
            // many bit positions compareKeyUsage inspects. Without a certificate both flags stay
            // false, but the row-to-row paths below never read them.
            keyUsageFlag = compareKeyUsage( logger, groupID, new KeyUsage( getKeyUsage( cert ) ), new KeyUsage( keyUsage ), KeyUsage.Usage.values().length );
            extKeyUsageFlag = compareKeyUsage( logger, groupID, new ExtendedKeyUsage( getextKeyUsage( cert ) ), new ExtendedKeyUsage( extKeyUsage ), ExtendedKeyUsage.ExtendedUsage.values().length );
        }
        // Subject and issuer are used only as a pair; a stored identity with just one of them
        // falls through to the FQDHN and IP tests.
        if( subject != null && issuer != null ) {
            SUBJECT = subject.toUpperCase();
            ISSUER = issuer.toUpperCase();
            if( cert != null ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "Cert SubjectDN = " + cert.getSubjectDN()} );
            } else {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "Existing Cert SubjectDN = " + certDATA.getSUBJECT()} );
            }
            // getValueList splits each name into upper-cased ATTR=value strings, so the order of
            // components and the spacing between them do not affect the comparison.
            subjectList = getValueList( SUBJECT );
            issuerList = getValueList( ISSUER );
            if( cert != null && cert.getSubjectDN() != null && cert.getIssuerDN() != null ) {
                certsubjectList = getValueList( cert.getSubjectDN().getName().toUpperCase() );
                certissuerList = getValueList( cert.getIssuerDN().getName().toUpperCase() );
            } else if( certDATA.getSUBJECT() != null && certDATA.getISSUER() != null ) {
                // When comparing rows, the other row needs both subject and issuer too, otherwise
                // the lists stay null and the result is false.
                certsubjectList = getValueList( certDATA.getSUBJECT().toUpperCase() );
                certissuerList = getValueList( certDATA.getISSUER().toUpperCase() );
            }
            logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "Cert Subject list = " + certsubjectList + " :::clid subject::: " + subjectList} );
            logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "Cert Issuer list = " + certissuerList + " :::clid issuer::: " + issuerList} );
            // Example: a stored subject CN=HOST, O=ORG A matches a certificate subject CN=HOST,
            // OU=UNIT, O=ORG A because containment is enough against a certificate, but would not
            // match a stored row with that subject, since the row test also requires the reverse
            // containment.
            if( certsubjectList != null && certissuerList != null ) {
                if( cert != null ) {
                    // check for both subject and issuer in the certificate.
                    return certsubjectList.containsAll( subjectList ) && certissuerList.containsAll( issuerList ) && keyUsageFlag && extKeyUsageFlag;
                } else {
                    // check for both subject and issuer in the certificate.
                    return certsubjectList.containsAll( subjectList ) && subjectList.containsAll( certsubjectList ) && certissuerList.containsAll( issuerList ) && issuerList.containsAll( certissuerList );
                }
            } else {
                return false;
            }
        } else if( fqdhn != null ) {
            // check for FQDHN
            FQDHN = fqdhn.toUpperCase();
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "FQDHN = " + fqdhn} );
            }
            if( cert != null ) {
                // The whole stored FQDHN value, comma list included, is compared with the
                // certificate's CN component, so a hit here is only possible for a single name:
                // stored host.example matches a subject holding CN=HOST.EXAMPLE.
                certsubjectList = getValueList( cert.getSubjectDN().getName().toUpperCase() );
                // check for FQDHN in the Subject feild of the Certificate. if its match then check for key usages or else move ahead
                if( certsubjectList.contains( "CN=" + FQDHN ) ) {
                    return keyUsageFlag && extKeyUsageFlag;
                } else {
                    // check for the SAN of the certificate.
                    List certfqdhnList = parseCertSubjectAlternativeNametoUppercase( logger, groupID, cert.getSubjectAlternativeNames() );
                    // Otherwise each comma-separated stored name must appear among the
                    // certificate's DNS alternative names: stored a.example,b.example matches
                    // alternative names A.EXAMPLE, B.EXAMPLE and C.EXAMPLE. A certificate without
                    // alternative names yields a null list and so false.
                    clidfqdhnList = parseFQDHNORIPAddress( FQDHN );
                    return certfqdhnList != null && certfqdhnList.containsAll( clidfqdhnList ) && keyUsageFlag && extKeyUsageFlag;
                }
            } else {
                // for SAN of existing certificate
                List certfqdhnList = null;
                // Row-to-row: both comma lists must hold the same names, ignoring order and
                // surrounding spaces; a row without FQDHN gives false.
                if( certDATA.getFQDHN() != null ) {
                    certfqdhnList = parseFQDHNORIPAddress( certDATA.getFQDHN().toUpperCase() );
                }
                clidfqdhnList = parseFQDHNORIPAddress( FQDHN );
                if( certfqdhnList != null ) {
                    return certfqdhnList.containsAll( clidfqdhnList ) && clidfqdhnList.containsAll( certfqdhnList );
                } else {
                    return false;
                }
            }
        } else if( IP_ADDRESS != null ) {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "IP ADDRESS = " + ipAddress} );
            }
            List certipaddressList = null;
            if( cert != null ) {
                // IP addresses are compared as the strings taken from the certificate, without
                // case change; a certificate without an IP alternative name gives a null list and
                // so false.
                Map<String, List> map = parseCertSubjectAlternativeName( logger, groupID, cert.getSubjectAlternativeNames() );
                // check for the IP Address in the certificate.
                certipaddressList = map.get( "IPADDRESS" );
            } else if( certDATA.getIP_ADDRESS() != null ) {
                certipaddressList = parseFQDHNORIPAddress( certDATA.getIP_ADDRESS() );
            }
            clidipaddressList = parseFQDHNORIPAddress( IP_ADDRESS );
            if( certipaddressList != null ) {
                if( cert != null ) {
                    return certipaddressList.containsAll( clidipaddressList ) && keyUsageFlag && extKeyUsageFlag;
                } else {
                    // Row-to-row IP lists must contain the same entries in both directions.
                    return certipaddressList.containsAll( clidipaddressList ) && clidipaddressList.containsAll( certipaddressList );
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Splits a distinguished name into components at the start of each regex match rather than at
     * every comma, so a comma inside a value that is not followed by a known attribute name stays
     * in the value. Example: O=ORG, INC, C=DE has matches starting at 0 and 11, giving the pieces
     * O=ORG, INC and C=DE after trimming and dropping the trailing comma.
     */
    private List getValueList(final String name) {
        Pattern pattern = Pattern.compile( regex );
        Matcher matcher = pattern.matcher( name );
        List<Integer> list = new ArrayList<Integer>();
        List listVal = new ArrayList();
        int prevEnd = -1;
        // Only start positions are recorded; each piece then runs from one start to the next, so
        // text the match itself did not cover, such as the , INC above, stays with the preceding
        // component.
        while( matcher.find() ) {
            if( matcher.start() != prevEnd ) {
                list.add( matcher.start() );
            }
            prevEnd = matcher.end();
        }
        for( int i = 0; i < list.size(); i++ ) {
            String name2;
            if( i < list.size() - 1 ) {
                name2 = name.substring( list.get( i ), list.get( i + 1 ) ).trim().toUpperCase();
            } else {
                name2 = name.substring( list.get( i ) ).trim().toUpperCase();
            }
            // S= and E= are rewritten to ST= and EMAILADDRESS= so both spellings of these
            // attributes compare equal.
            if( name2.startsWith( "S=" ) ) {
                name2 = "ST=" + name2.substring( 2 );
            }
            if( name2.startsWith( "E=" ) ) {
                name2 = "EMAILADDRESS=" + name2.substring( 2 );
            }
            if( name2 != null ) {
                // Each piece except the last ends with the separating comma, which is removed
                // here.
                if( name2.endsWith( "," ) ) {
                    name2 = name2.substring( 0, name2.length() - 1 );
                } else {
                    name2 = name2.substring( 0, name2.length() );
                }
                // Quotes are dropped anywhere in the piece, so a quoted value compares equal to
                // its unquoted form.
                if( name2.contains( "\"" ) ) {
                    name2 = name2.replaceAll( "\"", "" );
                }
                listVal.add( name2 );
            }
        }
        return listVal;
    }

    /**
     * Joins the list with commas and no spaces, e.g. [a.example, b.example] gives
     * a.example,b.example; a null list gives null and an empty list an empty string.
     * parseFQDHNORIPAddress reverses this.
     */
    private String getFQDHNORIPAddressfromMap(final List list) {
        StringBuilder FQorIP = new StringBuilder();
        int i = 0;
        if( list != null ) {
            int length = list.size();
            // i counts the entries already appended so that a comma follows each one except the
            // last.
            for( Iterator it = list.iterator(); it.hasNext(); ++i ) {
                if( i < length - 1 ) {
                    FQorIP.append( it.next() + "," );
                } else {
                    FQorIP.append( it.next() );
                }
            }
            return FQorIP.toString();
        }
        return null;
    }

    /**
     * Splits on commas and trims each token; StringTokenizer skips empty tokens, so a,,b gives [a,
     * b] and an empty string gives an empty list.
     */
    private List parseFQDHNORIPAddress(final String value) {
        List<String> list = new ArrayList<String>();
        StringTokenizer stok = new StringTokenizer( value, "," );
        while( stok.hasMoreTokens() ) {
            String st = stok.nextToken();
            list.add( st.trim() );
        }
        return list;
    }

    /**
     * Turns the certificate's key usage flags into KeyUsage's integer form by setting bit i for
     * each true flag i; X509Certificate.getKeyUsage returns null when the extension is absent,
     * which leaves the KeyUsage built from 0 as it is.
     */
    private int getKeyUsage(final X509Certificate cert) {
        boolean[] keyusage = cert.getKeyUsage();
        KeyUsage ku = new KeyUsage( 0 );
        if( keyusage != null ) {
            for( int i = 0; i < keyusage.length; i++ ) {
                if( keyusage[i] ) {
                    ku.set( i );
                }
            }
        }
        return ku.getIntValue();
    }

    /**
     * Each extended key usage OID contributes the bit numbered by its last arc: 1.3.6.1.5.5.7.3.2
     * sets bit 2. OIDs sharing a last arc set the same bit, and a certificate without the
     * extension leaves the value built from 0.
     */
    private int getextKeyUsage(final X509Certificate cert) throws CertificateParsingException {
        List list = cert.getExtendedKeyUsage();
        ExtendedKeyUsage extku = new ExtendedKeyUsage( 0 );
        if( list != null ) {
            for( Iterator it = list.iterator(); it.hasNext(); ) {
                String eku = (String) it.next();
                if( eku != null ) {
                    eku = eku.substring( eku.lastIndexOf( "." ) + 1 );
                    extku.set( Integer.parseInt( eku.trim() ) );
                }
            }
        }
        return extku.getIntValue();
    }

    /**
     * For each RECEIVED row whose successor named in NEXT_CERT_ID is also RECEIVED, maps the row's
     * trusted id, and its CA id when present, to the pair [row OBJECT_ID, successor OBJECT_ID];
     * both keys share one list object. An SQL failure is logged and null is returned instead of an
     * exception.
     */
    public Map<String, List> getCertList(final IAudit logger, final String groupID) {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "getCertList()";
        boolean error = false;
        ResultSet rs = null;
        List<String> list = null;
        Map<String, List> map = new HashMap<String, List>();
        String trustedCertID = null;
        String caCertID = null;
        try {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME} );
            }
            con = JDBCService.getConnection( DB_POOL );
            pstmt = con.prepareStatement( "SELECT t1.OBJECT_ID, t1.CERT_ID, t1.CA_CERT_ID, t1.NEXT_CERT_ID FROM CERTIFICATE_MAPPING t1 inner join CERTIFICATE_MAPPING t2 ON t1.NEXT_CERT_ID = t2.OBJECT_ID WHERE t1.NEXT_CERT_ID IS NOT NULL and t1.CERT_STATUS='RECEIVED' and t2.CERT_STATUS='RECEIVED'" );
            rs = pstmt.executeQuery();
            while( rs.next() ) {
                list = new ArrayList<String>();
                list.add( rs.getString( "OBJECT_ID" ) );
                list.add( rs.getString( "NEXT_CERT_ID" ) );
                trustedCertID = rs.getString( "CERT_ID" );
                caCertID = rs.getString( "CA_CERT_ID" );
                // A row with neither id ends up under a null key, which HashMap accepts; a later
                // row with the same id replaces the earlier pair.
                if( trustedCertID != null && caCertID != null ) {
                    map.put( trustedCertID, list );
                    map.put( caCertID, list );
                } else if( trustedCertID != null ) {
                    map.put( trustedCertID, list );
                } else {
                    map.put( caCertID, list );
                }
            }
            return map;
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "getCertList()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_SelectFail, KeyManager.getInstance(), "getCertList()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            return null;
        } finally {
            try {
                if( rs != null ) {
                    rs.close();
                }
            } catch( SQLException e ) {
                logger.log( groupID, 2, e, KeyManager.getInstance(), "getCertList()" );
            }
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /**
     * Follows NEXT_CERT_ID from the row named oldCert to its successor and returns the successor's
     * trusted or CA store entry, chosen by certType and wrapped in a GenericCertificate; null when
     * there is no successor or it lacks that kind of id. With changeCERTSTATUS the old row is
     * first set to EXPIRED, which happens even when null is returned.
     */
    public GenericCertificate getNewAssociatedCertificate(final IAudit logger, final String groupID, final String oldCert, final OftpCertificateType certType, final boolean changeCERTSTATUS) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "getNewAssociatedCertificate()";
        boolean error = false;
        ResultSet rs = null;
        try {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, oldCert} );
            }
            con = JDBCService.getConnection( DB_POOL );
            pstmt = con.prepareStatement( "SELECT CERT_ID, CA_CERT_ID FROM CERTIFICATE_MAPPING WHERE OBJECT_ID=(SELECT NEXT_CERT_ID FROM CERTIFICATE_MAPPING WHERE OBJECT_ID=?)" );
            pstmt.clearParameters();
            pstmt.setString( 1, oldCert );
            rs = pstmt.executeQuery();
            String trustedObjectID = null;
            String caObjectID = null;
            // If several rows match, the last one read wins.
            while( rs.next() ) {
                trustedObjectID = rs.getString( "CERT_ID" );
                caObjectID = rs.getString( "CA_CERT_ID" );
            }
            /*
             * When requested, mark the old certificate as EXPIRED.
             */
            if( changeCERTSTATUS ) {
                // updateCERTMappingStatus requires exactly one row; its failure is caught by the
                // generic handler below and reported as CERT_Generate.
                updateCERTMappingStatus( logger, groupID, "EXPIRED", oldCert );
            }
            if( trustedObjectID != null && certType.equals( OftpCertificateType.TRUSTED ) ) {
                return new GenericCertificate( new TrustedCertificateInfo( trustedObjectID ) );
            }
            if( caObjectID != null && certType.equals( OftpCertificateType.CA ) ) {
                return new GenericCertificate( new CACertificateInfo( caObjectID ) );
            }
            return null;
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "getNewAssociatedCertificate()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_SelectFail, KeyManager.getInstance(), "getNewAssociatedCertificate()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } catch( CertificateException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "getNewAssociatedCertificate()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_Generate, KeyManager.getInstance(), "getNewAssociatedCertificate()", e );
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } catch( Exception e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "getNewAssociatedCertificate()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_Generate, KeyManager.getInstance(), "getNewAssociatedCertificate()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            try {
                if( rs != null ) {
                    rs.close();
                }
            } catch( SQLException e ) {
                logger.log( groupID, 2, e, KeyManager.getInstance(), "getNewAssociatedCertificate()" );
            }
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /**
     * Replaces a partner's stored certificate list for one token: a PartnerCertificate is filled
     * with the partner's private key for that token and the given certificates, the existing rows
     * for that name and token are deleted, and the new list is inserted on the same connection.
     * The logical partner is used when lp is non-null, otherwise the physical partner.
     */
    public void insertAssociatedCertificate(final IAudit logger, final String groupID, final LogicalPartner lp, final PhysicalPartner pp, final Set<GenericCertificate> fileCertificates, final String certToken) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "insertAssociatedCertificate()";
        boolean error = false;
        String name = null;
        try {
            PartnerCertificate pc = new PartnerCertificate( logger, groupID );
            // keep the partner's private key for the token along with the new certificate list
            if( lp != null ) {
                name = lp.getLogicalPartnerName();
                // FEN, FSG and ESG pick the logical partner's file encryption, file signing and
                // EERP signing keys; AUC and SSL below pick the physical partner's authentication
                // and SSL keys. Any other token adds no key but still replaces the list.
                if( certToken.equalsIgnoreCase( "FEN" ) ) {
                    pc.addGenericCertificatePK( name, certToken, lp.getPrivateKeyOfFileEncryptionService() );
                } else if( certToken.equalsIgnoreCase( "FSG" ) ) {
                    pc.addGenericCertificatePK( name, certToken, lp.getPrivateKeyOfFileSigningService() );
                } else if( certToken.equalsIgnoreCase( "ESG" ) ) {
                    pc.addGenericCertificatePK( name, certToken, lp.getPrivateKeyOfEerpSigningService() );
                }
            } else {
                name = pp.getPhysicalPartnerName();
                if( certToken.equalsIgnoreCase( "AUC" ) ) {
                    pc.addGenericCertificatePK( name, certToken, pp.getPrivateKeyOfAuthentication() );
                } else if( certToken.equalsIgnoreCase( "SSL" ) ) {
                    // replacePubCert passes SSL only after checking that the local partner's comm
                    // subtype is IP, which this cast relies on.
                    PhysicalIPPartnerParameter lpp = (PhysicalIPPartnerParameter) pp;
                    pc.addGenericCertificatePK( name, certToken, lpp.getPrivateKeyOfSSL() );
                }
            }
            pc.addGenericCertificates( name, certToken, fileCertificates );
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, name} );
            }
            con = JDBCService.getConnection( DB_POOL );
            // Deleting first keeps the name and token from ending up with both the old and the new
            // list.
            PPCertificate.deleteCertificateByNameandToken( logger, groupID, con, name, certToken );
            pc.insertCertificateList( con );
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "insertAssociatedCertificate()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_InsertFail_1, KeyManager.getInstance(), "insertAssociatedCertificate()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /**
     * Tells whether a proposed identity duplicates a mapping row in status NONE or RECEIVED: SQL
     * keeps rows with exactly the same key usage and extended key usage integers, and
     * compareCLIDData in row-to-row mode then requires equal subject and issuer sets, FQDHN sets
     * or IP sets. Stops at the first duplicate found.
     */
    public boolean getClidDataToCompare(final IAudit logger, final String groupID, final String subject, final String issuer, final String fqdhn, final String ipaddress, final int keyUsage, final int extendedKeyUsage) throws DataAccessException {
        final String METHOD = "Inside Method : getClidDataToCompare";
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean clidduplicate = false;
        boolean error = false;
        logger.log( groupID, 64, "Inside Method : getClidDataToCompare" );
        try {
            con = JDBCService.getConnection( DB_POOL );
            pstmt = con.prepareStatement( "SELECT SUBJECT,ISSUER,FQDHN,IP_ADDRESS FROM CERTIFICATE_MAPPING  WHERE CERT_STATUS IN ('NONE','RECEIVED') AND KEY_USAGE = ? AND EXTENDED_KEY_USAGE = ? " );
            pstmt.setInt( 1, keyUsage );
            pstmt.setInt( 2, extendedKeyUsage );
            result = pstmt.executeQuery();
            CertificateMappingDATA certDATA;
            while( result.next() ) {
                certDATA = new CertificateMappingDATA();
                certDATA.setSUBJECT( result.getString( "SUBJECT" ) );
                certDATA.setISSUER( result.getString( "ISSUER" ) );
                certDATA.setFQDHN( result.getString( "FQDHN" ) );
                certDATA.setIP_ADDRESS( result.getString( "IP_ADDRESS" ) );
                // cert is null here, so the usage arguments are not compared again inside
                // compareCLIDData; the SQL filter has already matched them.
                boolean status = compareCLIDData( logger, "OFTP CLID", subject, issuer, fqdhn, ipaddress, keyUsage, extendedKeyUsage, null, certDATA );
                if( status ) {
                    clidduplicate = true;
                    break;
                }
            }
        } catch( SQLException sqe ) {
            logger.log( groupID, 2, sqe, PPPhysicalPartner.class, "Inside Method : getClidDataToCompare" );
            DataAccessException ex = new DataAccessException( PartnerMessages.PPDataAccessException, sqe );
            throw ex;
        } catch( CertificateParsingException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "Inside Method : getClidDataToCompare" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_Parsing, KeyManager.getInstance(), "Inside Method : getClidDataToCompare", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            try {
                if( result != null )
                    result.close();
            } catch( SQLException sqe ) {
                logger.log( groupID, 2, sqe, KeyManager.getInstance(), "Inside Method : getClidDataToCompare" );
            }
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, false, error );
        }
        return clidduplicate;
    }

    /**
     * Expose the attribute alternation and the full component pattern that getValueList uses.
     */
    public String getSubAttributes() {
        return subAttributes;
    }

    public String getRegex() {
        return regex;
    }

    /**
     * Stores a replacement certificate under a new name and moves partner references from the old
     * certificate to it, then renames the old store entries with a _revoked suffix and rewrites or
     * completes the mapping row. CERT_REPOSITORY_NAME picks the stores: B for both trusted and CA,
     * T for trusted only, any other value for CA only. The transaction connection taken here goes
     * only to updateCERTMappingForRevocation; the other mapping-table helpers called here open
     * their own.
     */
    public void replacePubCert(final IAudit logger, final String groupID, final X509Certificate cert, final long eventID, final CertificateMappingDATA certDATA, final LogicalPartnerContract lpc, final String adapterInstance) throws DataAccessException {
        final String METHOD_NAME = "replacePubCert()";
        Connection con = null;
        boolean error = false;
        String oldTrustCertID = null;
        String oldCACertID = null;
        try {
            String certName = certDATA.getOBJECT_ID();
            String newCertName = null;
            // The name keeps the part before the first hyphen and appends the new serial:
            // PARTNER-100 with serial 200 becomes PARTNER-200, and PARTNER becomes PARTNER-200.
            if( certName.contains( "-" ) ) {
                newCertName = certName.substring( 0, certName.indexOf( '-' ) ) + "-" + cert.getSerialNumber();
            } else {
                newCertName = certName + "-" + cert.getSerialNumber();
            }
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "Replacing cert = " + certName} );
            }
            // Taken before any step so it is available for the final mapping update, and freed in
            // finally whatever the outcome.
            con = CertificateInfoBase.getDBTransConnection();
            byte[] bCert = cert.getEncoded();
            if( certDATA.getCERT_REPOSITORY_NAME().equals( "B" ) ) {
                // insertPubCert gets the new name, which is also the OBJECT_ID that
                // updateCERTMappingForRevocation writes, so store entry and mapping row share one
                // name; that shared naming is what lets replaceRevokedCert find old entries by the
                // mapping name.
                CertificateInfoBase trustCert = insertPubCert( logger, groupID, bCert, OftpCertificateType.TRUSTED, newCertName, true );
                GenericCertificate newCert = new GenericCertificate( trustCert );
                // A missing CERT_ID, as in data built from a NONE row, means the old trusted id is
                // taken from the row whose NEXT_CERT_ID names certName.
                if( certDATA.getCERT_ID() == null ) {
                    oldTrustCertID = getOldAssociatedCertificate( logger, groupID, certName, OftpCertificateType.TRUSTED );
                }
                // The originator logical partner's signing, encryption and EERP signing sets and
                // the remote physical partner's authentication set are each searched for the old
                // certificate, by name or by that old id, and the first match in each is replaced.
                replaceRevokedCert( logger, groupID, lpc.getOriginatorLogicalPartner().getCertificatesOfFileSigningService( Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES ), certName, newCert, oldTrustCertID,
                    lpc.getOriginatorLogicalPartner(), (com.obbenor.woodstock.services.oftp.partner.PhysicalPartner) null, "FSG" );
                replaceRevokedCert( logger, groupID, lpc.getOriginatorLogicalPartner().getCertificatesOfFileEncryptionService( Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES ), certName, newCert, oldTrustCertID,
                    lpc.getOriginatorLogicalPartner(), (com.obbenor.woodstock.services.oftp.partner.PhysicalPartner) null, "FEN" );
                replaceRevokedCert( logger, groupID, lpc.getOriginatorLogicalPartner().getCertificatesOfEerpSigningService( Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES ), certName, newCert, oldTrustCertID,
                    lpc.getOriginatorLogicalPartner(), (com.obbenor.woodstock.services.oftp.partner.PhysicalPartner) null, "ESG" );
                replaceRevokedCert( logger, groupID, lpc.getInboundPhysicalPartnerContract().getRemotePPInstance()
                        .getCertificatesOfAuthentication( Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES ), certName, newCert, oldTrustCertID, (LogicalPartner) null,
                    lpc.getInboundPhysicalPartnerContract().getRemotePPInstance(), "AUC" );
                // The same encoded certificate is stored a second time as a CA entry under the
                // same name.
                CertificateInfoBase caCert = insertPubCert( logger, groupID, bCert, OftpCertificateType.CA, newCertName, true );
                newCert = new GenericCertificate( caCert );
                if( certDATA.getCA_CERT_ID() == null ) {
                    oldCACertID = getOldAssociatedCertificate( logger, groupID, certName, OftpCertificateType.CA );
                }
                // The remote partner's authentication set is searched again, now for the old CA
                // entry.
                replaceRevokedCert( logger, groupID, lpc.getInboundPhysicalPartnerContract().getRemotePPInstance()
                        .getCertificatesOfAuthentication( Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES ), certName, newCert, oldCACertID, (LogicalPartner) null,
                    lpc.getInboundPhysicalPartnerContract().getRemotePPInstance(), "AUC" );
                PhysicalPartner localPP = lpc.getInboundPhysicalPartnerContract().getLocalPPInstance();
                // Only an IP local partner has an SSL set; for it the adapter instance's CA list
                // is updated as well.
                if( localPP.getPhysicalCommSubType().equalsIgnoreCase( "IP" ) ) {
                    PhysicalIPPartnerParameter ppIP = (PhysicalIPPartnerParameter) localPP;
                    replaceRevokedCert( logger, groupID, ppIP.getCertificatesOfSSL(), certName, newCert, oldCACertID, (LogicalPartner) null, lpc.getInboundPhysicalPartnerContract().getLocalPPInstance(), "SSL" );
                    // replaceSSLInfo has to run before the mapping row is rewritten or deleted
                    // below, because it finds the old name through the CA_CERT_ID still stored in
                    // CERTIFICATE_MAPPING.
                    replaceSSLInfo( logger, groupID, adapterInstance, newCertName, certDATA.getCA_CERT_ID() == null ? oldCACertID : certDATA.getCA_CERT_ID() );
                }
                logger.log( groupID, 64, CertMessages.CERT_TRUST_DELETE, new Object[] {METHOD_NAME} );
                // Old trusted entry: renamed with the _revoked suffix, using certName when the id
                // came from certDATA, otherwise the name of the predecessor row pointing at
                // certName.
                if( certDATA.getCERT_ID() != null ) {
                    updateRevokeCertName( logger, groupID, certName + "" + "_revoked", certDATA.getCERT_ID(), OftpCertificateType.TRUSTED );
                } else {
                    updateRevokeCertName( logger, groupID,
                        getOldAssociatedCertificateName( logger, groupID, certName, false ) + "" + "_revoked", oldTrustCertID, OftpCertificateType.TRUSTED );
                }
                logger.log( groupID, 64, CertMessages.CERT_CA_DELETE, new Object[] {METHOD_NAME} );
                if( certDATA.getCA_CERT_ID() != null ) {
                    updateRevokeCertName( logger, groupID, certName + "" + "_revoked", certDATA.getCA_CERT_ID(), OftpCertificateType.CA );
                } else {
                    updateRevokeCertName( logger, groupID,
                        getOldAssociatedCertificateName( logger, groupID, certName, false ) + "" + "_revoked", oldCACertID, OftpCertificateType.CA );
                    // Mapping rows that still reference the old CA id are removed.
                    deleteRevokedCert( logger, groupID, oldCACertID );
                }
                // The row recorded as PREV_CERT_ID by checkCLIDforcertificate is removed before
                // the mapping update.
                if( certDATA.getPREV_CERT_ID() != null ) {
                    deleteCertificateMetaDatabyObjectID( logger, groupID, certDATA.getPREV_CERT_ID() );
                }
                if( logger.isDebug() ) {
                    logger.log( groupID, 64, CertMessages.CERT_REVOKE_UPDATE, new Object[] {certName} );
                }
                // With both ids present the existing row is renamed and reset through
                // updateCERTMappingForRevocation; otherwise the row is completed with status
                // RECEIVED by updateCERTMappingForValidCLID, which matches only a row still in
                // status NONE.
                if( certDATA.getCERT_ID() != null && certDATA.getCA_CERT_ID() != null ) {
                    updateCERTMappingForRevocation( logger, groupID, trustCert, caCert, eventID, certDATA, con, newCertName );
                } else {
                    updateCERTMappingForValidCLID( logger, groupID, trustCert, caCert, lpc, eventID, "RECEIVED", certDATA );
                }
            } else if( certDATA.getCERT_REPOSITORY_NAME().equals( "T" ) ) {
                // Trusted-only path: the same steps as above without the CA entry and the SSL
                // update.
                CertificateInfoBase trustCert = insertPubCert( logger, groupID, bCert, OftpCertificateType.TRUSTED, newCertName, true );
                GenericCertificate newCert = new GenericCertificate( trustCert );
                if( certDATA.getCERT_ID() == null ) {
                    oldTrustCertID = getOldAssociatedCertificate( logger, groupID, certName, OftpCertificateType.TRUSTED );
                }
                replaceRevokedCert( logger, groupID, lpc.getOriginatorLogicalPartner().getCertificatesOfFileSigningService( Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES ), certName, newCert, oldTrustCertID,
                    lpc.getOriginatorLogicalPartner(), (PhysicalPartner) null, "FSG" );
                replaceRevokedCert( logger, groupID, lpc.getOriginatorLogicalPartner().getCertificatesOfFileEncryptionService( Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES ), certName, newCert, oldTrustCertID,
                    lpc.getOriginatorLogicalPartner(), (PhysicalPartner) null, "FEN" );
                replaceRevokedCert( logger, groupID, lpc.getOriginatorLogicalPartner().getCertificatesOfEerpSigningService( Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES ), certName, newCert, oldTrustCertID,
                    lpc.getOriginatorLogicalPartner(), (PhysicalPartner) null, "ESG" );
                replaceRevokedCert( logger, groupID, lpc.getInboundPhysicalPartnerContract().getRemotePPInstance()
                    .getCertificatesOfAuthentication( Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES ), certName, newCert, oldTrustCertID, (LogicalPartner) null,
                    lpc.getInboundPhysicalPartnerContract().getRemotePPInstance(), "AUC" );
                logger.log( groupID, 64, CertMessages.CERT_TRUST_DELETE, new Object[] {METHOD_NAME} );
                if( certDATA.getCERT_ID() != null ) {
                    updateRevokeCertName( logger, groupID, certName + "" + "_revoked", certDATA.getCERT_ID(), OftpCertificateType.TRUSTED );
                } else {
                    updateRevokeCertName( logger, groupID,
                        getOldAssociatedCertificateName( logger, groupID, certName, false ) + "" + "_revoked", oldTrustCertID, OftpCertificateType.TRUSTED );
                    // Here the mapping rows of the old trusted id are removed when that id came
                    // from the predecessor lookup.
                    deleteRevokedCert( logger, groupID, oldTrustCertID );
                }
                if( logger.isDebug() ) {
                    logger.log( groupID, 64, CertMessages.CERT_REVOKE_UPDATE, new Object[] {certName} );
                }
                if( certDATA.getPREV_CERT_ID() != null ) {
                    deleteCertificateMetaDatabyObjectID( logger, groupID, certDATA.getPREV_CERT_ID() );
                }
                if( certDATA.getCERT_ID() != null ) {
                    updateCERTMappingForRevocation( logger, groupID, trustCert, null, eventID, certDATA, con, newCertName );
                } else {
                    updateCERTMappingForValidCLID( logger, groupID, trustCert, null, lpc, eventID, "RECEIVED", certDATA );
                }
            } else {
                // CA-only path, taken for any repository name other than B or T.
                CertificateInfoBase caCert = insertPubCert( logger, groupID, bCert, OftpCertificateType.CA, newCertName, true );
                GenericCertificate newCert = new GenericCertificate( caCert );
                if( certDATA.getCA_CERT_ID() == null ) {
                    oldCACertID = getOldAssociatedCertificate( logger, groupID, certName, OftpCertificateType.CA );
                }
                replaceRevokedCert( logger, groupID, lpc.getInboundPhysicalPartnerContract().getRemotePPInstance()
                    .getCertificatesOfAuthentication( Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES ), certName, newCert, oldCACertID, (LogicalPartner) null,
                    lpc.getInboundPhysicalPartnerContract().getRemotePPInstance(), "AUC" );
                PhysicalPartner localPP = lpc.getInboundPhysicalPartnerContract().getLocalPPInstance();
                if( localPP.getPhysicalCommSubType().equalsIgnoreCase( "IP" ) ) {
                    PhysicalIPPartnerParameter ppIP = (PhysicalIPPartnerParameter) localPP;
                    replaceRevokedCert( logger, groupID, ppIP.getCertificatesOfSSL(), certName, newCert, oldCACertID, (LogicalPartner) null, lpc.getInboundPhysicalPartnerContract().getLocalPPInstance(), "SSL" );
                    replaceSSLInfo( logger, groupID, adapterInstance, newCertName, certDATA.getCA_CERT_ID() == null ? oldCACertID : certDATA.getCA_CERT_ID() );
                }
                logger.log( groupID, 64, CertMessages.CERT_CA_DELETE, new Object[] {METHOD_NAME} );
                if( certDATA.getCA_CERT_ID() != null ) {
                    updateRevokeCertName( logger, groupID, certName + "" + "_revoked", certDATA.getCA_CERT_ID(), OftpCertificateType.CA );
                } else {
                    updateRevokeCertName( logger, groupID,
                        getOldAssociatedCertificateName( logger, groupID, certName, false ) + "" + "_revoked", oldCACertID, OftpCertificateType.CA );
                    deleteRevokedCert( logger, groupID, oldCACertID );
                }
                if( certDATA.getPREV_CERT_ID() != null ) {
                    deleteCertificateMetaDatabyObjectID( logger, groupID, certDATA.getPREV_CERT_ID() );
                }
                if( logger.isDebug() ) {
                    logger.log( groupID, 64, CertMessages.CERT_REVOKE_UPDATE, new Object[] {certName} );
                }
                if( certDATA.getCA_CERT_ID() != null ) {
                    updateCERTMappingForRevocation( logger, groupID, null, caCert, eventID, certDATA, con, newCertName );
                } else {
                    updateCERTMappingForValidCLID( logger, groupID, null, caCert, lpc, eventID, "RECEIVED", certDATA );
                }
            }
        } catch( SQLException e ) {
            // SQL errors become CERT_REPLACE.
            logger.log( groupID, 2, e, KeyManager.getInstance(), "replacePubCert()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_REPLACE, KeyManager.getInstance(), "replacePubCert()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } catch( Exception e ) {
            // Anything else, including DataAccessExceptions from the steps above, is rewrapped as
            // CERT_GENERICCERT_ERROR with the original as cause.
            logger.log( groupID, 2, CertMessages.CERT_GENERICCERT_ERROR, new Object[] {KeyManager.getInstance(), "replacePubCert()"} );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_GENERICCERT_ERROR, KeyManager.getInstance(), "replacePubCert()", e );
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            CertificateInfoBase.freeDBTransConnection( con );
        }
    }

    /**
     * Returns the OBJECT_ID of a row whose NEXT_CERT_ID is newCert, limited to RECEIVED rows when
     * received is true; the first row read, or null when none matches.
     */
    private String getOldAssociatedCertificateName(final IAudit logger, final String groupID, final String newCert, final boolean received) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "getOldAssociatedCertificateName()";
        boolean error = false;
        ResultSet rs = null;
        try {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, newCert} );
            }
            con = JDBCService.getConnection( DB_POOL );
            if( received ) {
                pstmt = con.prepareStatement( "SELECT OBJECT_ID FROM CERTIFICATE_MAPPING WHERE NEXT_CERT_ID=? AND  CERT_STATUS='RECEIVED'" );
            } else {
                pstmt = con.prepareStatement( "SELECT OBJECT_ID FROM CERTIFICATE_MAPPING WHERE NEXT_CERT_ID=?" );
            }
            pstmt.clearParameters();
            pstmt.setString( 1, newCert );
            rs = pstmt.executeQuery();
            if( rs.next() ) {
                return rs.getString( "OBJECT_ID" );
            } else {
                return null;
            }
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "getOldAssociatedCertificateName()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_SelectFail, KeyManager.getInstance(), "getOldAssociatedCertificateName()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            try {
                if( rs != null ) {
                    rs.close();
                }
            } catch( SQLException e ) {
                logger.log( groupID, 2, e, KeyManager.getInstance(), "getOldAssociatedCertificateName()" );
            }
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /**
     * Renames a store entry by OBJECT_ID in TRUSTED_CERT_INFO, or in CA_CERT_INFO for any other
     * type, and sets its STATUS to 1. The row count is not checked, so an id matching nothing,
     * null included, changes nothing and raises no error.
     */
    private void updateRevokeCertName(final IAudit logger, final String groupID, final String name, final String id, final OftpCertificateType type) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "updateRevokeCertName()";
        boolean error = false;
        try {
            con = JDBCService.getConnection( DB_POOL );
            if( type.equals( OftpCertificateType.TRUSTED ) ) {
                pstmt = con.prepareStatement( "UPDATE TRUSTED_CERT_INFO SET NAME=?,STATUS=? WHERE OBJECT_ID=?" );
            } else {
                pstmt = con.prepareStatement( "UPDATE CA_CERT_INFO SET NAME=?,STATUS=? WHERE OBJECT_ID=?" );
            }
            pstmt.clearParameters();
            pstmt.setString( 1, name );
            pstmt.setInt( 2, 1 );
            pstmt.setString( 3, id );
            pstmt.executeUpdate();
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "updateRevokeCertName()" );
            DataAccessException ex = new DataAccessException( "Exception while updating the name of a revoked certificate.", KeyManager.getInstance(), "updateRevokeCertName()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /**
     * Rewrites the adapter instance's CACertList.1 to CACertList.N properties, N being
     * CACertList.length: each entry equal to the mapping name holding oldCACertId becomes newCert,
     * and the parameters are saved. Example: length 2 with CACertList.1 set to PARTNER-100, whose
     * row holds the old CA id, turns CACertList.1 into PARTNER-200. Errors are logged and
     * swallowed so the replacement goes on.
     */
    private void replaceSSLInfo(final IAudit logger, final String groupId, final String adapterInstance, final String newCert, final String oldCACertId) {
        SII sii = SII.get( adapterInstance );
        Properties p = sii.getParms();
        String length = (String) p.get( "CACertList.length" );
        // An adapter instance without the list is left alone.
        if( length != null ) {
            try {
                String oldCert = getObjectId_CACertID( logger, groupId, oldCACertId );
                if( oldCert != null ) {
                    // A length that is not a number throws NumberFormatException, which the
                    // generic handler below logs as an adapter update error.
                    int elements = Integer.parseInt( length );
                    for( int elem = 1; elem <= elements; elem++ ) {
                        String certConfigured = (String) p.get( "CACertList." + elem );
                        // Gaps in the numbering are skipped.
                        if( certConfigured == null )
                            continue;
                        if( certConfigured.equals( oldCert ) ) {
                            logger.log( groupId, 16, CertMessages.CertifictaeRevoked_AssociationFound, new Object[] {oldCert, newCert} );
                            sii.removeProperty( "CACertList." + elem );
                            sii.addProperty( "CACertList." + elem, newCert );
                        }
                    }
                    // save runs whenever the old name was found, even if no entry matched it.
                    sii.save();
                }
            } catch( DataAccessException dae ) {
                logger.log( groupId, 2, CertMessages.Error_FetchObjectId, new Object[] {oldCACertId} );
            } catch( Exception e ) {
                logger.log( groupId, 2, CertMessages.Error_UpdateAdapterInstance, new Object[] {adapterInstance} );
            }
        }
    }

    /**
     * Returns the OBJECT_ID of the first mapping row whose CA_CERT_ID equals the id; a null id
     * returns null without touching the database.
     */
    private String getObjectId_CACertID(final IAudit logger, final String groupID, final String cAcertId) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "getObjectId_CACertID()";
        boolean error = false;
        ResultSet rs = null;
        try {
            if( cAcertId != null ) {
                con = JDBCService.getConnection( DB_POOL );
                pstmt = con.prepareStatement( "SELECT OBJECT_ID FROM CERTIFICATE_MAPPING WHERE CA_CERT_ID=?" );
                pstmt.clearParameters();
                pstmt.setString( 1, cAcertId );
                rs = pstmt.executeQuery();
                if( rs.next() ) {
                    return rs.getString( "OBJECT_ID" );
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "getObjectId_CACertID()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_SelectFail, KeyManager.getInstance(), "getObjectId_CACertID()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            try {
                if( rs != null ) {
                    rs.close();
                }
            } catch( SQLException e ) {
                logger.log( groupID, 2, e, KeyManager.getInstance(), "getObjectId_CACertID()" );
            }
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /**
     * Renames the mapping row from certDATA's OBJECT_ID to newCertName and resets it to RECEIVED
     * with the new store ids, event, serial and CRL data, on the caller's connection. Exactly one
     * row must match.
     */
    private void updateCERTMappingForRevocation(final IAudit logger, final String groupID, final CertificateInfoBase trustedCert, final CertificateInfoBase caCert, final long eventID, final CertificateMappingDATA certDATA, final Connection connection,
        final String newCertName) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "updateCERTMappingForRevocation()";
        boolean error = false;
        String trustedObjectID = null;
        String caObjectID = null;
        try {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "CERT NAME = " + certDATA.getOBJECT_ID()} );
            }
            String issuer = "";
            String serial = "";
            if( trustedCert != null ) {
                trustedObjectID = trustedCert.getObjectID();
                issuer = trustedCert.getNormalizedIssuerRDN();
                serial = trustedCert.getIssuerSerial().toString();
            } else {
                caObjectID = caCert.getObjectID();
                issuer = caCert.getNormalizedIssuerRDN();
                serial = caCert.getIssuerSerial().toString();
            }
            if( trustedCert != null && caCert != null ) {
                trustedObjectID = trustedCert.getObjectID();
                caObjectID = caCert.getObjectID();
            }
            // Clearing PREV_CERT_ID before it is bound as NEXT_CERT_ID writes NULL there, so the
            // renamed row ends its chain; the caller's certDATA also loses its PREV_CERT_ID.
            certDATA.setPREV_CERT_ID( null );
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {
                    METHOD_NAME,
                    "Trusted Cert ID = " + trustedObjectID + "; CA Cert ID = " + caObjectID + "; EVENT ID = " + eventID + "; Cert Serial = " + serial + "; CRL URL = " + certDATA.getCRL_URL() + "; Cert Name = " + certDATA.getOBJECT_ID()
                        + "; Cert Name Length = " + certDATA.getOBJECT_ID().length()} );
            }
            con = connection;
            pstmt = con
                    .prepareStatement( "UPDATE CERTIFICATE_MAPPING SET CERT_ID=?, CA_CERT_ID=?, EVENT_ID=?, CERT_SERIAL=?, CERT_STATUS=?, CRL_URL=?, CRL_HOST=?, NEXT_CERT_ID=?, OBJECT_ID=?   WHERE OBJECT_ID=?" );
            pstmt.clearParameters();
            pstmt.setString( 1, trustedObjectID );
            pstmt.setString( 2, caObjectID );
            pstmt.setLong( 3, eventID );
            pstmt.setString( 4, serial );
            pstmt.setString( 5, "RECEIVED" );
            pstmt.setString( 6, certDATA.getCRL_URL() );
            pstmt.setString( 7, getCRLHost( logger, groupID, certDATA.getCRL_URL() ) );
            pstmt.setString( 8, certDATA.getPREV_CERT_ID() );
            pstmt.setString( 9, newCertName );
            // The old name is trimmed before matching, while the new one is written as given.
            pstmt.setString( 10, certDATA.getOBJECT_ID().trim() );
            int rowCount = pstmt.executeUpdate();
            if( rowCount != 1 ) {
                logger.log( groupID, 2, CertMessages.CERT_UpdateFail_1, new Object[] {KeyManager.getInstance(), "updateCERTMappingForRevocation()", certDATA.getOBJECT_ID(), Integer.toString( rowCount )} );
                DataAccessException ex = new DataAccessException( CertMessages.CERT_UpdateFail_2, new Object[] {certDATA.getOBJECT_ID()} );
                throw ex;
            }
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "updateCERTMappingForRevocation()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_UpdateFail_2, new Object[] {certDATA.getOBJECT_ID()}, KeyManager.getInstance(), "updateCERTMappingForRevocation()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            // Null as connection: the caller's connection stays open for the caller to free.
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, null, true, error );
        }
    }

    /**
     * Finds the certificate's http CRL URI, fetches the CRL through HttpService and checks the
     * certificate against it. A missing URI or an unreachable CRL throws instead of answering
     * false, so a certificate without a usable CRL never counts as unrevoked.
     */
    public boolean isCertificateRevoked(final IAudit logger, final String groupID, final X509Certificate cert) throws DataAccessException {
        final String METHOD_NAME = "isCertificateRevoked()";
        boolean error = false;
        if( logger.isDebug() ) {
            logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "CERT ISSUER = " + cert.getIssuerDN()} );
        }
        try {
            String url = getCRL( logger, groupID, cert );
            logger.log( groupID, 64, "CRL HTTP URI : " + url );
            if( url == null ) {
                // Reached when getCRL finds no URI starting with http in the distribution points,
                // or the extension is absent.
                throw new DataAccessException( CertMessages.CERT_CRL_URL, new Object[] {cert.getIssuerDN()}, KeyManager.getInstance(), "isCertificateRevoked()" );
            }
            Document doc = new HttpService().getDocument( logger, groupID, url );
            if( doc == null ) {
                throw new DataAccessException( CertMessages.CERT_CRL_ACCESS, new Object[] {url}, KeyManager.getInstance(), "isCertificateRevoked()" );
            }
            return checkRevocation( logger, groupID, cert, doc );
        } catch( IOException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "isCertificateRevoked()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_CRL_DECODE, new Object[] {cert.getIssuerDN()}, KeyManager.getInstance(), "isCertificateRevoked()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        }
    }

    /**
     * Returns the first URI in the CRL distribution points extension that starts with http (https
     * included), or null. The raw extension bytes are scanned for the URI tag, the remainder from
     * each such byte is decoded as a general name, and its text without the URI: prefix is the
     * candidate.
     */
    private String getCRL(final IAudit logger, final String groupID, final X509Certificate cert) throws IOException {
        final String METHOD_NAME = "getCRL()";
        String url = null;
        if( logger.isDebug() ) {
            logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "CERT ISSUER = " + cert.getIssuerDN()} );
        }
        GeneralName gn = new GeneralName();
        // CRL distribution points extension
        byte[] b = cert.getExtensionValue( "2.5.29.31" );
        if( b != null ) {
            for( int i = 0; i < b.length; i++ ) {
                // 0x86 is the tag of a uniformResourceIdentifier general name
                if( b[i] == (byte) 0x86 ) {
                    // The copy starts at the tag byte so the decoder is given a complete tag,
                    // length and value.
                    byte[] buf = new byte[b.length - i];
                    System.arraycopy( b, i, buf, 0, b.length - i );
                    gn.decode( new ByteArrayInputStream( buf ) );
                    url = gn.toString().replace( "URI:", "" );
                    if( logger.isDebug() ) {
                        logger.log( groupID, 64, "CRL URIs : " + url );
                    }
                    // A URI with another scheme, such as ldap, does not end the scan; later tag
                    // bytes are tried.
                    if( url.startsWith( "http" ) ) {
                        return url;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the host part of the URL, the name between the scheme's // and the next / or port; a
     * string that does not parse as a URI becomes CERT_URISYNTAX.
     */
    private String getCRLHost(final IAudit logger, final String groupID, final String url) throws DataAccessException {
        final String METHOD_NAME = "getCRLHost()";
        try {
            URI uri = new URI( url );
            return uri.getHost();
        } catch( URISyntaxException e ) {
            logger.log( groupID, 2, e, HttpService.class, "getCRLHost()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_URISYNTAX, new Object[] {url}, HttpService.class, "getCRLHost()", e );
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        }
    }

    /**
     * Parses the fetched document body as an X.509 CRL, refuses it unless a stored CA certificate
     * named as the certificate's issuer verifies its signature, and then asks the CRL whether it
     * lists the certificate. Failures become DataAccessException: CERT_Generate for parsing,
     * CERT_DOC for reading the body, CERT_CRL for a bad or unverified CRL.
     */
    private boolean checkRevocation(final IAudit logger, final String groupID, final X509Certificate cert, final Document doc) throws DataAccessException {
        final String METHOD_NAME = "checkRevocation()";
        boolean error = false;
        if( logger.isDebug() ) {
            logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "CERT ISSUER = " + cert.getIssuerDN()} );
        }
        try {
            byte[] bInput = doc.getBody();
            InputStream crlFile = new ByteArrayInputStream( bInput );
            CertificateFactory cf = CertificateFactory.getInstance( "X509" );
            X509CRL crl = (X509CRL) cf.generateCRL( crlFile );
            if( !isSignedByIssuer( crl, cert ) ) {
                throw new CRLException( "The CRL is not signed by a CA certificate of " + cert.getIssuerDN() );
            }
            return crl.isRevoked( cert );
        } catch( CertificateException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "checkRevocation()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_Generate, new Object[] {cert.getIssuerDN()}, KeyManager.getInstance(), "checkRevocation()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "checkRevocation()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_DOC, new Object[] {doc.getDocumentId()}, KeyManager.getInstance(), "checkRevocation()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } catch( CRLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "checkRevocation()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_CRL, new Object[] {cert.getIssuerDN()}, KeyManager.getInstance(), "checkRevocation()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        }
    }

    /** Whether the key of a CA certificate in the CA store named as the certificate's issuer verifies the CRL's signature. */
    private boolean isSignedByIssuer(final X509CRL crl, final X509Certificate cert) throws CRLException {
        LinkedList cas;
        try {
            // The normalized issuer is quoted into the SQL text with each apostrophe doubled, so
            // O=A'B becomes O=A''B and stays one literal; any lookup error becomes CRLException.
            cas = CACertificateInfo.listWhere( "NORM_SUBJ_RDN='" + CertificateInfoBase.getNormalizedDNInfo( cert.getEncoded(), 0 ).replace( "'", "''" ) + "'", null, null );
        } catch( Exception e ) {
            throw new CRLException( "No CA certificate of " + cert.getIssuerDN() + " to verify the CRL", e );
        }
        // Several CAs may share the name; the first whose key verifies the signature decides, and
        // none verifying gives false.
        for( Object ca : cas ) {
            try {
                crl.verify( ((CACertificateInfo) ca).getRawCertificate().getPublicKey() );
                return true;
            } catch( GeneralSecurityException e ) {
                // another key of that name: try the next
            }
        }
        return false;
    }

    /**
     * Returns those given ids for which CA_CERT_INFO has no row, in input order; a null or empty
     * list gives an empty result. Each id is used as a LIKE pattern.
     */
    public ArrayList<String> getDeletedCertifcate_CACERT_Table(final IAudit logger, final String groupID, final ArrayList<String> certIds) throws DataAccessException {
        final String METHOD_NAME = "getDeletedCertifcate_CACERT_Table()";
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean error = false;
        ArrayList<String> objectIds = new ArrayList<String>();
        try {
            con = JDBCService.getConnection( DB_POOL );
            if( certIds != null && !certIds.isEmpty() ) {
                for( Iterator<String> it = certIds.iterator(); it.hasNext(); ) {
                    String idToCheck = it.next();
                    pstmt = con.prepareStatement( "SELECT OBJECT_ID FROM CA_CERT_INFO  WHERE OBJECT_ID LIKE ?  " );
                    pstmt.clearParameters();
                    pstmt.setString( 1, idToCheck );
                    result = pstmt.executeQuery();
                    if( result != null ) {
                        if( !result.next() ) {
                            objectIds.add( idToCheck );
                        }
                    }
                    result.close();
                    pstmt.close();
                }
            }
        } catch( SQLException e ) {
            logger.log( groupID, 2, CertMessages.CERT_FailedTSLEntry1, new Object[] {KeyManager.getInstance(), "getDeletedCertifcate_CACERT_Table()"} );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_FailedTSLEntry2, KeyManager.getInstance(), "getDeletedCertifcate_CACERT_Table()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            BasisProxy.cleanupJDBCResources( logger, groupID, null, con, true, error );
        }
        return objectIds;
    }

    /**
     * Collects the first TSP trade name found for each id; ids without a row add nothing, so the
     * result can be shorter than the input and its positions do not line up with it.
     */
    public ArrayList<String> getTspTradeNamefrom_OFTPTSLINFO_Table(final IAudit logger, final String groupID, final ArrayList<String> certIds) throws DataAccessException {
        final String METHOD_NAME = "getTspTradeNamefrom_OFTPTSLINFO_Table()";
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        boolean error = false;
        ArrayList<String> tspTradeNames = new ArrayList<String>();
        try {
            con = JDBCService.getConnection( DB_POOL );
            if( certIds != null && !certIds.isEmpty() ) {
                for( Iterator<String> it = certIds.iterator(); it.hasNext(); ) {
                    String idTogetTspTradeName = it.next();
                    pstmt = con.prepareStatement( "SELECT TSL_TSP_TRADE_NAME FROM OFTP_TSL_INFO WHERE CERT_ID LIKE ? " );
                    pstmt.clearParameters();
                    pstmt.setString( 1, idTogetTspTradeName );
                    result = pstmt.executeQuery();
                    if( result != null ) {
                        if( result.next() ) {
                            tspTradeNames.add( result.getString( "TSL_TSP_TRADE_NAME" ) );
                        }
                    }
                    result.close();
                    pstmt.close();
                }
            }
        } catch( SQLException e ) {
            logger.log( groupID, 2, CertMessages.CERT_FailedTSLTSPName1, new Object[] {KeyManager.getInstance(), "getTspTradeNamefrom_OFTPTSLINFO_Table()"} );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_FailedTSLTSPName2, KeyManager.getInstance(), "getTspTradeNamefrom_OFTPTSLINFO_Table()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
        return tspTradeNames;
    }

    /**
     * Deletes the OFTP_TSL_INFO row of each id, requiring exactly one per id and stopping at the
     * first that differs; unlike deleteTslEntriesFromSI it leaves CA_CERT_INFO alone. An empty
     * list is refused with CERT_NoIds.
     */
    public void deletePreviousCertIds_OFTPTSLINFO_Table(final IAudit logger, final String groupID, final ArrayList<String> objectIdList) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "deletePreviousCertIds_OFTPTSLINFO_Table()";
        boolean error = false;
        try {
            con = JDBCService.getConnection( DB_POOL );
            if( objectIdList.isEmpty() ) {
                logger.log( groupID, 2, CertMessages.CERT_NoIdsToDelete, new Object[] {KeyManager.getInstance(), "deletePreviousCertIds_OFTPTSLINFO_Table()"} );
                DataAccessException ex = new DataAccessException( CertMessages.CERT_NoIds );
                throw ex;
            }
            for( Iterator<String> it = objectIdList.iterator(); it.hasNext(); ) {
                String idToDelete = it.next();
                pstmt = con.prepareStatement( "DELETE FROM  OFTP_TSL_INFO WHERE CERT_ID LIKE ? " );
                pstmt.clearParameters();
                pstmt.setString( 1, idToDelete );
                int deleteCount = pstmt.executeUpdate();
                pstmt.close();
                if( deleteCount != 1 ) {
                    logger.log( groupID, 2, CertMessages.CERT_FailedTSLEntryDelete1, new Object[] {KeyManager.getInstance(), "deletePreviousCertIds_OFTPTSLINFO_Table()"} );
                    DataAccessException ex = new DataAccessException( CertMessages.CERT_FailedTSLEntryDelete2 );
                    throw ex;
                }
            }
        } catch( SQLException e ) {
            logger.log( groupID, 2, CertMessages.CERT_FailedTSLEntryDelete1, new Object[] {KeyManager.getInstance(), "deletePreviousCertIds_OFTPTSLINFO_Table()"} );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_FailedTSLEntryDelete2, KeyManager.getInstance(), "deletePreviousCertIds_OFTPTSLINFO_Table()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /**
     * Swaps newCert into a partner's certificate set in place of the first currently valid member
     * named oldCertName or having oldAssocCertID as its unique id, and stores the whole set
     * through insertAssociatedCertificate for the given partner and token. A null or empty set is
     * only logged, and no match leaves everything unchanged.
     */
    @SuppressWarnings( {"rawtypes", "unchecked"} )
    private void replaceRevokedCert(final IAudit logger, final String groupID, final Set<GenericCertificate> valVector, final String oldCertName, final GenericCertificate newCert, final String oldAssocCertID, final LogicalPartner lp,
        final PhysicalPartner pp, final String token) throws DataAccessException {
        final String METHOD_NAME = "replaceRevokedCert";
        if( newCert == null ) {
            throw new DataAccessException( CertMessages.CERT_InsertFail_2, KeyManager.getInstance(), "replaceRevokedCert" );
        }
        if( valVector == null || valVector.size() == 0 ) {
            if( lp != null ) {
                logger.log( groupID, 64, CertMessages.CERT_NOTSELECTED, new Object[] {lp.getLogicalPartnerName()} );
            }
            if( pp != null ) {
                logger.log( groupID, 64, CertMessages.CERT_NOTSELECTED, new Object[] {pp.getPhysicalPartnerName()} );
            }
            return;
        }
        GenericCertificate genCert;
        for( Iterator it = valVector.iterator(); it.hasNext(); ) {
            genCert = (GenericCertificate) it.next();
            if( genCert == null ) {
                continue;
            }
            if( genCert.isCurrentlyValid() ) {
                // Members that are not currently valid are skipped, so an already expired old
                // certificate is never replaced here.
                if( newCert != null && (genCert.getCertificateName().equals( oldCertName ) || genCert.getUniqueID().equals( oldAssocCertID )) ) {
                    logger.log( groupID, 64, CertMessages.CERT_REVOKE_1, new Object[] {genCert.getCertificateName()} );
                    // The set passed in is changed in place before being stored.
                    valVector.remove( genCert );
                    logger.log( groupID, 64, CertMessages.CERT_Assoc_Update, new Object[] {newCert.getCertificateName()} );
                    valVector.add( newCert );
                    insertAssociatedCertificate( logger, groupID, lp, pp, valVector, token );
                    // The set was changed while being iterated, so the loop has to end here before
                    // it.next() is called again, which could otherwise throw
                    // ConcurrentModificationException; at most one member is replaced per call.
                    break;
                } else {
                    logger.log( groupID, 64, CertMessages.CERT_Assoc_No, new Object[] {genCert} );
                }
            }
        }
        return;
    }

    /**
     * Deletes the certificate mapping rows that reference the given certificate id
     */
    private void deleteRevokedCert(final IAudit logger, final String groupID, final String certID) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "deleteRevokedCert()";
        boolean error = false;
        try {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, certID} );
            }
            con = JDBCService.getConnection( DB_POOL );
            // The id is tested against both CERT_ID and CA_CERT_ID; the count is not checked, so
            // zero deleted rows is not an error.
            pstmt = con.prepareStatement( "DELETE FROM CERTIFICATE_MAPPING WHERE CERT_ID=? OR CA_CERT_ID=?" );
            pstmt.clearParameters();
            pstmt.setString( 1, certID );
            pstmt.setString( 2, certID );
            pstmt.executeUpdate();
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "deleteRevokedCert()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_DELETEREVOKE, new Object[] {certID}, KeyManager.getInstance(), "deleteRevokedCert()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /**
     * Returns the trusted or CA id, chosen by certType, of the row whose NEXT_CERT_ID is newCert;
     * the last row read wins, and null comes back when none matches or that id is empty. Unlike
     * getOldAssociatedCertificateName there is no status filter.
     */
    public String getOldAssociatedCertificate(final IAudit logger, final String groupID, final String newCert, final OftpCertificateType certType) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "getOldAssociatedCertificate()";
        boolean error = false;
        ResultSet rs = null;
        try {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, newCert} );
            }
            con = JDBCService.getConnection( DB_POOL );
            pstmt = con.prepareStatement( "SELECT CERT_ID, CA_CERT_ID FROM CERTIFICATE_MAPPING WHERE NEXT_CERT_ID=?" );
            pstmt.clearParameters();
            pstmt.setString( 1, newCert );
            rs = pstmt.executeQuery();
            String trustedObjectID = null;
            String caObjectID = null;
            while( rs.next() ) {
                trustedObjectID = rs.getString( "CERT_ID" );
                caObjectID = rs.getString( "CA_CERT_ID" );
            }
            if( trustedObjectID != null && certType.equals( OftpCertificateType.TRUSTED ) ) {
                return trustedObjectID;
            }
            if( caObjectID != null && certType.equals( OftpCertificateType.CA ) ) {
                return caObjectID;
            }
            return null;
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "getOldAssociatedCertificate()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_SelectFail, KeyManager.getInstance(), "getOldAssociatedCertificate()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            try {
                if( rs != null ) {
                    rs.close();
                }
            } catch( SQLException e ) {
                logger.log( groupID, 2, e, KeyManager.getInstance(), "getOldAssociatedCertificate()" );
            }
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /*
     * Returns true when every usage bit set in the required usage is also set in the certificate usage.
     */
    private boolean compareKeyUsage(final IAudit logger, final String groupID, final BitSet certusage, final BitSet usage, final int length) {
        int c1 = 0;
        int c2 = 0;
        // Positions at or beyond length are ignored. Example: stored bits {0, 2} against
        // certificate bits {0, 1, 2} pass, against {0, 1} fail at position 2; a stored value with
        // no bits set passes against any certificate.
        for( int i = 0; i < length; i++ ) {
            // Each compared position is logged, not only in debug mode.
            logger.log( groupID, 64, CertMessages.CERT_USAGE, new Object[] {usage.get( i ), certusage.get( i )} );
            if( usage.get( i ) && !certusage.get( i ) ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes the mapping row with that OBJECT_ID; zero deleted rows is not an error.
     */
    private void deleteCertificateMetaDatabyObjectID(final IAudit logger, final String groupID, final String objectID) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "deleteCertificateMetaDatabyObjectID()";
        boolean error = false;
        try {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, objectID} );
            }
            con = JDBCService.getConnection( DB_POOL );
            pstmt = con.prepareStatement( "DELETE FROM CERTIFICATE_MAPPING WHERE OBJECT_ID=?" );
            pstmt.clearParameters();
            pstmt.setString( 1, objectID );
            pstmt.executeUpdate();
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "deleteCertificateMetaDatabyObjectID()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_DELETEREVOKE, new Object[] {objectID}, KeyManager.getInstance(), "deleteCertificateMetaDatabyObjectID()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }

    /**
     * Sets CERT_STATUS of the row named clidCertName; zero or several matches are reported as
     * CERT_UpdateFail_2 with that name.
     */
    public void updateCERTMappingStatus(final IAudit logger, final String groupID, final String status, final String clidCertName) throws DataAccessException {
        Connection con = null;
        PreparedStatement pstmt = null;
        final String METHOD_NAME = "updateCERTMappingStatus()";
        boolean error = false;
        try {
            if( logger.isDebug() ) {
                logger.log( groupID, 64, CertMessages.KeyManager_Method, new Object[] {METHOD_NAME, "OBJECT_ID = " + clidCertName} );
            }
            con = JDBCService.getConnection( DB_POOL );
            pstmt = con.prepareStatement( "UPDATE CERTIFICATE_MAPPING SET CERT_STATUS=? WHERE OBJECT_ID=?" );
            pstmt.clearParameters();
            pstmt.setString( 1, status );
            pstmt.setString( 2, clidCertName );
            int rowCount = pstmt.executeUpdate();
            if( rowCount != 1 ) {
                logger.log( groupID, 2, CertMessages.CERT_UpdateFail_1, new Object[] {KeyManager.getInstance(), "updateCERTMappingStatus()", clidCertName, Integer.toString( rowCount )} );
                DataAccessException ex = new DataAccessException( CertMessages.CERT_UpdateFail_2, new Object[] {clidCertName} );
                throw ex;
            }
        } catch( SQLException e ) {
            logger.log( groupID, 2, e, KeyManager.getInstance(), "updateCERTMappingStatus()" );
            DataAccessException ex = new DataAccessException( CertMessages.CERT_UpdateFail_2, new Object[] {clidCertName}, KeyManager.getInstance(), "updateCERTMappingStatus()", e );
            error = true;
            ex.setStackTrace( e.getStackTrace() );
            throw ex;
        } finally {
            BasisProxy.cleanupJDBCResources( logger, groupID, pstmt, con, true, error );
        }
    }
}
