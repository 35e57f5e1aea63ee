package com.obbenor.woodstock.services.oftp.partner.db;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.NLS;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.partner.PartnerMessages;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.xml.PartnerParameterXml;
import com.obbenor.woodstock.services.oftp.security.Security;
import com.obbenor.woodstock.services.oftp.ui.TableRowNameIdValuePairs;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Database-side form of one physical partner contract (PPC). It holds the contract settings plus
 * either the local and remote physical partner instances or only their names, and writes them
 * through the static insert, update and delete helpers below. Reads hand back
 * PhysicalPartnerContract objects, not instances of this class.
 */
public class PPPhysicalPartnerContract extends PPProfile {
	private static final String CLASS_NAME = "PPPhysicalPartnerContract";
	private static final String OBJ_NAME = "PhysicalPartnerContract";
	
    // Contract specific fields.
    private String mPPCName = null;
	private String mDesc = null;
	// mLocalPhysPartner points to a local PP instance if the PPC is initialized using
	// XML data only when the referenced LPP actually exists in the XML data. Otherwise
	// we store the reference name only and determine the LPP type from DB when needed.
	private PPPhysicalPartner mLocalPhysPartner = null;
	private PPPhysicalPartner mRemotePhysPartner = null;
	private String mLocalPhysPartnerName = null;
	private String mRemotePhysPartnerName = null;
	private int mOdAPILevel = 0;
	private boolean mAccSFIDNonLPC = true;
	private String mSndRcvCap = "B";
	private boolean mCompressCap = false;
	private int mMultLogSess = 0;
	/**
	 * Defaults used when a setter is never called. They are written as they stand by insert() and
	 * update().
	 */
	private int mExchBufSiz = 128;
	private int mCredWindSiz = 1;
	/**
	 * Held in the DB encoding. createPPPhysicalPartnerContract converts the XML value with
	 * convertDuplicateFileCheckingToDB before storing it here.
	 */
	private int mDupFileChk = 0;
	private int mDupFilePeriod = 0;
	private boolean mSecAuth = false;
	 
	private int mLoglevel = -1;
	private int mExtension = 0;
	private String mInitBpName = null;
	private String mBPUser = "admin";
	
	/**
	 * Stays null until the first addPPCGroup call. A null vector makes insertVectorOfPPCGroups
	 * write no group rows.
	 */
	private Vector<String> mPPCGroups = null;

    private boolean mRestartOpt = false;
    private int mCipherSuite = 1;
    
    private boolean mDisableOFTPLevelNegotiation = false;

   
	/**
	 * Constructs a PPPhysicalPartnerContract object. One should call one of the
	 * insert() methods in order to explicitly insert the contract into the
	 * database. A reference to the contract name is created locally.
	 * 
	 * @param logger Allows determining the printed server parameters.
	 * @param groupID For diagnostics purposes.
	 * @param ppcName The contract name.
	 */
	public PPPhysicalPartnerContract(IAudit logger, String groupID, String ppcName) {
		super(logger, groupID);
	    mPPCName = ppcName;
	}
	
	/**
	 * Set the contract name.
	 * 
	 * @param ppcName
	 */
	public void setPhysicalPartnerContractName(String ppcName) {
	    mPPCName = ppcName;
	}
	
	/**
	 * Set the physical partner contract description.
	 * 
	 * @param desc PPC description.
	 */
	public void setDescription(String desc) {
	    mDesc = desc;
	}	
	
	/**
	 * Get the physical partner contract description.
	 * 
	 * @return desc PPC description.
	 */
	public String getDescription() {
	    return mDesc;
	}	

	/**
	 * Set the local Physical Partner instance.
	 * 
	 * @param localPP
	 */
	public void setPhysicalPartnerLocal(PPPhysicalPartner localPP) {
	    mLocalPhysPartner = localPP;
	}
	
	/**
	 * Get the local Physical Partner instance.
	 * 
	 * @return localPP
	 */
	public PPPhysicalPartner getPhysicalPartnerLocal() {
	    return mLocalPhysPartner;
	}
	
	/**
	 * Set the local Physical Partner reference name.
	 * 
	 * @param localPPName Local Physical Partner name.
	 */
	public void setPhysicalPartnerLocalName(String localPPName) {
		mLocalPhysPartnerName = localPPName;
	}	

	/**
	 * Set the remote Physical Partner instance.
	 * 
	 * @param remotePP
	 */
	public void setPhysicalPartnerRemote(PPPhysicalPartner remotePP) {
	    mRemotePhysPartner = remotePP;
	}
	
	/**
	 * Get the remote Physical Partner instance.
	 * 
	 * @return remotePP
	 */
	public PPPhysicalPartner getPhysicalPartnerRemote() {
	    return mRemotePhysPartner;
	}
	
	/**
	 * Set the remote Physical Partner reference name.
	 * 
	 * @param remotePPName Remote Physical Partner name.
	 */
	public void setPhysicalPartnerRemoteName(String remotePPName) {
		mRemotePhysPartnerName = remotePPName;
	}	
	
	/**
	 * Set the used OFTP API Level.
	 * 
	 * @param  odAPILevel
	 */
	public void setOdetteAPILevel(int odAPILevel) {
	    mOdAPILevel = odAPILevel;
	} 
	
	/**
	 * Set the flag allowing/disallowing accepting for non-local logical PCI Subfile ID.
	 * A true value means that non-local SFIDs will be accepted.
	 * 
	 * @param  accSFIDNonLPC a flag specifying whether non-local SFIDs should be accepted.
	 */
	public void setAccSFIDNonLPC(boolean accSFIDNonLPC) {
	    mAccSFIDNonLPC = accSFIDNonLPC;
	} 
	
	/**
	 * Set the send/receive capabilities for the CIP FSE.
	 * 
	 * @param sendReceiveCap the value of capabilities for the CIP FSE.
	 */
	public void setSendReceiveCapability(String sendReceiveCap) {
	    mSndRcvCap = sendReceiveCap;
	}
	
	/**
	 * Set the compressing capability.
	 * 
	 * @param compressCap If true compressing is allowed.
	 */
	public void setCompressCapability(boolean compressCap) {
	    mCompressCap = compressCap;
	}
	
	/**
	 * Set the maximal number of multiple logical sessions.
	 *  
	 * @param  multLogSess
	 */
	public void setMultipleLoginSession(int multLogSess) {
	    mMultLogSess = multLogSess;
	}
	
	/**
	 * Set the maximal size of a data packet that can be exchanged
	 * during a file transfer.
	 * 
	 * @param  exBufSiz
	 */
	public void setExchangeBufferSize(int exBufSiz) {
	    mExchBufSiz = exBufSiz;
	}
	
	/**
	 * Set the maximal number of outstanding data packets before an acknowledgment
	 * receipt is expected by the sender.
	 * 
	 * @param  creditWindSiz
	 */
	public void setCreditWindowSize(int creditWindSiz) {
	    mCredWindSiz = creditWindSiz;
	} 
	
	/**
	 * Set the duplication of PDUFN checking (DB encoded value).
	 * 
	 * @param  dubFileCeck the value to check the duplication of PDUFN.
	 */
	public void setDuplicateFileChecking(int dubFileCeck) {
	    mDupFileChk = dubFileCeck;
	} 
	
	/**
	 * Set duplication of CDPFN (Confidential Destination Physical File Name) period.
	 * 
	 * @param  dubFilePeriod The value of CDPFN period.
	 */
	public void setDuplicateFilePeriod(int dubFilePeriod) {
	    mDupFilePeriod = dubFilePeriod;
	} 
	
	/**
	 * Set the flag concerning the suppport for secure authentication.
	 * 
	 * @param secAuth If true the secure authentication is supported when negotiating.
	 */
	public void setSecureAuthentication(boolean secAuth) {
	    mSecAuth = secAuth;
	}
	
	/**
	 * Set the used initiator business process name.
	 * 
	 * @param  initBpName
	 */
	public void setInitiatorBusinessProceessName(String initBpName) {
	    mInitBpName = initBpName;
	}
	
	/**
	 * Set the business process user.
	 * 
	 * @param  bpUser
	 */
	public void setBusinessProcessUser(String bpUser) {
	    mBPUser = bpUser;
	} 
	
	/**
	 * Get the contract name.
	 * 
	 * @return name
	 */
	public String getPhysicalPartnerContractName() {
	    return mPPCName;
	}
	
	/**
	 * Set the used log level for an OFTP session.
	 * 
	 * @param  loglevel
	 */
	public void setLoglevel(int loglevel) {
	    mLoglevel = loglevel;
	}
	
	/**
	 * get the log level for an OFTP session.
	 * 
	 * @return  loglevel
	 */
	public int getLoglevel() {
	    return mLoglevel;
	} 	
	
	/**
	 * Set the used extension.
	 * 
	 * @param  extension
	 */
	public void setExtension(int extension) {
	    mExtension = extension;
	}
	
	/**
	 * get whether to use extension in an OFTP session.
	 * 
	 * @return  extension
	 */
	public int getExtension() {
	    return mExtension;
	}
	
	/**
	 * Get the set cipher suite
	 * 
	 * @return the set cipher suite
	 */
	public int getCipherSuite() {
    	return mCipherSuite;
	}
	
	/**
	 * Set the cipher suite
	 * 
	 * @param cipherSuite cipher suite to set
	 */
	public void setCipherSuite(int cipherSuite) {
    	this.mCipherSuite = cipherSuite;
	}

	/**
	 * Add a group to an existing vector of groups. If the first one is added, 
	 * a vector object is created.
	 * 
	 * @param  ppcGroup Name of PPC group which should be added.
	 */
	public void addPPCGroup(String ppcGroup) {
		// Create the vector lazily, so a contract without groups keeps a null vector. Duplicate
		// names are not filtered.
		if (mPPCGroups == null) {
			mPPCGroups = new Vector<String>();
		}
		mPPCGroups.add(ppcGroup);
	} 
	
	/**
	 * Get name of PPC groups vector.
	 * 
	 * @return  Vector of groups.
	 */
	public Vector<String> getPPCGroups() {
			// May return null when no group was ever added.
			return mPPCGroups;
	} 
	
	/**
	 * Insert the PPC contract internal parameters into the database for mode 
	 * 'add, 'create' or 'replace'. The Embedded PPC contract attributes are
	 * not checked against reference objects (e.g. using TSID, SFID parameter). 
	 * This check must be done by the caller.
	 * <p>
	 * Pseudo code:
	 * <ul>
	 * <p>
	 * <li>create an internal transaction if the external parameter is null
	 * <li>insert Local physical partner
	 * <li>insert Remote physical partner
	 * <li>insert data from this contract
	 * <li>insert the group entries
	 * </li>
	 * <p>
	 * If one step fails a rollback is executed for the complete method.
	 * 
	 * @param exCon An external JDBC Connection object.
	 * @param mode one of {@link PPProfile#PP_INSERT_MODE PP_INSERT_MODE}'s
	 * @return The number of inserted objects.
	 * @throws DataAccessException
	 */
	public int insert(Connection exCon, int mode) throws DataAccessException {
		// With both filters null, checkPPNames is false, so every attached partner instance is
		// inserted.
		return this.insert(exCon, mode,null,null);
	}
	
