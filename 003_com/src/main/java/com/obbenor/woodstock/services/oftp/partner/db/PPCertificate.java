/*
 * Represents one certificate or key row of a partner profile and holds the static JDBC operations
 * for that table: read by name and token, insert one row or a set, and delete by name, by name and
 * token, or every row. Each static method with a Connection parameter treats null as "open and
 * close my own connection" and otherwise works on the caller's connection and leaves it open.
 * Reads hold the inherited read lock and writes the write lock, taken before the try block and
 * released in its finally before JDBC cleanup. Tokens and certificate names are translated in both
 * directions by convertTokenToCertName and convertCertNameToToken.
 */
package com.obbenor.woodstock.services.oftp.partner.db;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.PartnerMessages;
import com.obbenor.woodstock.services.oftp.security.OftpCertificateType;
import com.obbenor.woodstock.services.oftp.security.ProfileCertificate;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Set;

public class PPCertificate extends PPProfile {
    
    
    /**
     * Passed as the class argument of every log message written here.
     */
    private static final String CLASS_NAME = "PPCertificate";
    /**
     * Used as the context of every DataAccessException raised here and as the object name in debug
     * counts and connection cleanup.
     */
    private static final String OBJ_NAME = "Certificate";
    
    private String                mName           = null;
    private String                mCertToken      = null;
    private String                mCertType       = null; // types of data within the key ring
    /**
     * Zero means no index assigned yet; PPPartnerCertificateStore.addCertificateOrKey replaces 0
     * with the store's set size plus one.
     */
    private int                   mCertIdx        = 0;
    private String                mCertSubject    = null;
    private String                mCertIssuer     = null;
    private String                mCertSerial     = null;
    private String                mCertID         = null;
    
    /**
     * Subject, issuer and serial are not taken here and stay null until their setters are called;
     * insert writes whatever they hold.
     */
    public PPCertificate(IAudit logger, String groupID, String name, String cToken, String cType, int cIdx, String cID) {
        super(logger, groupID);
        mName      = name;
        mCertToken = cToken;
        mCertType  = cType;
        mCertIdx   = cIdx;
        mCertID    = cID;
    }
    
    /**
     * Leaves the index at 0 so that the owning store can number the row when it is added.
     */
    public PPCertificate(IAudit logger, String groupID, String name, String cToken, String cType, String cID) {
        this(logger, groupID, name, cToken, cType, 0, cID);
    }

    public void setCertName(String name) {
        this.mName = name;
    }

    public void setCertToken(String token) {
        this.mCertToken = token;
    }

    public void setCertType(String type) {
        this.mCertType = type;
    }

    public void setCertIdx(int idx) {
        this.mCertIdx = idx;
    }
    public void setCertSubject(String subject) {
        this.mCertSubject = subject;
    }

    /**
     * @param issuer The mCertIssuer to set.
     */
    public void setCertIssuer(String issuer) {
        this.mCertIssuer = issuer;
    }

    /**
     * @param certSerial The mCertSerial to set.
     */
    public void setCertSerial(String certSerial) {
        this.mCertSerial = certSerial;
    }
      
    public void setCerId(String id) {
        mCertID = id;
    }   
    
    /**
     * @return Returns the mName.
     */
    public String getCertName() {
        return mName;
    }

    /**
     * @return Returns the Token.
     */
    public String getCertToken() {
        return mCertToken;
    }

    /**
     * @return Returns the Type.
     */
    public String getCertType() {
        return mCertType;
    }
    /**
     * @return Returns the Index.
     */
    public int getCertIdx() {
        return mCertIdx;
    }
    /**
     * @return Returns the Subject.
     */
    public String getCertSubject() {
        return mCertSubject;
    }
    /**
     * @return Returns the Issuer.
     */
    public String getCertIssuer() {
        return mCertIssuer;
    }
    /**
     * @return Returns the Serial.
     */
    public String getCertSerial() {
        return mCertSerial;
    }
    /**
     * @return Returns the CertificateId.
     */
    public String getCertID() {
        return mCertID;
    }
    