	/**
	 * Insert the PPC contract internal parameters into the database for mode 
	 * 'add, 'create' or 'replace'. The Embedded PPC contract attributes are
	 * not checked against reference objects (e.g. using TSID, SFID parameter). 
	 * This check must be done by the caller.
	 * <p>
	 * Pseudo code:
	 * <ul>
	 * <p>
	 * <li>create an internal transaction if the external parameter is null
	 * <li>insert Local physical partner if ppLocal doesn't match
	 * <li>insert Remote physical partner if ppRemote doesn't match
	 * <li>insert data from this contract
	 * <li>insert the group entries
	 * </li>
	 * <p>
	 * If one step fails a rollback is executed for the complete method.
	 * 
	 * @param exCon An external JDBC Connection object.
	 * @param mode one of {@link PPProfile#PP_INSERT_MODE PP_INSERT_MODE}'s
	 * @param ppLocal Local contract physical partner isn't inserted if equal this value.
	 * @param ppRemote Remote contract physical partner isn't inserted if equal this value.
	 * 
	 * @return The number of inserted objects.
	 * @throws DataAccessException
	 */
	public int insert(Connection exCon, int mode, String ppLocal, String ppRemote) throws DataAccessException {
		final String METHOD = "insert";
		Connection con = exCon;
		boolean internalTransaction = exCon == null;
		boolean exists = false;
		// Name filtering only applies when at least one filter is given. equalsIgnoreCase(null) is
		// false, so a null filter matches no partner name.
		boolean checkPPNames = (ppLocal!=null) || (ppRemote!=null);
		String tempName = null;
		
		boolean isDebug = fDebugProxy && mLogger.isDebug(mGroupID); 
		int objCount = 0;
		
		// A non-zero skip state makes the whole method a no-op that returns 0.
		if (getSkipState() == 0) {
			if (isDebug) {
				String parms = "con=" + ((con == null) ? "internal" : "external")
					+ ", mode=" + PPProfile.PP_INSERT_MODE[mode] 
					+ ", ppcName=" + mPPCName;
				mLogger.log(mGroupID, 64, PartnerMessages.PPActualParameters
						, new Object[] {CLASS_NAME,METHOD,parms});
			}

			try {
				// ***** Create an internal transaction object if the external object is null
				if (internalTransaction) {
					// A connection opened here is closed in the finally block. On a
					// DataAccessException it is closed with the rollback flag set, and nulled so
					// the finally block does not close it again.
					con = getConnection();
				}
		
				// Insert Local physical partner if isn't already inserted.
				if (mLocalPhysPartner != null) {
					if (checkPPNames) {
						// Prefer the stored reference name over the instance name.
						tempName = (mLocalPhysPartnerName != null) ? mLocalPhysPartnerName  
																   : mLocalPhysPartner.getPhysicalPartnerName();
					    // The partner is skipped when its name equals either filter, ignoring
					    // case. For example, with ppLocal "A" and ppRemote "B", a local partner
					    // named "b" is not inserted.
					    if (!tempName.equalsIgnoreCase(ppLocal)
					        && !tempName.equalsIgnoreCase(ppRemote)) {
							objCount += mLocalPhysPartner.insert(con,mode);
					    } 	
					} else {
						objCount += mLocalPhysPartner.insert(con,mode);	
					}
				} 
				
				// Insert Remote physical partner if isn't already inserted.
				if (mRemotePhysPartner != null) {
					if (checkPPNames) {
						// Prefer the stored reference name over the instance name.
						tempName = (mRemotePhysPartnerName != null) ? mRemotePhysPartnerName 
					       												: mRemotePhysPartner.getPhysicalPartnerName();
					    // The remote partner is tested against both filters too, so a partner
					    // already inserted under either role is not inserted again.
					    if (!tempName.equalsIgnoreCase(ppLocal)
					        && !tempName.equalsIgnoreCase(ppRemote)) {
					    	objCount += mRemotePhysPartner.insert(con, mode);
					    }
					} else {
						objCount += mRemotePhysPartner.insert(con, mode);
					}
				}
				
				// Only modes 0, 1 and 2 look up an existing contract. Any other mode leaves exists
				// false and always inserts a new row.
				if (mode == 2
						|| mode == 1 
						|| mode == 0) {
		    			// The lookup takes no connection argument, so it does not see rows written
		    			// earlier on con but not yet committed.
		    			exists = existsPhysicalPartnerContract(mLogger, mGroupID, mPPCName);
				}  
				// Partner names are taken from the attached instance when present, otherwise from
				// the stored reference name.
				if (!exists) {
					// Add with new name.
					insertPhysicalPartnerContract(mLogger, mGroupID, con, mPPCName
										, mDesc
										, ((mLocalPhysPartner != null) ? mLocalPhysPartner.getPhysicalPartnerName() : mLocalPhysPartnerName)
										, ((mRemotePhysPartner != null) ? mRemotePhysPartner.getPhysicalPartnerName() : mRemotePhysPartnerName)
										, mOdAPILevel
										, mAccSFIDNonLPC
										, mRestartOpt
										, mSndRcvCap
										, mCompressCap
										, mMultLogSess
										, mExchBufSiz
										, mCredWindSiz
										, mDupFileChk
										, mDupFilePeriod
										, mSecAuth
										, mLoglevel
										, mExtension
										, mInitBpName
										, mBPUser
										, mCipherSuite
										, mDisableOFTPLevelNegotiation);
					objCount += 1;
				} else {
					// Mode 2 overwrites the existing row. Mode 1 falls through without touching
					// the row, and mode 0 fails below.
					if (mode==2) {
						// Update existing PPC.
						updatePhysicalPartnerContractByName(mLogger, mGroupID, con
												, mPPCName
												, mDesc
												, ((mLocalPhysPartner != null) ? mLocalPhysPartner.getPhysicalPartnerName() : mLocalPhysPartnerName)
												, ((mRemotePhysPartner != null) ? mRemotePhysPartner.getPhysicalPartnerName() : mRemotePhysPartnerName)
												, mOdAPILevel
												, mAccSFIDNonLPC
												, mRestartOpt
												, mSndRcvCap
												, mCompressCap
												, mMultLogSess
												, mExchBufSiz
												, mCredWindSiz
												, mDupFileChk
												, mDupFilePeriod
												, mSecAuth
												, mLoglevel
												, mExtension
												, mInitBpName
												, mBPUser
												, mCipherSuite
												, mDisableOFTPLevelNegotiation);
						objCount += 1;
					} else if (mode==0){
						// In mode 0 an existing name is an error. The thrown exception triggers
						// the rollback path of an internal transaction.
						mLogger.log(mGroupID, 2,
								"{0},{1} Physical Partner Contract with Name [ {2}]already exists.. Hence Cannot Insert."	,
								new Object[] {CLASS_NAME,METHOD,mPPCName});
						DataAccessException dex = new  DataAccessException(CLASS_NAME + ".METHOD: "
						+ PartnerMessages.PPInsertionFailedCount);
						throw dex;
					}
				}
				// Group entries are written unless the contract already existed in add mode.
				if ((mode != 1) || (!exists)) {
				    if (mode == 2) {
				        String [] selectedTypes = new String[]{"GRP"};
				    	PPIteration.deleteIteration(mLogger
						        , mGroupID
								, con
						        , 2
						        , mPPCName
						        , selectedTypes
						        , 0);
				    }
				    insertVectorOfPPCGroups(mLogger, mGroupID, con, mPPCName, mPPCGroups);
				}
			} catch (JDBCConnectionException conEx) {
	            // A failed connection is rethrown as a DataAccessException with context, reason 1
	            // and status 3. No rollback is attempted, since no connection was obtained.
	            DataAccessException daEx = new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
	            daEx.setContext(OBJ_NAME);
	            daEx.setReason(1);
	            daEx.setStatus(3);
				throw daEx;
			} catch (DataAccessException daEx) {
				if (internalTransaction) {
					closeConnection(mLogger, mGroupID, con, true, OBJ_NAME);
					con = null;
				}
				throw daEx;
			} finally {
				if (internalTransaction) {
					closeConnection(mLogger, mGroupID, con, false, OBJ_NAME);
				}
			}
		}
		return objCount;
	}

	/**
	 * Unconditional replace of an existing contract. The attached partners are updated, the
	 * contract row is rewritten, and all GRP rows are deleted and reinserted. The contract row
	 * must already exist, or the update helper throws.
	 */
	public int update(Connection exCon) throws DataAccessException {
		Connection con = exCon;
		boolean internalTransaction = exCon == null;
		int objCount = 0;
		
		if (getSkipState() == 0) {
			try {
				// *** Create an internal Transaction object if the external object is null
				if (internalTransaction) {
					con = getConnection();
				}
				
				// Update Local physical partner. 
				if (mLocalPhysPartner != null) {
					// Returned counts are summed, so the result is partner updates plus one for
					// the contract row.
					objCount += (mLocalPhysPartner.update(con));
				}
					
				// Update Remote physical partner.
				if (mRemotePhysPartner != null) {
					objCount += (mRemotePhysPartner.update(con));
				}
				// Update the contract row.
				updatePhysicalPartnerContractByName(mLogger, mGroupID, con
										, mPPCName
										, mDesc
										, ((mLocalPhysPartner != null) ? mLocalPhysPartner.getPhysicalPartnerName() : mLocalPhysPartnerName)
										, ((mRemotePhysPartner != null) ? mRemotePhysPartner.getPhysicalPartnerName() : mRemotePhysPartnerName)
										, mOdAPILevel
										, mAccSFIDNonLPC
										, mRestartOpt
										, mSndRcvCap
										, mCompressCap
										, mMultLogSess
										, mExchBufSiz
										, mCredWindSiz
										, mDupFileChk
										, mDupFilePeriod
										, mSecAuth
										, mLoglevel
										, mExtension
										, mInitBpName
										, mBPUser
										, mCipherSuite
										, mDisableOFTPLevelNegotiation
										);
				objCount += 1;
				
				// Replace the group entries.
			    String [] selectedTypes = new String[]{"GRP"};
			    // Deleting before inserting keeps the stored groups equal to mPPCGroups. If
			    // mPPCGroups is null, the contract ends up with no groups.
			    PPIteration.deleteIteration(mLogger, mGroupID, con, 2
			            , mPPCName
			            , selectedTypes
			            , 0);
				insertVectorOfPPCGroups(mLogger, mGroupID, con, mPPCName, mPPCGroups);
			} catch (JDBCConnectionException conEx) {
	            DataAccessException daEx = new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
	            daEx.setContext(OBJ_NAME);
	            daEx.setReason(1);
	            daEx.setStatus(3);
				throw daEx;
			} catch (DataAccessException daEx) {
				if (internalTransaction) {
					closeConnection(mLogger, mGroupID, con, true, OBJ_NAME);
					con = null;
				}
				throw daEx;
			} finally {
				if (internalTransaction) {
					closeConnection(mLogger, mGroupID, con, false, OBJ_NAME);
				}
			}
		}
		return objCount;
	}
	