    /**
     * The type letter is compared case-insensitively, so "c" and "C" both match; mCertType must be
     * non-null or compareToIgnoreCase throws NullPointerException.
     */
    public boolean isCertTypeCACertificate() {
        return (mCertType.compareToIgnoreCase("C") == 0);
    }
    
    
    /**
     * Matches "T", the letter PPPartnerCertificateStore gives to a certificate that is not a CA
     * certificate.
     */
    public boolean isCertTypeTrustedCertificate() {
        return (mCertType.compareToIgnoreCase("T") == 0);
    }
    
    
    /**
     * Matches "P", the letter PPPartnerCertificateStore gives to a private key entry.
     */
    public boolean isCertTypePrivateKey() {
        return (mCertType.compareToIgnoreCase("P") == 0);
    }
    

    /**
     * Writes this instance's fields as one row through insertCertificate, and does nothing at all
     * when getSkipState() is not 0. A null exCon makes this method own the connection; a non-null
     * one is used as it is and left open.
     */
    public void insert(Connection exCon) throws DataAccessException {
        
        Connection con = exCon;
        boolean internalTransaction = (exCon == null);
        
        if (getSkipState() == 0) {

            // The connection handed to insertCertificate is never null here, so insertCertificate
            // runs in its external mode and leaves closing the connection to this method.
            try {
                if (internalTransaction) {
                    // Get the connection from the pool
                    con = getConnection();
                }
    
                
                // Insert the row into the DB
                PPCertificate.insertCertificate(mLogger, mGroupID, con, mName, mCertToken, mCertType, mCertIdx, mCertSubject, mCertIssuer, mCertSerial, mCertID);
                
            } 
            catch (JDBCConnectionException conEx) {
                // New DB related exception - wrap in the Partner exception
                DataAccessException daEx = new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
                daEx.setContext(OBJ_NAME);
                daEx.setReason(1);
                daEx.setStatus(3);
                throw daEx;
            }
            catch (DataAccessException daEx) {
                // On failure with its own connection, closes it with the flag set to true, then
                // clears con so that the close in finally, which uses the flag false, receives
                // null instead of the same connection.
                if (internalTransaction) {
                    closeConnection(mLogger, mGroupID, con, true, OBJ_NAME);
                    con = null;
                }
                throw daEx;
            }
            finally {
                
                if (internalTransaction) {
                    closeConnection(mLogger, mGroupID, con, false, OBJ_NAME);
                }
            }
        }
    }


    /**
     * Matches the token case-insensitively, so "fen" gives "FileEncryptionCertificate"; any token
     * that matches none of the five, such as "XYZ", falls through to "SSLCertificate". A null
     * token throws NullPointerException.
     */
    public static String convertTokenToCertName(String token) {
        String certName = null;
        if (token.compareToIgnoreCase("AUC") == 0)
            certName = "AuthenticationCertificate"; // retrieve Authentication Certificate name if token = AUC
        else if (token.compareToIgnoreCase("FSC") == 0)
            certName = "FileServiceCertificate"; // retrieve File Service Certificate name if token = FSC
        else if (token.compareToIgnoreCase("FEN") == 0)
            certName = "FileEncryptionCertificate"; // retrieve File Encryption Certificate name if token = FEN
        else if (token.compareToIgnoreCase("FSG") == 0)
            certName = "FileSigningCertificate"; // retrieve File Signing Certificate name if token = FSG
        else if (token.compareToIgnoreCase("ESG") == 0)
            certName = "EerpSigningCertificate"; // retrieve EERP Signing Certificate name if token = ESG
        else 
            certName = "SSLCertificate"; // any other token maps to the SSL certificate name
        return (certName);
    }

    /**
     * Reverse lookup for convertCertNameToToken with exactly four entries;
     * "AuthenticationCertificate" and "SSLCertificate" have no entry, so AUC is only translated
     * one way.
     */
    private static HashMap<String, String> certTokenMap = new HashMap<String, String>();
    static {
        certTokenMap.put("FileServiceCertificate", "FSC");
        certTokenMap.put("FileEncryptionCertificate", "FEN");
        certTokenMap.put("FileSigningCertificate", "FSG");
        certTokenMap.put("EerpSigningCertificate", "ESG");

    }