	/**
	 * Creates a PPPhysicalPartnerContract object from a given PhysicalPartnerContract object.
	 * 
	 * @param logger Allows determining the printed server parameters.
	 * @param groupID For diagnostics purposes.
	 * @param ppc The source physical partner contract.
	 * @param useXMLHashTableRefs Boolean determining whether we should check for physical partners
	 * in partner.xml or in the database.
	 */
	public static PPPhysicalPartnerContract createPPPhysicalPartnerContract(
	        IAudit logger, String groupID, PhysicalPartnerContract ppc, boolean useXMLHashTableRefs) {
		final String METHOD = "createPPPhysicalPartnerContract";
		String name = null;
		int commTypeL = 0;
	    int commTypeR = 0;
		
		// A null source yields null. Any unresolved partner reference or a comm type mismatch also
		// yields null, after logging the cause.
		if (ppc == null) {
		    return null;
		}
		
		PPPhysicalPartnerContract obj = new PPPhysicalPartnerContract(logger
				, groupID
				, ppc.getPPContractName());
		// With XML references, a partner present in the partner XML is attached as an instance.
		// Otherwise only its name is stored and its type is read from the DB.
		if (useXMLHashTableRefs) {
	        commTypeL = ppc_ppCreateRefOrName(logger, groupID, ppc, obj, true);
	        commTypeR = ppc_ppCreateRefOrName(logger, groupID, ppc, obj, false);
	        
	        // 0 means the partner was found neither in the XML data nor in the DB.
	        if (commTypeL == 0) {
	            logger.log(groupID, 2, PartnerMessages.PPRefObjectNotFound,
	                new Object[] {METHOD,"LocalPhysicalPartner",ppc.getLocalPhysicalPartnerName(),"PhysicalPartnerContract",ppc.getPPContractName()});
	            return null;
	        } 
	        if (commTypeR == 0) {
	            logger.log(groupID, 2, PartnerMessages.PPRefObjectNotFound,
	                new Object[] {METHOD,"RemotePhysicalPartner",ppc.getRemotePhysicalPartnerName(),"PhysicalPartnerContract",ppc.getPPContractName()});
	            return null;
	        }
		} else {
		    name = ppc.getLocalPhysicalPartnerName();
		    // Here both partners must exist in the DB, since only their names are kept.
		    commTypeL = ppc_ppGetCommType(logger, groupID, name);
            if (commTypeL == 0) {
                logger.log(groupID, 2, PartnerMessages.PPRefObjectNotFound,
                    new Object[] {METHOD,"LocalPhysicalPartner",name,"PhysicalPartnerContract",ppc.getPPContractName()});
                return null;
            }
		    obj.setPhysicalPartnerLocalName(name);
		    name = ppc.getRemotePhysicalPartnerName();
		    commTypeR = ppc_ppGetCommType(logger, groupID, name);
            if (commTypeR == 0) {
                logger.log(groupID, 2, PartnerMessages.PPRefObjectNotFound,
                    new Object[] {METHOD,"RemotePhysicalPartner",name,"PhysicalPartnerContract",ppc.getPPContractName()});
                return null;
            }
		    obj.setPhysicalPartnerRemoteName(name);
		}

		// Accept only PPC references with identical network specification.
		if (commTypeL != commTypeR) {
		    logger.log(groupID, 2, NLS.bind(PartnerMessages.CannotCreateContractReason2
	    			, "Phys", ppc.getPPContractName())); 
		    return null;
		}

		obj.setDescription(ppc.getDescription());
		obj.setOdetteAPILevel(ppc.getOdetteAPILevel());
		obj.setAccSFIDNonLPC(ppc.acceptSFIDsForNonExistentLogicalPC());
		obj.setRestartOpt(ppc.isRestartOption());
		// Not set (char 0, which PostgreSQL refuses in text) keeps the default "B".
		if (ppc.getSendReceiveCapabilities().charAt(0) != 0)
			obj.setSendReceiveCapability(ppc.getSendReceiveCapabilities());
		obj.setCompressCapability(ppc.hasCompressionCapabilities());
		
		obj.setMultipleLoginSession(ppc.getMultipleLoginSessions());
		obj.setExchangeBufferSize(ppc.getExchangeBufferSize());
		obj.setCreditWindowSize(ppc.getCreditWindowSize());
		// The XML value is stored in its DB encoding. For example, 72 becomes 1, 63 becomes 2, and
		// any other value becomes 0.
		obj.setDuplicateFileChecking(PPPhysicalPartnerContract
		        .convertDuplicateFileCheckingToDB(ppc.getDuplicateFileChecking()));
		obj.setDuplicateFilePeriod(ppc.getDuplicateFilePeriod());
		obj.setSecureAuthentication(ppc.hasSecureAuthentication());
		obj.setLoglevel(ppc.getSessionLogLevel());
		obj.setExtension(ppc.getExtension());
		obj.setRestartOpt(ppc.isRestartOption());
		obj.setCipherSuite(ppc.getCipherSuite());

		// A null group array leaves mPPCGroups null.
		String [] ppcGroups = ppc.getPPCGroup();
		if (ppcGroups != null) {
			for (int i = 0; i < ppcGroups.length; i++) {
				obj.addPPCGroup (ppcGroups[i]);
			}
		}
		obj.setInitiatorBusinessProceessName(ppc.getInitiatorBProcess());
		obj.setBusinessProcessUser(ppc.getBusinessProcessUser());
		
		obj.setDisableOFTPLevelNegotiation(ppc.hasDisableOFTPLevelNegotiation());

		return obj;
	}
	
	/**
	 * Create the PP reference or PP name and return the comm type. If the PP instance
	 * exists in the XML data a PP reference is created and its comm type is returned
	 * char encoded. Otherwise the PP name is stored and the comm type is looked up
	 * in the database (0x0000 if not found).
	 * 
	 * @param logger Allows determining the printed server parameters.
	 * @param groupID For diagnostics purposes.
	 * @param ppc Physical partner contract providing the PP data.
	 * @param obj New Physical partner contract instance that all data will added to.
	 * @param isLocal Flag determines whether to create the local or the remote part.
	 * 
	 * @return char encoded comm type or (0x0000) for undefined.
	 */
	private static int ppc_ppCreateRefOrName(IAudit logger 
	        , String groupID
	        , PhysicalPartnerContract ppc
	        , PPPhysicalPartnerContract obj
	        , boolean isLocal) {
	    
	    String name = null;
	    // The instance is used only if a partner with that name is also present in the partner XML
	    // data. Otherwise the name path below is taken.
	    PhysicalPartner pp = isLocal ? ppc.getLocalPPInstance() : ppc.getRemotePPInstance();
	    if (pp != null
	            && PartnerParameterXml.getPhysicalPartnerByName(pp.getPhysicalPartnerName())	!= null) {
	        // The physical partner instance must exist also in the xml file.
	        PPPhysicalPartner pp_pp = PPPhysicalPartner.createPPPhysicalPartner(logger, groupID, pp);
	        if (isLocal) {
	            obj.setPhysicalPartnerLocal(pp_pp);
	        } else {
	            obj.setPhysicalPartnerRemote(pp_pp);
	        }
	        // Returns the char code of the first letter of the sub type. An empty sub type string
	        // would throw here.
	        return pp.getPhysicalCommSubType().charAt(0);
	    }
        // PP name.
	    if (isLocal) {
	        name = ppc.getLocalPhysicalPartnerName();
	        obj.setPhysicalPartnerLocalName(name);
	    } else {
	        name = ppc.getRemotePhysicalPartnerName();
	        obj.setPhysicalPartnerRemoteName(name);
	    }
	    // The DB lookup returns 0 when the partner is unknown, which the caller treats as not
	    // found.
	    return ppc_ppGetCommType(logger, groupID, name);
	}
	
	
	/**
	 * Get the physical PP comm. type.
	 * 
	 * @param logger Allows determining the printed server parameters.
	 * @param groupID For diagnostics purposes.
	 * @param ppName Physical Partner name that should be checked.
	 * 
	 * @return char encoded comm type or (0x0000).
	 */
	private static int ppc_ppGetCommType(IAudit logger, String groupID, String ppName){
	    // 0 is returned for a null or empty type, and for a DataAccessException, which is logged
	    // and not rethrown.
	    int res = 0; // Default value.
	    try {
            String ct = PPPhysicalPartner.typeOfPhysicalPartner(logger, groupID, ppName);
            if (ct != null && ct.length()>0) {
                res = ct.charAt(0);
            }
        } catch (DataAccessException e) {
            logger.log(groupID, 2, e);
        }
	    return res;
	}
	
	/**
	 * Convert parameter values from DB to XML.
	 */
	public static int convertDuplicateFileChecking(int dubFileChk) {
	    // DB to XML. 1 maps to 72, 2 maps to 63, and every other value, including 0, maps to 41.
	    // The reverse method maps 41 back to 0, so 0, 1 and 2 round-trip.
	    if (dubFileChk == 1) return 72; 
	    else if (dubFileChk == 2) return 63; 
	    else return 41;
	}

	/**
	 * Convert parameter values from XML to DB.
	 */
	public static int convertDuplicateFileCheckingToDB(int dubFileChk) {
	    // XML to DB. Only 72 and 63 have their own codes. Every other value collapses to 0.
	    if (dubFileChk == 72) return 1; 
	    else if (dubFileChk == 63) return 2; 
	    else return 0;
	}

	/**
	 * Checks if a PhysicalPartnerContract instance with a given name already exists.
	 * 
	 * @param logger Allows determining the printed server parameters.
	 * @param groupID For diagnostics purposes.
	 * @param name The contract name to look for.
	 * 
	 * @return true if the row exist otherwise false.
	 */
	public static boolean existsPhysicalPartnerContract(IAudit logger, String groupID
													, String name) 
											throws DataAccessException {
		// Runs on its own connection, not on a caller's transaction.
		return PPProfile.existsEntry(logger, groupID, name, 2);
	}
	
	/**
	 * Retrieves a Physical Partner Contract instance from the database referenced by 
	 * the given name. The local and remote Physical Partners are loaded as well
	 * if inclRefs is true.
	 * 
	 * @param logger Allows determining the printed server parameters.
	 * @param groupID For diagnostics purposes.
	 * @param name The contract name.
	 * @param inclRefs Whether to load the referenced Physical Partner instances.
	 * @param purgeStatus Certificate selection used for the referenced Physical Partners.
	 * 
	 * @return An object of this class based on the data from the db and the embedded 
	 * 		remote and local Physical partner instances.
	 */
	public static PhysicalPartnerContract getPhysicalPartnerContractByName(IAudit logger
			, String groupID
			, String name
			, boolean inclRefs,
			Security.CertificatePurgeStatus purgeStatus) throws DataAccessException {
	    // Delegates with a null connection, so an internal pooled connection is used and closed
	    // again.
	    return getPhysicalPartnerContractByName(logger, groupID, null, name, inclRefs, purgeStatus);
	}