    /**
     * Returns the token for a name found in certTokenMap and null otherwise. The lookup is
     * case-sensitive, unlike convertTokenToCertName: "FileSigningCertificate" gives "FSG" but
     * "filesigningcertificate" gives null.
     */
    public static String convertCertNameToToken(String certName) 
    {
        String token = null;
        if (certTokenMap != null)
        {
            if(certTokenMap.containsKey(certName))
                return certTokenMap.get(certName);
        }
        return token;
    }

    
    /**
     * Passes a null connection, so the full overload opens and closes a pooled connection itself.
     */
    public static ProfileCertificate getCertificatesByNameAndToken(IAudit logger, String groupID, String name, String token, String structure) throws DataAccessException 
    {
        // defer return to basic implementation with no external Connection passed
        return getCertificatesByNameAndToken(logger, groupID, null, name, token, structure);
    }
    
    
    /**
     * Builds a ProfileCertificate for the structure and name and adds one entry per row matching
     * name and token. No matching rows still returns the empty ProfileCertificate, never null. A
     * SQLException is logged and rethrown wrapped in a DataAccessException; the lock and JDBC
     * resources are released on both paths.
     */
    public static ProfileCertificate getCertificatesByNameAndToken(IAudit logger, String groupID, Connection exCon, String name, String token, String structure) throws DataAccessException {

        final String METHOD = "getCertificatesByNameAndToken";
        
        ProfileCertificate profileCert    = null;
        Connection  con         = exCon;
        boolean     internalConnection = (exCon == null);
        PreparedStatement pstmt = null;
        ResultSet         result = null;
        
        boolean isDebug = (fDebugProxy  &&
                           logger.isDebug(groupID));
        
        if (isDebug) {
            String parms = "con="  + ((con == null) ? "internal" : "external") +
                          ", name=" + name +
                          ", token=" + token +
                          ", structure=" + structure ;
            logger.log(groupID, 64, PartnerMessages.PPActualParameters, new Object[] {CLASS_NAME, METHOD, parms});
        }


        // The certificate name comes from the token, so an unrecognised token labels the result
        // "SSLCertificate".
        profileCert = new ProfileCertificate(logger, groupID, structure, name, PPCertificate.convertTokenToCertName(token));
        
        // Taken before the try block so that the finally block's releaseLock only runs once the
        // lock is actually held.
        getReadLock(logger, groupID);
        
        try {

            if (internalConnection) {
                // Read methods take connections straight from DB_POOL, while the write methods use
                // getConnection().
                con = JDBCService.getConnection(DB_POOL);
            }
            else {
                con = exCon;
            }
            
            pstmt = con.prepareStatement(getCertificateByNameAndToken);
            pstmt.setString(1, name);
            pstmt.setString(2, token);
            result = pstmt.executeQuery();
            int count = 0;
            while (result.next()) {
                count++;
                // Column positions must match the SELECT in getCertificateByNameAndToken: 3 is the
                // type letter, and 5 to 8 are subject, issuer, serial and certificate id. Each
                // openCert is paired with a closeCert, giving one entry per row.
                profileCert.openCert(OftpCertificateType.convertCharToOftpCertificateType(result.getString(3)));
                profileCert.setSubject(result.getString(5));
                profileCert.setIssuer(result.getString(6));
                profileCert.setSerial(result.getString(7));
                profileCert.setCertificateId(result.getString(8));
                profileCert.closeCert();
            }
            
            if (isDebug) {
                logger.log(groupID, 64, PartnerMessages.PPFoundObjectCount, new Object[] {
                        CLASS_NAME, METHOD, new Integer(count).toString(), OBJ_NAME });
            }
            
        }
        catch (SQLException sqe) {
            // Unlike the write methods, this wrapper sets no status, reason or context.
            logger.log(groupID, 2, sqe, PPCertificate.class, METHOD);
            DataAccessException ex = new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
            throw ex;
        }
        finally
        {
            releaseLock(logger, groupID);
            // With its own connection it closes the statement, result set and connection; with the
            // caller's connection it closes only the statement and result set.
            if (internalConnection) {
                PPProfile.cleanupJDBCResources(logger, groupID, pstmt, result, con);
            }
            else
            {
                PPProfile.cleanupStatementAndResultset(logger, groupID, pstmt, result);
            }
            
        }


        return profileCert;
    }
    
    
    /**
     * Binds the eight values in the order the insertCertificate statement expects: name, token,
     * type, index, subject, issuer, serial, id. Any row count other than 1 and any SQLException
     * set the rollback flag that is passed to cleanup. A connection failure is wrapped with status
     * 3 and reason 1 and does not set that flag.
     */
    public static void insertCertificate(IAudit logger, String groupID, Connection exCon, String name, String certToken, String certType, int certIdx, String certSubject, 
            String certIssuer,
            String certSerial,
            String certID)
            throws DataAccessException 
    {
        final String METHOD = "insertCertificate";
        Connection con = exCon;
        boolean internalTransaction = (exCon == null);
        boolean rollback = false;
        PreparedStatement pstmt = null;
        boolean isDebug = (fDebugProxy && logger.isDebug(groupID));
        
        if (isDebug)
        {
            String parms = "con="  + ((con == null) ? "internal" : "external") +
                                          ", name=" + name +
                                          ", certToken=" + certToken +
                                          ", certType=" + certType +
                                          ", certIdx=" + certIdx +
                                          ", certSubject=" + certSubject +
                                          ", certIssuer=" + certIssuer +
                                          ", certSerial=" + certSerial + 
                                          ",cert ID =" + certID;
                logger.log(groupID, 64, PartnerMessages.PPActualParameters, new Object[] {CLASS_NAME, METHOD, parms});
        }
        
        // Held across connection setup, the update and cleanup, and released in finally before the
        // resources are cleaned up.
        getWriteLock(logger, groupID);
        
        try
        {

            if (internalTransaction) {
                con = getConnection();
            }
            else
            {
                con = exCon;
            }
            
            pstmt = con.prepareStatement(insertCertificate);
            pstmt.clearParameters();
            pstmt.setString(1, name);
            pstmt.setString(2,certToken);
            pstmt.setString(3, certType);
            pstmt.setInt(4, certIdx);
            pstmt.setString(5, certSubject);
            pstmt.setString(6, certIssuer);
            pstmt.setString(7, certSerial);
            pstmt.setString(8, certID); 
            
            
            int rowCount = pstmt.executeUpdate();
            if (isDebug)
            {
                logger.log(groupID, 64, PartnerMessages.PPInsertedObjectCount, new Object[] {CLASS_NAME, METHOD, new Integer(rowCount).toString(),
                        OBJ_NAME });
            }
            // For example, name "P1", type "T" and index 2 that insert 0 rows are logged as
            // "P1_T_2" and thrown with status 1 and reason 3.
            if (rowCount != 1)
            {
                rollback = true;
                logger.log(groupID, 2, PartnerMessages.PPInsertionFailed, new Object[] {CLASS_NAME, METHOD, OBJ_NAME, name + "_" + certType + "_" + certIdx});
                DataAccessException ex = new DataAccessException(CLASS_NAME + ".METHOD: " + PartnerMessages.PPInsertionFailedCount);
                ex.setStatus(1);
                ex.setReason(3);
                ex.setContext(OBJ_NAME);
                throw ex;
            }
        }
        catch (JDBCConnectionException conEx) {
            // New DB related exception - wrap in the Partner exception
            DataAccessException daEx = new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
            daEx.setContext(OBJ_NAME);
            daEx.setReason(1);
            daEx.setStatus(3);
            throw daEx;
        }
        catch (SQLException sqe) {
            rollback = true;
            logger.log(groupID, 2, sqe, PPCertificate.class, METHOD);
            DataAccessException ex = new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
            // Status 1 with reason 2 marks an SQL failure, as opposed to reason 3 for a wrong row
            // count.
            ex.setStatus(1);
            ex.setReason(2);
            ex.setContext(OBJ_NAME);
            throw ex;
        }
        finally
        {
            releaseLock(logger, groupID);
            // The cleanup receives internalTransaction and rollback, so the same call serves both
            // the own-connection and caller-connection cases.
            PPProfile.cleanupJDBCResources(logger, groupID, pstmt, con, internalTransaction, rollback, OBJ_NAME);
        }
    }
    
    /**
     * A null set does nothing, but an empty set still opens and closes a connection when exCon is
     * null. All items share one connection, so each insert runs in external mode. The first
     * failing item stops the loop, and rows already written on that connection are handled by
     * closeConnection with the flag true. Items whose skip state is not 0 are passed over by
     * insert.
     */
    public static void insertCertificateList(IAudit logger, String groupID, Connection exCon, Set<PPCertificate> items) throws DataAccessException {
        
        Connection con = exCon;
        boolean internalTransaction = (exCon == null);
        
        if (items != null) {
            try {

                if (internalTransaction) {
                    con = getConnection();
                }

                for (PPCertificate item : items) {
                    item.insert(con);
                }
            }
            catch (JDBCConnectionException conEx) {
                // New DB related exception - wrap in the Partner exception
                DataAccessException daEx = new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
                daEx.setContext(OBJ_NAME);
                daEx.setReason(1);
                daEx.setStatus(3);
                throw daEx;
            }
            catch (DataAccessException daEx) {
                
                // Same close-then-clear sequence as in insert, so the finally block is handed null
                // after a failure.
                if (internalTransaction) {
                    closeConnection(logger, groupID, con, true, OBJ_NAME);
                    con = null;
                }
                throw daEx;
            }
            
            finally {
                
                if (internalTransaction) {
                    closeConnection(logger, groupID, con, false, OBJ_NAME);
                }
            }
        }
    }
    

    
    /**
     * Deletes every row with the given name, whatever its token, and returns the number of rows
     * deleted; 0 when nothing matched.
     */
    public static int deleteCertificateByName(IAudit logger, String groupID, Connection exCon, String name) throws DataAccessException
    {
    
        final String METHOD = "deleteCertificateByName";
        Connection con = exCon;
        boolean internalTransaction = (exCon == null);        
        boolean rollback = false;
        PreparedStatement pstmt = null;
        int rowCount = 0;
        
        boolean isDebug = (fDebugProxy && logger.isDebug(groupID));
        
        if (isDebug) {
            String parms = "con="  + ((con == null) ? "internal" : "external") +
                          ", name = " + name;
            logger.log(groupID, 64, PartnerMessages.PPActualParameters, new Object[] {CLASS_NAME, METHOD, parms});
        }
        
        getWriteLock(logger, groupID);
        
        try {

            if (internalTransaction) {
                con = getConnection();
            }
            else
            {
                con = exCon;
            }
            
            pstmt = con.prepareStatement(deleteCertificateByName);
            pstmt.clearParameters();
            
            pstmt.setString(1, name);

            // The count is returned as is; zero deleted rows is not treated as an error here.
            rowCount = pstmt.executeUpdate();
            
            if (isDebug) {
                logger.log(groupID, 64, PartnerMessages.PPDeleteObjectCount, new Object[] { CLASS_NAME, METHOD, new Integer(rowCount).toString(),
                        OBJ_NAME });
            }
        }
        catch (JDBCConnectionException conEx) {
            // New DB related exception - wrap in the Partner exception
            DataAccessException daEx = new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
            daEx.setContext(OBJ_NAME);
            daEx.setReason(1);
            daEx.setStatus(3);
            throw daEx;
        }
        catch (SQLException sqe) {
            rollback = true;
            logger.log(groupID, 2, sqe, PPCertificate.class, METHOD);
            DataAccessException ex = new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
            ex.setStatus(1);
            ex.setReason(2);
            ex.setContext(OBJ_NAME);
            throw ex;
        }
        finally
        {
            releaseLock(logger, groupID);
            PPProfile.cleanupJDBCResources(logger, groupID, pstmt, con, internalTransaction, rollback, OBJ_NAME);
        }
        
        return rowCount;
    }
    
    
    /**
     * Has no connection parameter, so it always opens and closes its own pooled connection and
     * joins no caller transaction. It passes no rollback flag and uses the cleanup overload
     * without one; a SQLException is wrapped without status, reason or context.
     */
    public static int deleteCertificateAllRows(IAudit logger, String groupID) throws DataAccessException {

        final String METHOD = "deleteCertificateAllRows";
        Connection con = null;
        PreparedStatement pstmt = null;
        int rowCount = 0;
        
        boolean isDebug = (fDebugProxy && logger.isDebug(groupID));
        
        if (isDebug) {
            String parms = "-";
            logger.log(groupID, 64, PartnerMessages.PPActualParameters, new Object[] {CLASS_NAME, METHOD, parms});
        }
        
        getWriteLock(logger, groupID);
        
        try {
            // get connection
            con = JDBCService.getConnection(DB_POOL);
            
            pstmt = con.prepareStatement(deleteCertificateAllRows);
            pstmt.clearParameters();
            
            rowCount = pstmt.executeUpdate();
            
            if (isDebug) {
                logger.log(groupID, 64, PartnerMessages.PPDeleteObjectCount, new Object[] { CLASS_NAME, METHOD, new Integer(rowCount).toString(),
                        OBJ_NAME });
            }
        }
        catch (SQLException sqe) {
            logger.log(groupID, 2, sqe, PPCertificate.class, METHOD);
            DataAccessException ex = new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
            throw ex;
        }
        finally
        {
            releaseLock(logger, groupID);
            PPProfile.cleanupJDBCResources(logger, groupID, pstmt, con);
        }
        
        return rowCount;
    }
    