	public static PhysicalPartnerContract getPhysicalPartnerContractByName(IAudit logger
			, String groupID
			, String name
			, boolean inclRefs) throws DataAccessException {
        // The referenced partners are loaded with only valid certificates.
        return getPhysicalPartnerContractByName(logger, groupID, null, name, inclRefs, Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
	}
	
	public static PhysicalPartnerContract getPhysicalPartnerContractByName(IAudit logger
			, String groupID
			, Connection exCon
			, String name
			, boolean inclRefs,
			Security.CertificatePurgeStatus purgeStatus) throws DataAccessException {
		final String METHOD = "getPhysicalPartnerContractByName";
		PhysicalPartnerContract ppc = null;
		Connection con = exCon;
		// An external connection is never closed here. Only the statement and result set are
		// released in the finally block.
		boolean internalConnection = exCon == null;

        PreparedStatement pstmt = null;
        ResultSet result = null;
        PhysicalPartner localPP = null;
        PhysicalPartner remotePP = null;
        String ppLocalName;
        String ppRemoteName;
        String accSFIDForNonLPC;
        String sendRcvCap;
        String compCap;
        String disableNegotiation;
        String secAuth;
        String isRestart;

       	boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		if (isDebug) {
			String parms = "con=" + (con == null ? "internal" : "external") 
				+ ", name=" + name;
			logger.log(groupID, 64, PartnerMessages.PPActualParameters
					, new Object[] {CLASS_NAME,METHOD,parms});
		}

		try {
			if (internalConnection) {
			    con = JDBCService.getConnection(DB_POOL);
			} else {
				con = exCon;
			}
	        pstmt = con.prepareStatement(getPhysicalPartnerContractByName);
	        pstmt.setString(1, name);

	        result = pstmt.executeQuery();
	        
	        int count = 0; // Insure that only one instance is retrieved.
	        // Reading stops after the second row, so a reported duplicate count never exceeds 2.
	        while (result.next() && count <= 1) {
	            count++;
	            // Transform the DB data to class internal variables.
	            ppc = new PhysicalPartnerContract(name, logger, groupID);
	            
	            ppc.setDescription(result.getString(2)); 
	            ppLocalName = result.getString(3);
	            ppc.setLocalPhysicalPartnerName(ppLocalName); 
	            // The partner instance is loaded only when asked for and when the name column is
	            // not null. The name is stored in either case.
	            if (ppLocalName != null && inclRefs){
	            	localPP = PPPhysicalPartner.getPhysicalPartnerByName(logger, groupID, ppLocalName, purgeStatus);
	            	ppc.setLocalPPInstance(localPP);
	            }
	            ppRemoteName = result.getString(4);
	            ppc.setRemotePhysicalPartnerName(ppRemoteName); 
	            if (ppRemoteName != null && inclRefs){
	            	remotePP = PPPhysicalPartner.getPhysicalPartnerByName(logger, groupID, ppRemoteName, purgeStatus);
	            	ppc.setRemotePPInstance(remotePP);
	            }
	            	
	            ppc.setOdetteAPILevel(result.getInt(5)); 
	            
	            accSFIDForNonLPC = result.getString(6);
	            // A null column falls back to the same default as a new contract: true here, "B"
	            // for send/receive, and false for the other flags.
	            if(accSFIDForNonLPC != null) {
	                ppc.setAcceptSFIDsForNonLPC(accSFIDForNonLPC.compareToIgnoreCase("Y") == 0);
	            } else { 
	                ppc.setAcceptSFIDsForNonLPC(true);
	            }
	            
	            sendRcvCap = result.getString(7);
	            if(sendRcvCap != null) {
	                ppc.setSendReceiveCapabilities(sendRcvCap);
	            } else { 
	                ppc.setSendReceiveCapabilities("B"); // Both
	            }
	            
	            compCap = result.getString(8);
	            if(compCap != null) {
	                ppc.setCompressionCapabilities(compCap.compareToIgnoreCase("Y") == 0);
	            } else { 
	                ppc.setCompressionCapabilities(false);
	            }

	            ppc.setMultipleLoginSessions(result.getInt(9)); 
	            ppc.setExchangeBufferSize(result.getInt(10)); 
	            ppc.setCreditWindowSize(result.getInt(11)); 
	            // The stored DB code is converted back to its XML value. For example, 2 becomes
	            // 63.
	            ppc.setDuplicateFileChecking(PPPhysicalPartnerContract.convertDuplicateFileChecking(result.getInt(12))); 
	            ppc.setDuplicateFilePeriod(result.getInt(13)); 
					            
	            secAuth = result.getString(14);
	            if(secAuth != null) {
	                ppc.setSecureAuthentication(secAuth.compareToIgnoreCase("Y") == 0);
	            } else { 
	                ppc.setSecureAuthentication(false);
	            }
	            
	            ppc.setSessionLogLevel(result.getInt(15)); 
	            ppc.setExtension(result.getInt(16));
	            ppc.setInitiatorBProcess(result.getString(17));	            
	            ppc.setBusinessProcessUser(result.getString(18));	            

	            isRestart= result.getString(19);
	            if(isRestart != null) {
	                ppc.setRestartOption(isRestart.compareToIgnoreCase("Y") == 0);
	            } else { 
	                ppc.setRestartOption(false);
	            }
	            
	            ppc.setCipherSuite(result.getInt(20));
	            
	            
	            disableNegotiation = result.getString(21);
	            if(disableNegotiation != null) {
	                ppc.setDisableOFTPLevelNegotiation(disableNegotiation.compareToIgnoreCase("Y") == 0);
	            } else { 
	                ppc.setDisableOFTPLevelNegotiation(false);
	            }
	            
	            // Add needed group information
	            Vector<PPIteration> items = PPIteration.getIterationByKeyAndTypeOptIdx(logger, groupID, con
	                , name
	                , "GRP"
	                , false
	                , 0);
	            
	            if (items != null) { 
                    ppc.setPPCGroup(PPIteration.getAllValue1AsStringArray(items));
	            }
	        }
	        // Duplicates are only logged, and a missing row is logged at a lower level. In both
	        // cases the method returns rather than throws, and null means not found.
	        if (count > 1) {
	            // Only one instance must exist!
	            logger.log(groupID, 2, PartnerMessages.PPMoreThanOneObjectFound,
	                new Object[] {CLASS_NAME,METHOD,OBJ_NAME,new Integer(count).toString(),"1"});
	        } else if (count==0){
	    		logger.log(groupID, 4, PartnerMessages.PPNoObjectFound
	    				, new Object[] {CLASS_NAME,METHOD,OBJ_NAME,"Name",name});
	        }
			if (isDebug) {
				logger.log(groupID, 64, PartnerMessages.PPFoundObjectCount
						, new Object[] {CLASS_NAME,METHOD,(new Integer(count)).toString(),OBJ_NAME});
			}
		} catch (SQLException sqe) {
			logger.log(groupID, 2, sqe, PPPhysicalPartnerContract.class, METHOD);
			DataAccessException ex = new  DataAccessException(PartnerMessages.PPDataAccessException, sqe);
			throw ex;
		} finally {
			if (internalConnection) {
				cleanupJDBCResources(logger, groupID, pstmt, result, con);
			} else {
				cleanupStatementAndResultset(logger, groupID, pstmt, result);
			}
		}
		return ppc;
	}

	/**
	 * Retrieves a Physical Partner Contract instance from the database whose remote
	 * physical partner has the given user ID and comm type. The local and remote
	 * Physical Partners are loaded as well. A read-lock is held during the access.
	 * 
	 * @param logger Allows determining the printed server parameters.
	 * @param groupID For diagnostics purposes.
	 * @param remoteUserID The remote user ID.
	 * @param commType The comm type.
	 * 
	 * @return An object of this class based on the data from the db and the embedded 
	 * 		remote and local Physical partner instances.
	 */
	public static PhysicalPartnerContract getPhysicalPartnerContractByRemoteUserid(IAudit logger
			, String groupID
			, String remoteUserID
			, String commType) throws DataAccessException {
		final String METHOD = "getPhysicalPartnerContractByRemoteUserid";
		PhysicalPartnerContract ppc = null;
		Connection con = null;

        PreparedStatement pstmt = null;
        ResultSet result = null;
        PhysicalPartner localPP = null;
        PhysicalPartner remotePP = null;
        String ppLocalName;
        String ppRemoteName;
        String accSFIDForNonLPC;
        String sendRcvCap;
        String compCap;
        String disableNegotiation;
        String secAuth;
        String isRestart;
        String dbCommType = null;
        String ppcName = null;

       	boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		if (isDebug) {
			String parms = "remoteUserID=" + remoteUserID 
				+ ", commType=" + commType;
			logger.log(groupID, 64, PartnerMessages.PPActualParameters
					, new Object[] {CLASS_NAME,METHOD,parms});
		}

		// The read lock is taken before the try block, so the finally block always releases it,
		// even when the connection cannot be obtained.
		getReadLock(logger, groupID);
		try {
		    con = JDBCService.getConnection(DB_POOL);
	        pstmt = con.prepareStatement(getPhysicalPartnerContractByRemUserIDofPP);
	        pstmt.setString(1, remoteUserID);
	        // Any comm type other than "ISDN" or "C" (ignoring case) is queried as "I". For
	        // example, "isdn" and "c" give "C", and "TCP" gives "I". A null commType throws a
	        // NullPointerException before the query runs.
	        dbCommType = (commType.compareToIgnoreCase("ISDN")!=0 && commType.compareToIgnoreCase("C")!=0) ? "I" : "C";
	        pstmt.setString(2, dbCommType);
	        // The same code is bound to both comm type placeholders of the query.
	        pstmt.setString(3, dbCommType); // second comm type 
	        result = pstmt.executeQuery();
	        
	        int count = 0; // Insure that only one instance is retrieved.
	        while (result.next() && count <= 1) {
	            count++;
	            // Transform the DB data to class internal variables.
	            // First element read should be the contract name.
	            ppcName = result.getString(1);
	            ppc = new PhysicalPartnerContract(ppcName, logger, groupID);
	            
	            ppc.setDescription(result.getString(2)); 
	            ppLocalName = result.getString(3);
	            if (ppLocalName != null){
	            	localPP = PPPhysicalPartner.getPhysicalPartnerByName(logger, groupID, ppLocalName, Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
	            	ppc.setLocalPPInstance(localPP);
	            }
	            ppRemoteName = result.getString(4);
	            if (ppRemoteName != null){
	            	remotePP = PPPhysicalPartner.getPhysicalPartnerByName(logger, groupID, ppRemoteName, Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
	            	ppc.setRemotePPInstance(remotePP);
	            }
	            	
	            ppc.setOdetteAPILevel(result.getInt(5)); 
	            
	            accSFIDForNonLPC = result.getString(6);
	            if (accSFIDForNonLPC != null) {
	                ppc.setAcceptSFIDsForNonLPC(accSFIDForNonLPC.compareToIgnoreCase("Y") == 0);
	            } else { 
	                ppc.setAcceptSFIDsForNonLPC(true);
	            }
	            
	            sendRcvCap = result.getString(7);
	            if (sendRcvCap != null) {
	                ppc.setSendReceiveCapabilities(sendRcvCap);
	            } else { 
	                ppc.setSendReceiveCapabilities("B"); // Both
	            }
	            
	            compCap = result.getString(8);
	            if (compCap != null) {
	                ppc.setCompressionCapabilities(compCap.compareToIgnoreCase("Y") == 0);
	            } else { 
	                ppc.setCompressionCapabilities(false);
	            }

	            ppc.setMultipleLoginSessions(result.getInt(9)); 
	            ppc.setExchangeBufferSize(result.getInt(10)); 
	            ppc.setCreditWindowSize(result.getInt(11)); 
	            ppc.setDuplicateFileChecking(PPPhysicalPartnerContract.convertDuplicateFileChecking(result.getInt(12))); 
	            ppc.setDuplicateFilePeriod(result.getInt(13)); 
					            
	            secAuth = result.getString(14);
	            if (secAuth != null) {
	                ppc.setSecureAuthentication(secAuth.compareToIgnoreCase("Y") == 0);
	            } else { 
	                ppc.setSecureAuthentication(false);
	            }
	            
	            ppc.setSessionLogLevel(result.getInt(15)); 
	            ppc.setExtension(result.getInt(16));
	            ppc.setInitiatorBProcess(result.getString(17));	            
	            ppc.setBusinessProcessUser(result.getString(18));	            

	            isRestart= result.getString(19);
	            if (isRestart != null) {
	                ppc.setRestartOption(isRestart.compareToIgnoreCase("Y") == 0);
	            } else { 
	                ppc.setRestartOption(false);
	            }
	            
	            ppc.setCipherSuite(result.getInt(20));
	            
	            
	            disableNegotiation = result.getString(21);
	            if(disableNegotiation != null) {
	                ppc.setDisableOFTPLevelNegotiation(disableNegotiation.compareToIgnoreCase("Y") == 0);
	            } else { 
	                ppc.setDisableOFTPLevelNegotiation(false);
	            }
	            
	            // Add needed group information
	            Vector<PPIteration> items = PPIteration.getIterationByKeyAndTypeOptIdx(logger, groupID
	                , ppcName
	                , "GRP"
	                , false
	                , 0);
	            
	            if (items != null) { 
                    ppc.setPPCGroup(PPIteration.getAllValue1AsStringArray(items));
	            }
	        }
	        // Unlike the lookup by name, an ambiguous remote user ID is an error, because the
	        // caller could not tell which contract is meant.
	        if (count > 1) {
	            // Only one instance must exist! Trigger fail since we can not know which contract mean.
	            logger.log(groupID, 4, PartnerMessages.PPMoreThanOneObjectFound,
	                new Object[] {CLASS_NAME,METHOD,OBJ_NAME,new Integer(count).toString(),"1"});
				DataAccessException ex = new DataAccessException("More than one contract exists for user "+remoteUserID);
				throw ex;	            
	        }
			if (isDebug) {
				logger.log(groupID, 64, PartnerMessages.PPFoundObjectCount
						, new Object[] {CLASS_NAME,METHOD,(new Integer(count)).toString(),OBJ_NAME});
			}
		} catch (SQLException sqe) {
			logger.log(groupID, 2, sqe, PPPhysicalPartnerContract.class, METHOD);
			DataAccessException ex = new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
			throw ex;
		} finally {
		    try {
		    	// The result set is closed separately because this cleanup overload takes no
		    	// result set. Close errors are ignored so the lock is still released.
		    	if (result != null) {result.close();}
		    } catch (SQLException e) {}
		    releaseLock(logger, groupID);
			cleanupJDBCResources(logger, groupID, pstmt, con);
		}
		return ppc;
	}
	
	/**
	 * Retrieves all Physical Partner Contract instances from the database. A
	 * read-lock is held during the access.
	 * 
	 * @param logger Allows determining the printed server parameters.
	 * @param groupID For diagnostics purposes.
	 * 
	 * @return An vector of this class containing all defined PP contracts, or null if none exist.
	 */
	public static Vector<PhysicalPartnerContract> getPhysicalPartnerContractAllRows(IAudit logger
			, String groupID) throws DataAccessException {
		final String METHOD = "getPhysicalPartnerContractAllRows";
		PhysicalPartnerContract ppc = null;
		Connection con = null;

        PreparedStatement pstmt = null;
        ResultSet result = null;
	    String accSFIDForNonLPC;
        String sendRcvCap;
        String compCap;
        String disableNegotiation;
        String secAuth;
        String isRestart;
        Vector<PhysicalPartnerContract> ppcList = new Vector<PhysicalPartnerContract>();

       	boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		if (isDebug) {
			String parms = "-";
			logger.log(groupID, 64, PartnerMessages.PPActualParameters
					, new Object[] {CLASS_NAME,METHOD,parms});
		}

		int count = 0;
		
		getReadLock(logger, groupID);
		try {
			con = JDBCService.getConnection(DB_POOL);

			pstmt = con.prepareStatement(getPhysicalPartnerContractAllRows);
	        result = pstmt.executeQuery();
	        // Partner instances are not loaded here. Only their names are set.
	        if (result != null) {
		        while (result.next()) {
		            String ppcName = result.getString(1);
		            // Transform the DB data to class internal variables.
		            // First element read should be the contract name.
		            ppc = new PhysicalPartnerContract(ppcName, logger, groupID);
		            ppc.setDescription(result.getString(2)); 
		            ppc.setLocalPhysicalPartnerName(result.getString(3)); 
		            ppc.setRemotePhysicalPartnerName(result.getString(4)); 
		            	
		            ppc.setOdetteAPILevel(result.getInt(5)); 
		            
		            accSFIDForNonLPC = result.getString(6);
		            if (accSFIDForNonLPC != null) {
		                ppc.setAcceptSFIDsForNonLPC(accSFIDForNonLPC.compareToIgnoreCase("Y") == 0);
		            } else { 
		                ppc.setAcceptSFIDsForNonLPC(true);
		            }
		            
		            sendRcvCap = result.getString(7);
		            if (sendRcvCap != null) {
		                ppc.setSendReceiveCapabilities(sendRcvCap);
		            } else { 
		                ppc.setSendReceiveCapabilities("B"); // Both
		            }
		            
		            compCap = result.getString(8);
		            if (compCap != null) {
		                ppc.setCompressionCapabilities(compCap.compareToIgnoreCase("Y") == 0);
		            } else { 
		                ppc.setCompressionCapabilities(false);
		            }
	
		            ppc.setMultipleLoginSessions(result.getInt(9)); 
		            ppc.setExchangeBufferSize(result.getInt(10)); 
		            ppc.setCreditWindowSize(result.getInt(11)); 
		            ppc.setDuplicateFileChecking(PPPhysicalPartnerContract.convertDuplicateFileChecking(result.getInt(12))); 
		            ppc.setDuplicateFilePeriod(result.getInt(13)); 
							            
		            secAuth = result.getString(14);
		            if (secAuth != null) {
		                ppc.setSecureAuthentication(secAuth.compareToIgnoreCase("Y") == 0);
		            } else { 
		                ppc.setSecureAuthentication(false);
		            }
		            
		            ppc.setSessionLogLevel(result.getInt(15)); 
		            ppc.setExtension(result.getInt(16));
		            ppc.setInitiatorBProcess(result.getString(17));	            
		            ppc.setBusinessProcessUser(result.getString(18));	            
	
		            isRestart= result.getString(19);
		            if (isRestart != null) {
		                ppc.setRestartOption(isRestart.compareToIgnoreCase("Y") == 0);
		            } else { 
		                ppc.setRestartOption(false);
		            }
		            
		            ppc.setCipherSuite(result.getInt(20));
		            
		            disableNegotiation = result.getString(21);
		            if (disableNegotiation != null) {
		                ppc.setDisableOFTPLevelNegotiation(disableNegotiation.compareToIgnoreCase("Y") == 0);
		            } else { 
		                ppc.setDisableOFTPLevelNegotiation(false);
		            }
		            
		            // Add needed group information
		            Vector<PPIteration> items = PPIteration.getIterationByKeyAndTypeOptIdx(logger, groupID
		                , ppcName
		                , "GRP"
		                , false
		                , 0);
		            
		            if (items != null) { 
	                    ppc.setPPCGroup(PPIteration.getAllValue1AsStringArray(items));
		            }
		            ppcList.add(ppc);
		            count++;
		        }
	        }
			if (isDebug) {
				logger.log(groupID, 64, PartnerMessages.PPFoundObjectCount
						, new Object[] {CLASS_NAME,METHOD,(new Integer(count)).toString(),OBJ_NAME});
			}
		} catch (SQLException sqe) {
			logger.log(groupID, 2, sqe, PPPhysicalPartnerContract.class, METHOD);
			DataAccessException ex = new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
			throw ex;
		} finally {
		    releaseLock(logger, groupID);
			cleanupJDBCResources(logger, groupID, pstmt, result, con);
		}
		// An empty table yields null, not an empty vector, so callers must check for null.
		return (count == 0) ? null : ppcList;
	}

	/**
	 * Get all physical partner contract names from the database, sorted by name.
	 * If any database error occur a read lock is free and a DataAccessException is thrown.
	 * 
	 * @param logger Controlling handler from where the timestamp, severity, message catalog
	 * 		and texts are determined.
	 * @param groupID Allows adding the generating server socket to error texts. 
	 * 
	 * @return a sorted set containing String objects, or null if none exist.
	 * @throws DataAccessException if any SQLException occurs.
	 */
	public static Set<String> getPhysicalPartnerContractAllNames(IAudit logger,
			String groupID)	throws DataAccessException {
		final String METHOD = "getPhysicalPartnerContractAllNames";
		Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        String ppcName;
        // The TreeSet sorts the names in natural String order and drops duplicate names, so count
        // can exceed the set size.
        Set<String> ppcList = new TreeSet<String>();

       	boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		if (isDebug) {
			String parms = "-";
			logger.log(groupID, 64, PartnerMessages.PPActualParameters
					, new Object[] {CLASS_NAME,METHOD,parms});
		}
		int count = 0;
		
		getReadLock(logger, groupID);
		try {
			con = JDBCService.getConnection(DB_POOL);
			
			pstmt = con.prepareStatement(getPhysicalPartnerContractAllNames);
	        result = pstmt.executeQuery();
	        if (result != null) {
		        while(result.next()) {
					// First element read should be the contract name.
		            ppcName = result.getString(1);
		            
		            ppcList.add(ppcName);
		            count++;
		        }
	        }
			if (isDebug) {
				logger.log(groupID, 64, PartnerMessages.PPFoundObjectCount
						, new Object[] {CLASS_NAME,METHOD,(new Integer(count)).toString(),OBJ_NAME});
			}
		} catch (SQLException sqe) {
			logger.log(groupID, 2, sqe, PPPhysicalPartnerContract.class, METHOD);
			DataAccessException ex = new  DataAccessException(PartnerMessages.PPDataAccessException, sqe);
			throw ex;
		} finally {
		    try {
		    	if (result != null) {result.close();}
		    } catch (SQLException e) {}
		    releaseLock(logger, groupID);
			cleanupJDBCResources(logger, groupID, pstmt, con);
		}
	    // Returns null rather than an empty set when no contract exists.
	    return (count == 0) ? null : ppcList;
	}	
	
	/**
	 * Get all physical partner contract names having the given physical partner involved, 
	 * either remote or local one. 
	 * If any database error occur a read lock is free and a DataAccessException is thrown.
	 * 
	 * @param logger Controlling handler from where the timestamp, severity, message catalog
	 * 		and texts are determined.
	 * @param groupID Allows adding the generating server socket to error texts.
	 * @param ppname Name of the physical partner instance 
	 * 
	 * @return a sorted set containing String objects, or null if none exist.
	 * @throws DataAccessException if any SQLException occurs.
	 */
	public static Set<String> getPhysicalPartnerContractByPPName(IAudit logger
								, String groupID
								, String ppname) throws DataAccessException {
		final String METHOD = "getPhysicalPartnerContractByPPName";
		Set<String> ppcVec = new TreeSet<String>();
		Connection con = null;
	    PreparedStatement pstmt = null;
	    ResultSet result = null;
	    int count = 0; 

       	boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		if (isDebug) {
			String parms = "ppname=" + ppname; 
			logger.log(groupID, 64, PartnerMessages.PPActualParameters
					, new Object[] {CLASS_NAME,METHOD,parms});
		}
		
		getReadLock(logger,groupID);
		try {
			con = JDBCService.getConnection(DB_POOL);
		    pstmt = con.prepareStatement(getPhysicalPartnerContractByPPName);
		    // The same name is bound twice, so it is matched as either the local or the remote
		    // partner.
		    pstmt.setString(1, ppname);
		    pstmt.setString(2, ppname);
		    result = pstmt.executeQuery();
		    if (result != null) {
			    while (result.next()) {
			    	ppcVec.add(result.getString(1));
			    	count++;
				}
		    }
			if (isDebug) {
				logger.log(groupID, 64, PartnerMessages.PPFoundObjectCount
						, new Object[] {CLASS_NAME,METHOD,(new Integer(count)).toString(),OBJ_NAME});
			} 
		} catch (SQLException sqe) {
			logger.log(groupID, 2, sqe, PPPhysicalPartnerContract.class, METHOD);
			DataAccessException ex = new  DataAccessException(PartnerMessages.PPDataAccessException, sqe);
			throw ex;
		} finally {
			releaseLock(logger,groupID);
			cleanupJDBCResources(logger, groupID, pstmt, result, con);
		}
		// Null when the partner is used by no contract.
		return (count == 0) ? null : ppcVec;
	}		

	/**
	 * Retrieves a Physical Partner Contract name from the database using the given 
	 * local and remote physical partner names. 
	 * 
	 * @param logger Allows determining the printed server parameters.
	 * @param groupID For diagnostics purposes.
	 * @param localPPName local physical partner name.
	 * @param remotePPName remote physical partner name.
	 * 		
	 * @return An value representing the name of this partner contract.
	 */
	public static String getPhysicalPartnerContractByLocalAndRemotePPName(IAudit logger, String groupID
																			,String localPPName
																			,String remotePPName) 
										throws DataAccessException {
		final String METHOD = "getPhysicalPartnerContractByLocalAndRemotePPName";
		String ppcName = null;
		Connection con = null;

        PreparedStatement pstmt = null;
        ResultSet result = null;
        int count = 0; 

       	boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		if (isDebug) {
			String parms = "localPPName=" + localPPName 
					+ ", remotePPName=" + remotePPName; 
			logger.log(groupID, 64, PartnerMessages.PPActualParameters
					, new Object[] {CLASS_NAME, METHOD, parms});
		}

		getReadLock(logger, groupID);
		try {
			con = JDBCService.getConnection(DB_POOL);
			pstmt = con.prepareStatement(getPhysicalPartnerContractByLocalAndRemotePPName);
		    pstmt.setString(1, localPPName);
		    pstmt.setString(2, remotePPName);
		    result = pstmt.executeQuery();
		    if (result != null) {
			    // Only the first matching row is read. Any further matches are ignored without a
			    // log entry.
			    while (result.next() && (count < 1)) {
		            // First element read should be the contract name.
			    	ppcName = result.getString(1);
					count++;
				}
		    }
			if (isDebug) {
				logger.log(groupID, 64, PartnerMessages.PPFoundObjectCount
						, new Object[] {CLASS_NAME,METHOD,(new Integer(count)).toString(),OBJ_NAME});
			}
		} catch (SQLException sqe) {
			logger.log(groupID, 2, sqe, PPPhysicalPartnerContract.class, METHOD);
			DataAccessException ex = new DataAccessException(PartnerMessages.PPDataAccessException, sqe);
			throw ex;
		} finally {
			releaseLock(logger, groupID);
			cleanupJDBCResources(logger, groupID, pstmt, result, con);
		}
		return ppcName;
	}

	/**
	 * Search for all physical partner contracts whose name matches the given pattern.
	 * Rows are sorted by contract name in the requested direction.
	 * If any database error occur a read lock is free and a DataAccessException is thrown.   
	 * 
	 * @param logger Allows determining the printed server parameters.
	 * @param groupID For diagnostics purposes.
	 * @param searchMode Indicates the search method used.
	 * @param pattern
	 * @param ascending
	 * 
	 * @return set containing name/description pairs of the matching contracts.
	 * 		null is returned if the resultset is empty.
	 * @throws DataAccessException
	 */
	public static Set<TableRowNameIdValuePairs> getPhysicalPartnerContractsByPattern(IAudit logger
							, String groupID
							, int searchMode
							, String pattern
							, boolean ascending)
							throws DataAccessException {
		final String METHOD = "getPhysicalPartnerContractsByPattern";
		Connection con = null;
	    PreparedStatement pstmt = null;
	    ResultSet result = null;
		Set<TableRowNameIdValuePairs> ppcList = new TreeSet<TableRowNameIdValuePairs>(); 
		// Valid modes are 0 up to PP_SEARCHPATTERN_MODE.length - 1. An invalid mode is logged and
		// thrown before any lock or connection is taken.
		boolean modeIsValid = (searchMode >= 0 && searchMode < PP_SEARCHPATTERN_MODE.length);
		String sqlPattern = null;
		// The sort clause is appended to the prepared SQL text, so only these two fixed strings
		// can reach it.
		String sortDirection = ascending ? " ORDER BY PPCNAME ASC" : " ORDER BY PPCNAME DESC"; 
		int count = 0; 

       	boolean isDebug = fDebugProxy && logger.isDebug(groupID);
		if (isDebug) {
			String parms = "searchMode=" + (modeIsValid ? PP_SEARCHPATTERN_MODE[searchMode]
											: "unknown mode")   
					+ ", pattern=" + pattern 
					+ ", ascending=" + ascending; 
			logger.log(groupID, 64, PartnerMessages.PPActualParameters
					, new Object[] {CLASS_NAME, METHOD, parms});
		}
		if (!modeIsValid) {
			logger.log(groupID, 2, PartnerMessages.PPParameterInvalid
					, new Object[] {CLASS_NAME, METHOD,"searchMode", (new Integer(searchMode)).toString()
							, ": 0-" + (new Integer(PP_SEARCHPATTERN_MODE.length)).toString()});
			throw new DataAccessException("INVALID_SEARCH_MODE: " + searchMode);
		}
		// Build the SQL pattern from the upper-cased search pattern.
		sqlPattern = PPProfile.createSQLPattern(searchMode, pattern.toUpperCase());
		
		getReadLock(logger, groupID);
		try {
			con = JDBCService.getConnection(DB_POOL);
		    pstmt = con.prepareStatement(getPhysicalPartnerContractsByPattern + sortDirection);
	        pstmt.setString(1, sqlPattern);
	        result = pstmt.executeQuery();
			if (result != null) {
			    while (result.next()) {
		            String ppcName = result.getString(1);
			    	String ppcDescr = result.getString(2);
			    	// The contract name serves as both the name and the ID of the table row.
			    	TableRowNameIdValuePairs nameDesc = new TableRowNameIdValuePairs(ppcName, ppcName, ppcDescr);
			    	ppcList.add(nameDesc);
					count++;
				}
			    if (isDebug) {
					logger.log(groupID, 64, PartnerMessages.PPFoundObjectCount
							, new Object[] {CLASS_NAME,METHOD,(new Integer(count)).toString(),OBJ_NAME});
				}
			}
		} catch (SQLException sqe) {
			logger.log(groupID, 2, sqe, PPPhysicalPartner.class, METHOD);
			DataAccessException ex = new  DataAccessException(PartnerMessages.PPDataAccessException, sqe);
			throw ex;
		} finally {
			releaseLock(logger, groupID);
			cleanupJDBCResources(logger, groupID, pstmt, result, con);
		}
		// An empty match yields null.
		return (count == 0) ? null : ppcList;
	}		
	
	/*******************************************
	 * PP specific methods  
	 *******************************************/
	/**
	 * Inserts a new Physical Partner Contract row in the database from the  
	 * given values. If no external connection is given an internal one is used.
	 * 
	 * @param logger Allows determining the printed server parameters.
	 * @param groupID For diagnostics purposes.
	 * @param exCon An external JDBC Connection object.
	 * 
	 */
	public static void insertPhysicalPartnerContract(IAudit logger
			, String groupID
			, Connection exCon
			, String ppcName
			, String desc
			, String localPPName
			, String remotePPName
			, int odetteAPILevel
			, boolean accSFIDNonLPC
			, boolean restart
			, String sendReceiveCap
			, boolean compressCap
			, int multLogSess
			, int exchBufSiz
			, int credWindSiz
			, int dupFileChk
			, int dupFilePeriod
			, boolean secAuth
			, int loglevel
			, int extension
			, String initBpName
			, String bpUser
			, int cipherSuite
			, boolean disableOFTPLevelNegotiation
	   ) throws DataAccessException {
		final String METHOD = "insertPhysicalPartnerContract";
		Connection con = exCon;
		boolean internalTransaction = exCon == null;
		PreparedStatement pstmt = null;

		boolean rollback = false;
		
		boolean isDebug = fDebugProxy && logger.isDebug(groupID); 
		if (isDebug) {
			String parms = "con=" + ((con == null) ? "internal" : "external")
					+ ", ppcName=" + ppcName 
					+ ", desc=" + desc 
					+ ", localPPName=" + localPPName 
					+ ", remotePPName=" + remotePPName 
					+ ", odetteAPILevel=" + odetteAPILevel
					+ ", accSFIDNonLPC=" + accSFIDNonLPC
					+ ", restart=" + restart
					+ ", sendReceiveCap=" + sendReceiveCap
					+ ", compressCap=" + compressCap
					+ ", multLogSess=" + multLogSess
					+ ", exchBufSiz=" + exchBufSiz
					+ ", credWindSiz=" + credWindSiz
					+ ", dupFileChk=" + dupFileChk
					+ ", dupFilePeriod=" + dupFilePeriod
					+ ", secAuth=" + secAuth
					+ ", loglevel=" + loglevel
					+ ", extension=" + extension
					+ ", initBpName=" + initBpName 
					+ ", bpUser=" + bpUser 
					+ ", cipherSuite=" + cipherSuite
					+ ",disableOFTPLevelNegotiation=" + disableOFTPLevelNegotiation;
			logger.log(groupID, 64, PartnerMessages.PPActualParameters
					, new Object[] {CLASS_NAME,METHOD,parms});
		}
		
		// The write lock is taken before the try block, so the finally block always releases it.
		// The same cleanup also handles the rollback flag and the internal connection.
		getWriteLock(logger, groupID);
		try {
			// *** Create an internal Transaction object if the external object is null
			if (internalTransaction) {
				con = getConnection();
			}

			pstmt = con.prepareStatement(insertPhysicalPartnerContract);
			// The statement sets 21 parameters in the column order read back by the getters above.
			// Booleans are stored as "Y" or "N".
			pstmt.clearParameters();
	
	        pstmt.setString(1, ppcName);
	        pstmt.setString(2, desc);
	        pstmt.setString(3, localPPName); 
	        pstmt.setString(4, remotePPName); 
	        pstmt.setInt(5, odetteAPILevel); 
			pstmt.setString(6, accSFIDNonLPC ? "Y" : "N");
	        pstmt.setString(7, sendReceiveCap); 
	        pstmt.setString(8, compressCap ? "Y" : "N"); 
	        pstmt.setInt(9, multLogSess);  
	        pstmt.setInt(10, exchBufSiz); 
	        pstmt.setInt(11, credWindSiz); 
	        pstmt.setInt(12, dupFileChk); 
	        pstmt.setInt(13, dupFilePeriod); 
			pstmt.setString(14, secAuth ? "Y" : "N");			
	        pstmt.setInt(15, loglevel); 
	        pstmt.setInt(16, extension); 
	        pstmt.setString(17, initBpName); 
	        pstmt.setString(18, bpUser); 
			pstmt.setString(19, restart ? "Y" : "N");
			pstmt.setInt(20, cipherSuite);
			pstmt.setString(21,  disableOFTPLevelNegotiation ? "Y" : "N");
			int rowCount = pstmt.executeUpdate();

			if (isDebug) {
				logger.log(groupID, 64, PartnerMessages.PPInsertedObjectCount
						, new Object[] {CLASS_NAME,METHOD,(new Integer(rowCount)).toString(),OBJ_NAME});
			}
			// Anything other than exactly one inserted row is treated as a failure, and the
			// rollback flag is set for the cleanup.
			if (rowCount != 1) {
				rollback = true;
				logger.log(groupID, 2, PartnerMessages.PPInsertionFailed
						, new Object[] {CLASS_NAME, METHOD, OBJ_NAME, ppcName});
				DataAccessException ex = new  DataAccessException(CLASS_NAME + ".METHOD: "
				+ PartnerMessages.PPInsertionFailedCount);
				ex.setStatus(3);
				ex.setReason(3);
				ex.setContext(OBJ_NAME);	
				throw ex;
			}
		} catch (JDBCConnectionException conEx) {
			// If a database connection failed no further actions should be taken.
            DataAccessException daEx = new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
            daEx.setContext(OBJ_NAME);
            daEx.setReason(1);
            daEx.setStatus(3);
			throw daEx;
		} catch (SQLException sqe) {
			rollback = true;
			logger.log(groupID, 2, sqe, PPPhysicalPartnerContract.class, METHOD);
			DataAccessException ex = new  DataAccessException(PartnerMessages.PPDataAccessException, sqe);
			ex.setStatus(3);
			ex.setReason(2);
			ex.setContext(OBJ_NAME);
			throw ex;
		} finally {
			releaseLock(logger, groupID);
			cleanupJDBCResources(logger, groupID, pstmt, con, internalTransaction, rollback, OBJ_NAME);
		}
	}

	/**
	 * Inserts all group entries of the vector in the database . 
	 * 
	 * @param logger Allows determining the printed server parameters.
	 * @param groupID For diagnostics purposes.
	 * @param exCon An external JDBC Connection object.
	 * @param ppcName name of the key on which the group information is referred to.
	 * @param ppcGroups vector of group names. 
	 * 
	 */
	public static void insertVectorOfPPCGroups(IAudit logger
            , String groupID
			, Connection exCon, String ppcName, Vector<String> ppcGroups) throws DataAccessException {
		Connection con = exCon;
		boolean internalTransaction = exCon == null;
		try {
			// *** Create an internal Transaction object if the external object is null
			if (internalTransaction) {
				con = getConnection();
			}
			// Store each group name in one row in the database. 
			if (ppcGroups != null) {
		    	// Null entries in the vector are skipped. Each row gets ppcGroups.size()+1 as its
		    	// fifth argument, so all rows of one call share that value.
		    	for(int i=0; i<ppcGroups.size(); i++) {
		    	    String groupName = ppcGroups.elementAt(i);
		    	    if (groupName != null) {
			    		PPIteration.insertIteration(logger
					            , groupID
					            , exCon
					            , ppcName
					            , "GRP"
					            , 0
					            , (ppcGroups.size()+1)
					            , "C"
					            , groupName
					            , null
					            );
		    		}
		    	}
			}
        } catch (JDBCConnectionException conEx) {
            DataAccessException daEx = new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
            daEx.setContext(OBJ_NAME);
            daEx.setReason(1);
            daEx.setStatus(3);
			throw daEx;
		} catch (DataAccessException daEx) {
			if (internalTransaction) {
				closeConnection(logger, groupID, con, true, OBJ_NAME);
				con = null;
			}
			throw daEx;
		} finally {
			if (internalTransaction) {
				closeConnection(logger, groupID, con, false, OBJ_NAME);
			}
		}
    }
    
	/**
	 * Updates an existing Physical Partner Contract row in the database, selected
	 * by the contract name, with the given values. If no external connection is
	 * given an internal one is used.
	 * 
	 * @param logger
	 * @param groupID
	 * @param exCon
	 * @param ppcName
	 * @param desc
	 * @param localPPName
	 * @param remotePPName
	 * @param odetteAPILevel
	 * @param accSFIDNonLPC
	 * @param restart
	 * @param sendReceiveCap
	 * @param compressCap
	 * @param multLogSess
	 * @param exchBufSiz
	 * @param credWindSiz
	 * @param dupFileChk
	 * @param dupFilePeriod
	 * @param secAuth
	 * @param loglevel
	 * @param extension
	 * @param initBpName
	 * @param bpUser
	 * @param cipherSuite
	 * @param disableOFTPLevelNegotiation
	 * @throws DataAccessException
	 */
	public static void updatePhysicalPartnerContractByName(IAudit logger
			, String groupID
			, Connection exCon
			, String ppcName
			, String desc
			, String localPPName
			, String remotePPName
			, int odetteAPILevel
			, boolean accSFIDNonLPC
			, boolean restart
			, String sendReceiveCap
			, boolean compressCap
			, int multLogSess
			, int exchBufSiz
			, int credWindSiz
			, int dupFileChk
			, int dupFilePeriod
			, boolean secAuth
			, int loglevel
			, int extension
			, String initBpName
			, String bpUser
			, int cipherSuite
			, boolean disableOFTPLevelNegotiation
		) throws DataAccessException {
		final String METHOD = "updatePhysicalPartnerContractByName";
		Connection con = exCon;
		// Same locking and rollback handling as the insert helper. Parameter 21 is the contract
		// name used to select the row.
		boolean internalTransaction = exCon == null;
		boolean rollback = false;
		PreparedStatement pstmt = null;
		
		boolean isDebug = fDebugProxy && logger.isDebug(groupID); 
		if (isDebug) {
			String parms = "con=" + ((con == null) ? "internal" : "external")
					+ ", ppcName=" + ppcName 
					+ ", desc=" + desc 
					+ ", localPPName=" + localPPName 
					+ ", remotePPName=" + remotePPName 
					+ ", odetteAPILevel=" + odetteAPILevel
					+ ", accSFIDNonLPC=" + accSFIDNonLPC
					+ ", restart=" + restart
					+ ", sendReceiveCap=" + sendReceiveCap
					+ ", compressCap=" + compressCap
					+ ", multLogSess=" + multLogSess
					+ ", exchBufSiz=" + exchBufSiz
					+ ", credWindSiz=" + credWindSiz
					+ ", dupFileChk=" + dupFileChk
					+ ", dupFilePeriod=" + dupFilePeriod
					+ ", secAuth=" + secAuth
					+ ", loglevel=" + loglevel
					+ ", extension=" + extension
					+ ", initBpName=" + initBpName 
					+ ", bpUser=" + bpUser 
					+ ", cipherSuite=" + cipherSuite
					+ ",disableOFTPLevelNegotiation=" + disableOFTPLevelNegotiation;
			logger.log(groupID, 64, PartnerMessages.PPActualParameters
					, new Object[] {CLASS_NAME,METHOD,parms});
		}
		getWriteLock(logger, groupID);
		try {
			// *** Create an internal Transaction object if the external object is null
			if (internalTransaction) {
				con = getConnection();
			}

			pstmt = con.prepareStatement(updatePhysicalPartnerContractByName);
			pstmt.clearParameters();
			pstmt.setString(1, desc);
	        pstmt.setString(2, localPPName); 
	        pstmt.setString(3, remotePPName); 
	        pstmt.setInt(4, odetteAPILevel); 
			pstmt.setString(5, accSFIDNonLPC ? "Y" : "N");
	        pstmt.setString(6, sendReceiveCap); 
	        pstmt.setString(7, compressCap ? "Y" : "N"); 
	        pstmt.setInt(8, multLogSess);  
	        pstmt.setInt(9, exchBufSiz); 
	        pstmt.setInt(10, credWindSiz); 
	        pstmt.setInt(11, dupFileChk); 
	        pstmt.setInt(12, dupFilePeriod); 
			pstmt.setString(13, secAuth ? "Y" : "N");			
	        pstmt.setInt(14, loglevel); 
	        pstmt.setInt(15, extension); 
	        pstmt.setString(16, initBpName); 
	        pstmt.setString(17, bpUser); 
			pstmt.setString(18, restart ? "Y" : "N");
			pstmt.setInt(19, cipherSuite);
			pstmt.setString(20, disableOFTPLevelNegotiation ? "Y" : "N");
			pstmt.setString(21, ppcName);
			int rowCount = pstmt.executeUpdate();
			if (isDebug) {
				logger.log(groupID, 64, PartnerMessages.PPUpdateObjectCount
						, new Object[] {CLASS_NAME,METHOD,(new Integer(rowCount)).toString(),OBJ_NAME});
			}
			// Exactly one row must be updated. A missing contract name therefore fails with status
			// 1 and reason 3.
			if (rowCount != 1) {
				rollback = true;
				logger.log(groupID, 2, PartnerMessages.PPUpdateFailed
						, new Object[] {CLASS_NAME, METHOD, OBJ_NAME, ppcName});
				DataAccessException ex = new  DataAccessException(CLASS_NAME + ".METHOD: "
				+ PartnerMessages.PPUpdateFailedCount);
				ex.setStatus(1);
				ex.setReason(3);
				ex.setContext(OBJ_NAME);	
				throw ex;
			}
	    } catch (JDBCConnectionException conEx) {
	        // If a database connection failed no further actions should be taken.
	        DataAccessException daEx = new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
			daEx.setContext(OBJ_NAME);
			daEx.setReason(1);
			daEx.setStatus(3);
			throw daEx;
		} catch (SQLException sqe) {
			rollback = true;
			logger.log(groupID, 2, sqe, PPPhysicalPartnerContract.class, METHOD);
			DataAccessException ex = new  DataAccessException(PartnerMessages.PPDataAccessException, sqe);
			ex.setStatus(1);
			ex.setReason(2);
			ex.setContext(OBJ_NAME);	
			throw ex;
		} finally {
			releaseLock(logger, groupID);
			cleanupJDBCResources(logger, groupID, pstmt, con, internalTransaction, rollback, OBJ_NAME);
		}
	}

	/**
	 * Deletes the Physical Partner Contract (PPC) having a given name together
	 * with its referenced local and remote Physical Partners and its group entries.
	 * If the contract does not exist no action occurs.
	 * 
	 * @param logger Allows determining the printed server parameters.
	 * @param groupID For diagnostics purposes.
	 * @param exCon An external JDBC Connection object or null for an internal one.
	 * @param name PPC name for the deletion.
	 * 
	 * @return The number of deleted contract rows. 
	 */
	public static int deletePhysicalPartnerContractByNameInclRef(IAudit logger
														, String groupID
														, Connection exCon
														, String name) 
									throws DataAccessException {
		final String METHOD = "deletePhysicalPartnerContractByNameInclRef";
		Connection con = exCon;
		boolean internalTransaction = exCon == null;
		PhysicalPartnerContract ppc = null;
		String localPPName = null;
		String remotePPName= null;
		int rowCount = 0;

		boolean isDebug = fDebugProxy && logger.isDebug(groupID); 
		if (isDebug) {
			String parms = "name=" + name;
			logger.log(groupID, 64, PartnerMessages.PPActualParameters
					, new Object[] {CLASS_NAME,METHOD,parms});
		}

		// Order matters. The contract is read first to learn its partner names, then partners,
		// groups and the contract row are deleted, all on one connection. With an internal
		// connection, a failure rolls back everything.
		try {
			// *** Create an internal Transaction object if the external object is null
			if (internalTransaction) {
				con = getConnection();
			}

	        // Delete Local and Remote physical partners.
		    ppc =  getPhysicalPartnerContractByName(logger, groupID, con, name, false, Security.CertificatePurgeStatus.ONLY_VALID_CERTIFICATES);
		    // A missing contract returns 0. The finally block still closes an internal connection.
		    if (ppc == null) {
		    	// PPC object doen't exist. No further actions should be performed.
		    	return 0;
		    }        
		    localPPName = ppc.getLocalPhysicalPartnerName(); // Get the local PP name.
		    if (localPPName != null) {
				// The partners are deleted with their own references. Any other contract that uses
				// the same partner is not checked here.
				PPPhysicalPartner.deletePhysicalPartnerByNameInclRef(logger, groupID
        									, con, localPPName, null);
		    }
		    remotePPName = ppc.getRemotePhysicalPartnerName(); // Get the remote PP name.
		    if (remotePPName != null) {
				PPPhysicalPartner.deletePhysicalPartnerByNameInclRef(logger, groupID
        									, con, remotePPName, null);
		    }
            String [] selectedTypes = new String[]{"GRP"};
	        PPIteration.deleteIteration(logger, groupID, con, 2
	            , name
	            , selectedTypes
	            , 0);
			rowCount = deletePhysicalPartnerContractByName(logger, groupID, con, name);
		} catch (JDBCConnectionException conEx) {
			// If a database connection failed no further actions should be taken.
            DataAccessException daEx = new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
            daEx.setContext(OBJ_NAME);
            daEx.setReason(1);
            daEx.setStatus(3);
			throw daEx;
		} catch (DataAccessException daEx) {
			if (internalTransaction) {
				closeConnection(logger, groupID, con, true, OBJ_NAME);
				con = null;
			}
			throw daEx;
		} finally {
			if (internalTransaction) {
				closeConnection(logger, groupID, con, false, OBJ_NAME);
			}
		}
		return rowCount;
	}

	/**
	 * Deletes a Physical Partner Contract instance from the database having a 
	 * given name, together with its group entries. If no external connection
	 * is given an internal one is used.
	 * 
	 * @param logger Allows determining the printed server parameters.
	 * @param groupID For diagnostics purposes.
	 * @param exCon An external JDBC Connection object.
	 * @param ppcName Physical Partner Contract name for the deletion.
 	 * @return The number of deleted contract rows. 
	 */
	public static int deletePhysicalPartnerContractByName(IAudit logger
													, String groupID
													, Connection exCon
													, String ppcName) 
									throws DataAccessException {
		final String METHOD = "deletePhysicalPartnerContractByName";
		Connection con = exCon;
		boolean internalTransaction = exCon == null;
		boolean rollback = false;
		PreparedStatement pstmt = null;
		int rowCount = 0;

		boolean isDebug = fDebugProxy && logger.isDebug(groupID); 
		if (isDebug) {
			String parms = "con=" + ((con == null) ? "internal" : "external")
					+ ", ppcName=" + ppcName; 
			logger.log(groupID, 64, PartnerMessages.PPActualParameters
					, new Object[] {CLASS_NAME,METHOD,parms});
		}
		
		getWriteLock(logger, groupID);
		
		try {
			// *** Create an internal Transaction object if the external object is null
			if (internalTransaction) {
				con = getConnection();
			}
			
			pstmt = con.prepareStatement(deletePhysicalPartnerContractByName);
	        pstmt.clearParameters();
	        pstmt.setString(1, ppcName);
			rowCount = pstmt.executeUpdate();
			if (isDebug) {
				logger.log(groupID, 64, PartnerMessages.PPDeleteObjectCount
						, new Object[] {CLASS_NAME,METHOD,(new Integer(rowCount)).toString(),OBJ_NAME});
			}
			// A count other than 1 is only logged, not thrown, so deleting a missing name returns
			// 0.
			if (rowCount != 1) {
				logger.log(groupID, 4, PartnerMessages.PPDeleteFailed
						, new Object[] {CLASS_NAME, METHOD, OBJ_NAME, ppcName});
			}
			// Delete all group entries associated with this PPC.
            String [] selectedTypes = new String[]{"GRP"};
	        // Group rows are deleted here as well, on the same connection as the contract row.
	        PPIteration.deleteIteration(logger, groupID, con, 2
	            , ppcName
	            , selectedTypes
	            , 0
	            , true);
	        return rowCount;
		} catch (JDBCConnectionException conEx) {
			// If a database connection failed no further actions should be taken.
            DataAccessException daEx = new DataAccessException(PartnerMessages.PPConnectionFailure, conEx);
            daEx.setContext(OBJ_NAME);
            daEx.setReason(1);
            daEx.setStatus(3);
			throw daEx;
		} catch (SQLException sqe) {
			rollback = true;
			logger.log(groupID, 2, sqe, PPPhysicalPartnerContract.class, METHOD);
			DataAccessException ex = new  DataAccessException(PartnerMessages.PPDataAccessException, sqe);
			ex.setStatus(1);
			ex.setReason(2);
			ex.setContext(OBJ_NAME);	
			throw ex;
		} finally {
			releaseLock(logger, groupID);
			cleanupJDBCResources(logger, groupID, pstmt, con, internalTransaction, rollback, OBJ_NAME);
		}
	}

	/**
	 * Deletes all Physical Partner Contract instances from the database table
	 * using an internal connection.
	 * 
	 * @param logger Allows determining the printed server parameters.
	 * @param groupID For diagnostics purposes.
 	 * @return An integer containing the number of successfully deleted objects. 
	 */
	public static int deletePhysicalPartnerContractAllRows(IAudit logger, String groupID) 
																throws DataAccessException {
		final String METHOD = "deletePhysicalPartnerContractAllRows";
		Connection con = null;
		PreparedStatement pstmt = null;
		int rowCount = 0;

		boolean isDebug = fDebugProxy && logger.isDebug(groupID); 
		if (isDebug) {
			String parms = "-";
			logger.log(groupID, 64, PartnerMessages.PPActualParameters
					, new Object[] {CLASS_NAME,METHOD,parms});
		}
		
		// Removes every contract row under the write lock on a fresh pooled connection. Group and
		// partner rows are not touched.
		getWriteLock(logger, groupID);
		
		try {
			con = JDBCService.getConnection(DB_POOL);
			pstmt = con.prepareStatement(deletePhysicalPartnerContractAllRows);
	        pstmt.clearParameters();
			rowCount = pstmt.executeUpdate();
			if (isDebug) {
				logger.log(groupID, 64, PartnerMessages.PPDeleteObjectCount
						, new Object[] {CLASS_NAME,METHOD,(new Integer(rowCount)).toString(),OBJ_NAME});
			}
		} catch (SQLException sqe) {
			logger.log(groupID, 2, sqe, PPPhysicalPartner.class, METHOD);
			DataAccessException ex = new  DataAccessException(PartnerMessages.PPDataAccessException, sqe);
			throw ex;
		} finally {
			releaseLock(logger, groupID);
			cleanupJDBCResources(logger, groupID, pstmt, con);
		}
		return rowCount;
	}

    /**
     * Gets the mRestartOpt
     *
     * @return Returns the mRestartOpt.
     */
    public boolean isRestartOpt() {
        return mRestartOpt;
    }

    /**
     * Sets the mRestartOpt
     *
     * @param restartOpt The mRestartOpt to set.
     */
    public void setRestartOpt(boolean restartOpt) {
        mRestartOpt = restartOpt;
    }

    /**
     * PPC parameter disableOFTPLevelNegotiation.
     * 
     * @param disableOFTPLevelNegotiation
     */
    public void setDisableOFTPLevelNegotiation(boolean disableOFTPLevelNegotiation) {
    	mDisableOFTPLevelNegotiation = disableOFTPLevelNegotiation;
    }
}