    /**
     * Narrows deleteCertificateByName to a single token, so other certificate kinds stored under
     * the same name remain. Returns the number of rows deleted.
     */
    public static int deleteCertificateByNameandToken(IAudit logger, String groupID, Connection exCon, String name, String token) throws DataAccessException
    {
    
        final String METHOD = "deleteCertificateByNameandToken";
        Connection con = exCon;
        boolean internalTransaction = (exCon == null);        
        boolean rollback = false;
        PreparedStatement pstmt = null;
        int rowCount = 0;
        
        boolean isDebug = (fDebugProxy && logger.isDebug(groupID));
        
        if (isDebug) {
            String parms = "con="  + ((con == null) ? "internal" : "external") +
                          ", name = " + name;
            logger.log(groupID, 64, PartnerMessages.PPActualParameters, new Object[] {CLASS_NAME, METHOD, parms});
        }
        
        getWriteLock(logger, groupID);
        
        try {

            if (internalTransaction) {
                con = getConnection();
            }
            else
            {
                con = exCon;
            }
            
            pstmt = con.prepareStatement(deleteCertificateByNameandToken);
            pstmt.clearParameters();
            
            // Parameter 1 is the name and parameter 2 the token, matching the order in
            // deleteCertificateByNameandToken.
            pstmt.setString(1, name);
            pstmt.setString(2,token);
            rowCount = pstmt.executeUpdate();
            
            if (isDebug) {
                logger.log(groupID, 64, PartnerMessages.PPDeleteObjectCount, new Object[] { CLASS_NAME, METHOD, new Integer(rowCount).toString(),
                        OBJ_NAME });
            }
        }
        catch (JDBCConnectionException conEx) {
            // New DB related exception - wrap in the Partner exception
            DataAccessException daEx = new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
            daEx.setContext(OBJ_NAME);
            daEx.setReason(1);
            daEx.setStatus(3);
            throw daEx;
        }
        catch (SQLException sqe) {
            rollback = true;
            logger.log(groupID, 2, sqe, PPCertificate.class, METHOD);
            DataAccessException ex = new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
            ex.setStatus(1);
            ex.setReason(2);
            ex.setContext(OBJ_NAME);
            throw ex;
        }
        finally
        {
            releaseLock(logger, groupID);
            PPProfile.cleanupJDBCResources(logger, groupID, pstmt, con, internalTransaction, rollback, OBJ_NAME);
        }
        
        return rowCount;
    }
    
}
