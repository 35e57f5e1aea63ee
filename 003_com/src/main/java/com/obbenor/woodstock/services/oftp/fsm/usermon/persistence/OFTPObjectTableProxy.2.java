package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.common.db.BasisProxy;
import com.obbenor.woodstock.common.util.SQLStatementBuilder;
import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.EERPDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.FileDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.NERPDescription;
import com.obbenor.woodstock.services.oftp.fsm.usermon.NERPDescriptionv2;
import com.obbenor.woodstock.services.oftp.fsm.usermon.OFTPTransferObjectDescription;
import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartnerContract;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Implements the DB functionality to abstract the interactions with the database components.
 */

public class OFTPObjectTableProxy extends BasisProxy {

	private static IChangeStatusListener changeStatusObserver;

	private static String insertEERP_v2;
	private static String insertNERP_v2;
	private static String insertFILE_v2;
	private static String insertEERP_EXT;
	private static String insertNERP_EXT;
	private static String insertFILE_EXT;
	private static String getAutoKey;
	private static String checkUniq;

	private static boolean fDebugProxy;

	/**
	 * Creates instance of OFTP Object and sets the creation and last modified time on the Object
	 * 
	 */
	public static OFTPObject createEntryWithCreateDate(IAudit logger, String groupID,
			OFTPTransferObjectDescription objDesc, String documentID,
			String wfcID, long workflowID, long messageID,
			LogicalPartnerContract lpc, PhysicalPartnerContract ppc,
			String initialStatus, Timestamp createDate) throws DataAccessException {

		final String METHOD = "createEntryWithCreateDate";

		boolean isDebug = fDebugProxy && logger.isDebug(groupID);

		Connection con = null;
		OFTPObject createdObj = null;

		PreparedStatement pstmt = null;

		long eventID = 0;
		int rowCount = 0;
		int ext_flag_pos = 12;
		boolean error = false;

		SQLStatementBuilder stbld = null;
		String sfidUser;
		String physicalPartnerContract = ppc.getPPContractName();
		String lpcName = lpc.getLogicalPartnerContractName();

		// - log messages
		if(isDebug) {
			logger.log(
					groupID,
					64,
					FsmMessages.OFTPProxy_MethodParameters,
					new Object[] {
							METHOD,
							"documentID="
									+ documentID
									+ "; workflowID="
									+ workflowID
									+ "; messageID="
									+ messageID
									+ "; lpc="
									+ (lpcName != null ? lpcName : "empty")
									+ "; ppc="
									+ (physicalPartnerContract != null ? physicalPartnerContract
											: "empty") + "; initialStatus="
									+ initialStatus + "; createDate="
									+ createDate + "; objDesc="
									+ objDesc.toString() });
		}

		String insertString = null;

		try {
			con = JDBCService.getConnection(DB_POOL);

			// check if entry already exist
			boolean isUniq = checkUniq(logger, groupID, con, objDesc, physicalPartnerContract);

			if(!isUniq) {
				DataAccessException ex = new DataAccessException(
						FsmMessages.SFIDProxy_RowNotUniq, new Object[] {
								objDesc.toShortString(), physicalPartnerContract });
				error = true;
				throw ex;
			}

			// Each object type has a pair of codes, such as 64 and 65. Both codes of a pair share
			// one base insert, and the version is handled through the extension flag and the
			// second insert. Any other code fails before a statement is prepared.
			switch(objDesc.getOFTPObjectType()) {
			case 64:
			case 65:
				insertString = insertEERP_v2;
				break;

			case 128:
			case 129:
				insertString = insertNERP_v2;
				break;

			case 32:
			case 33:
				insertString = insertFILE_v2;
				break;

			default:
				throw new DataAccessException(
						FsmMessages.OFTPProxy_UnknownObject,
						new Object[] { Integer.toString(objDesc.getOFTPObjectType()) });
			}

			// On Oracle the statement is prepared without RETURN_GENERATED_KEYS; every other
			// vendor asks the driver for the generated key, which getAutoKey reads after the
			// insert.
			String vendor = JDBCService.getDBType();
			if(vendor.toLowerCase().equals("oracle")) {
				pstmt = con.prepareStatement(insertString);
			} else {
				pstmt = con.prepareStatement(insertString, Statement.RETURN_GENERATED_KEYS);
			}

			pstmt.clearParameters();
			pstmt.setString(1, objDesc.getOFTPObjectTypeWithoutVesionAsString());
			pstmt.setString(2, initialStatus);
			pstmt.setString(3, lpcName);
			if(physicalPartnerContract != null)
				pstmt.setString(4, physicalPartnerContract);
			pstmt.setString(5, objDesc.getFileName());

			// The description's timestamp is copied into a new Timestamp, keeping only its
			// millisecond time value.
			pstmt.setTimestamp(6, new Timestamp(objDesc.getTimeStamp().getTime()));
			pstmt.setInt(7, objDesc.getTimeCount());
			pstmt.setString(8, objDesc.getDestination());
			pstmt.setString(9, objDesc.getOriginator());

			// The creation date is bound twice, once as the create time and once as the last
			// modified time, so a new row starts with both equal.
			pstmt.setTimestamp(10, createDate);
			pstmt.setTimestamp(11, createDate);

			// The statement builder gets the same values as the prepared statement, only to log
			// readable SQL. Keep both in step when columns change.
			if(isDebug) {
				stbld = new SQLStatementBuilder(insertString);
				stbld.setString(1, objDesc.getOFTPObjectTypeWithoutVesionAsString());
				stbld.setString(2, initialStatus);
				if(lpcName != null) {
					stbld.setString(3, lpcName);
				}
				if(physicalPartnerContract != null) {
					stbld.setString(4, physicalPartnerContract);
				}
				stbld.setString(5, objDesc.getFileName());
				stbld.setTimestamp(6, new Timestamp(objDesc.getTimeStamp().getTime()));
				stbld.setInt(7, objDesc.getTimeCount());
				stbld.setString(8, objDesc.getDestination());
				stbld.setString(9, objDesc.getOriginator());

				stbld.setTimestamp(10, createDate);
				stbld.setTimestamp(11, createDate);
			}

			if(objDesc.getOFTPObjectTypeWithoutVersion() == 32
					|| objDesc.getOFTPObjectTypeWithoutVersion() == 33) {
				pstmt.setString(12, documentID);
				pstmt.setString(13, wfcID);
				pstmt.setLong(14, messageID);
				pstmt.setString(15,
						Character.toString(((FileDescription) objDesc).getFileType()));
				pstmt.setInt(16, ((FileDescription) objDesc).getRecordLength());
				pstmt.setLong(17, ((FileDescription) objDesc).getFileSize());
				sfidUser = ((FileDescription) objDesc).getFileUserField();
				pstmt.setString(18, sfidUser);
				pstmt.setString(
						19,
						convertDelimiter(((FileDescription) objDesc).getDelimiter1(),
								((FileDescription) objDesc).getDelimiter2()));

				if(isDebug) {
					stbld.setString(12, documentID);
					stbld.setString(13, wfcID);
					stbld.setLong(14, messageID);
					stbld.setString(15, Character.toString(((FileDescription) objDesc)
							.getFileType()));
					stbld.setInt(16, ((FileDescription) objDesc).getRecordLength());
					stbld.setLong(17, ((FileDescription) objDesc).getFileSize());
					stbld.setString(18, ((FileDescription) objDesc).getFileUserField());
					stbld.setString(
							19,
							convertDelimiter(((FileDescription) objDesc).getDelimiter1(),
									((FileDescription) objDesc).getDelimiter2()));
				}

				// For file objects the shared columns 1 to 11 are followed by eight file columns
				// at 12 to 19, so the flag lands at 20 and the adapter name at 21.
				ext_flag_pos = 20;
			} else if(objDesc.getOFTPObjectTypeWithoutVersion() == 128
					|| objDesc.getOFTPObjectTypeWithoutVersion() == 129) {
				pstmt.setString(12, ((NERPDescription) objDesc).getReasonCode());
				pstmt.setString(13, ((NERPDescription) objDesc).getNERPCreator());

				if(isDebug) {
					stbld.setString(12, ((NERPDescription) objDesc).getReasonCode());
					stbld.setString(13, ((NERPDescription) objDesc).getNERPCreator());
				}

				// For NERP objects two columns follow the shared ones, so the flag goes to 14 and
				// the adapter name to 15. EERP objects keep the default of 12, so the adapter name
				// is at 13.
				ext_flag_pos = 14;
			}

			// Version 2.0 objects start with bit 0x10000000 set (268435456); all other versions
			// start at zero.
			long extFlag = objDesc.isOFTPObjectVersionEQ20() ? 268435456L : 0;

			// mark the entry for EERP/NERP scheduling when the contract defines a timeout
			if(lpc.getEERPTimeout() != 0 || lpc.getFileScheduleTimeout() != 0) {
				// The 0x2000000 bit is OR'ed in, so a version 2.0 entry with a timeout gets
				// 0x12000000 and a version 1 entry gets 0x2000000.
				extFlag = extFlag | 0x2000000L;
			}

			pstmt.setLong(ext_flag_pos, extFlag);
			if(isDebug) {
				stbld.setLong(ext_flag_pos, extFlag);
			}

			pstmt.setString(ext_flag_pos + 1, objDesc.getAdapterInstanceName());

			if(isDebug) {
				logger.log(groupID, 64,
						FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
			}

			rowCount = pstmt.executeUpdate();
			if(isDebug) {
				logger.log(groupID, 64,
						FsmMessages.OFTPProxy_MethodResult, new Object[] {
								METHOD, "Row count for OFTP_OBJECT is " + rowCount });
			}

			// check if row is inserted
			if(rowCount != 1) {
				logger.log(groupID, 2, FsmMessages.SFIDProxy_InsertFail_1,
						new Object[] { OFTPObjectTableProxy.class.getName(), METHOD });
				DataAccessException ex = new DataAccessException(
						FsmMessages.SFIDProxy_InsertFail_2);
				error = true;
				throw ex;
			}
			// get the auto-generated Key
			eventID = getAutoKey(logger, groupID, con, pstmt);

			// - build the in-memory object
			if(objDesc.isOFTPObjectVersionEQ20()) {
				createdObj = new OFTPObjectv2(eventID, objDesc.getOFTPObjectTypeAsString(),
						initialStatus, wfcID, workflowID, messageID, documentID, lpc,
						physicalPartnerContract, objDesc.getFileName(),
						objDesc.getTimeStamp(), objDesc.getTimeCount().intValue(), null,
						objDesc.getDestination(), objDesc.getOriginator(), null, null, 0,
						0L, 0L, null, null, 0);
			} else {
				createdObj = new OFTPObject(eventID, objDesc.getOFTPObjectTypeAsString(),
						initialStatus, wfcID, workflowID, messageID, documentID, lpc,
						physicalPartnerContract, objDesc.getFileName(),
						objDesc.getTimeStamp(), objDesc.getTimeCount().intValue(), null,
						objDesc.getDestination(), objDesc.getOriginator(), null, null, 0,
						0L, 0L, null, null, 0);
			}

			if(objDesc.getOFTPObjectTypeWithoutVersion() == 32
					|| objDesc.getOFTPObjectTypeWithoutVersion() == 33) {
				createdObj.setSfidfmt(Character.toString(((FileDescription) objDesc)
						.getFileType()));
				createdObj.setSfidlrecl(((FileDescription) objDesc).getRecordLength());
				createdObj.setSfidfsize(((FileDescription) objDesc).getFileSize());
				createdObj.setSfiduser(((FileDescription) objDesc).getFileUserField());
				createdObj
						.setDelimiter(convertDelimiter(convertDelimiter(
								((FileDescription) objDesc).getDelimiter1(),
								((FileDescription) objDesc).getDelimiter2())));
			} else if(objDesc.getOFTPObjectTypeWithoutVersion() == 128
					|| objDesc.getOFTPObjectTypeWithoutVersion() == 129) {
				createdObj.setNerpcrea(((NERPDescription) objDesc).getNERPCreator());
				createdObj.setNerpreas(((NERPDescription) objDesc).getReasonCode());
			}

			// The observer is static and optional. It is only told about the new status after the
			// row is inserted, using the creation date in milliseconds.
			if(changeStatusObserver != null) {
				changeStatusObserver.changedStatusNotify(eventID, lpcName,
						OFTPObjectStatus.resolveAsStatus(initialStatus),
						createDate.getTime());
			}

		} catch(SQLException sqe) {
			logger.log(groupID, 2, sqe, OFTPObjectTableProxy.getInstance(),
					METHOD);
			DataAccessException ex = new DataAccessException(
					FsmMessages.SFIDProxy_InsertFail_2, OFTPObjectTableProxy.getInstance(),
					METHOD, sqe);
			error = true;
			// The wrapped exception takes the SQL exception's stack trace, so logs point at the
			// failing JDBC call.
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		} finally {
			// On success only the statement is closed here; the connection stays open because the
			// extension insert below reuses it and needs the generated event ID, and the second
			// finally closes it.
			if(error) {
				cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
			} else {
				// just close pstmt
				try {
					if(pstmt != null) {
						pstmt.close();
					}
				} catch(SQLException sqe) {
					// always ignore that
				}
			}
		}

		try {

			// Only version 2.0 objects get a second row, keyed by the event ID from the first
			// insert. Other versions skip straight to closing the connection.
			if(objDesc.isOFTPObjectVersionEQ20()) {
				OFTPObjectv2 createdObjv2 = (OFTPObjectv2) createdObj;

				// Code 64 picks the EERP extension and 128 the NERP extension; every other version
				// 2.0 type uses the file extension.
				if(objDesc.getOFTPObjectTypeWithoutVersion() == 64) {
					insertString = insertEERP_EXT;
				} else if(objDesc.getOFTPObjectTypeWithoutVersion() == 128) {
					insertString = insertNERP_EXT;
				} else {
					insertString = insertFILE_EXT;
				}

				pstmt = con.prepareStatement(insertString);
				pstmt.clearParameters();

				pstmt.setLong(1, eventID);
				if(isDebug) {
					stbld = new SQLStatementBuilder(insertString);
					stbld.setLong(1, eventID);
				}

				// Bindings here use the full type code, including the version, while the insert
				// choice above uses the code without the version. Codes 33 and 65 are matched
				// exactly, and every other code falls through to the NERP version 2 branch.
				if(objDesc.getOFTPObjectType() == 33) {
					pstmt.setLong(2, ((FileDescriptionv2) objDesc).getOrigSize());
					pstmt.setString(3, ((FileDescriptionv2) objDesc).getSecurityLevel());
					pstmt.setString(4, ((FileDescriptionv2) objDesc).getCipher());
					pstmt.setString(5, ((FileDescriptionv2) objDesc).getComp());
					pstmt.setString(6,
							((FileDescriptionv2) objDesc).getEnvelopingFormat());
					// Boolean flags are stored as the single characters Y or N, both in the row
					// and on the in-memory object.
					pstmt.setString(7, ((FileDescriptionv2) objDesc).isSignedEERP() ? "Y"
							: "N");
					pstmt.setString(8, ((FileDescriptionv2) objDesc).getDesc());
					// Hash and signature values are passed through encode before they are stored
					// as strings, but the in-memory object keeps the values from the description.
					pstmt.setString(9, encode(((FileDescriptionv2) objDesc).getFileHash()));
					if(isDebug) {
						stbld.setLong(2, ((FileDescriptionv2) objDesc).getOrigSize());
						stbld.setString(3, ((FileDescriptionv2) objDesc).getSecurityLevel());
						stbld.setString(4, ((FileDescriptionv2) objDesc).getCipher());
						stbld.setString(5, ((FileDescriptionv2) objDesc).getComp());
						stbld.setString(6,
								((FileDescriptionv2) objDesc).getEnvelopingFormat());
						stbld.setString(7, ((FileDescriptionv2) objDesc).isSignedEERP() ? "Y"
								: "N");
						stbld.setString(8, ((FileDescriptionv2) objDesc).getDesc());
						stbld.setString(9, encode(((FileDescriptionv2) objDesc).getFileHash()));
					}
					createdObjv2.setSfidosiz(((FileDescriptionv2) objDesc).getOrigSize());
					createdObjv2.setSfidsec(((FileDescriptionv2) objDesc).getSecurityLevel());
					createdObjv2.setSfidciph(((FileDescriptionv2) objDesc).getCipher());
					createdObjv2.setSfidcomp(((FileDescriptionv2) objDesc).getComp());
					createdObjv2.setSfidenv(((FileDescriptionv2) objDesc)
							.getEnvelopingFormat());
					createdObjv2.setSfidsign(((FileDescriptionv2) objDesc).isSignedEERP() ? "Y"
							: "N");
					createdObjv2.setDescription(((FileDescriptionv2) objDesc).getDesc());
				} else if(objDesc.getOFTPObjectType() == 65) {
					pstmt.setString(2, encode(((EERPDescriptionv2) objDesc).getEERPHash()));
					pstmt.setString(3,
							encode(((EERPDescriptionv2) objDesc).getEERPSignatur()));

					if(isDebug) {
						stbld.setString(2, encode(((EERPDescriptionv2) objDesc).getEERPHash()));
						stbld.setString(3,
								encode(((EERPDescriptionv2) objDesc).getEERPSignatur()));
					}
					createdObjv2.setXerphsh(((EERPDescriptionv2) objDesc).getEERPHash());
					createdObjv2.setXerpsig(((EERPDescriptionv2) objDesc).getEERPSignatur());
				} else {
					pstmt.setString(2, ((NERPDescriptionv2) objDesc).getReasonText());
					pstmt.setString(3, encode(((NERPDescriptionv2) objDesc).getNERPHash()));
					pstmt.setString(4,
							encode(((NERPDescriptionv2) objDesc).getNERPSignatur()));
					pstmt.setString(5, ((NERPDescriptionv2) objDesc).isSignedNerpNeeded() ? "Y"
							: "N");

					if(isDebug) {
						stbld.setString(2, ((NERPDescriptionv2) objDesc).getReasonText());
						stbld.setString(3, encode(((NERPDescriptionv2) objDesc).getNERPHash()));
						stbld.setString(4,
								encode(((NERPDescriptionv2) objDesc).getNERPSignatur()));
						stbld.setString(5,
								((NERPDescriptionv2) objDesc).isSignedNerpNeeded() ? "Y"
										: "N");
					}

					createdObjv2.setDescription(((NERPDescriptionv2) objDesc)
							.getReasonText());
					createdObjv2.setXerphsh(((NERPDescriptionv2) objDesc).getNERPHash());
					createdObjv2.setXerpsig(((NERPDescriptionv2) objDesc).getNERPSignatur());
					createdObjv2.setSfidsign(((NERPDescriptionv2) objDesc).isSignedNerpNeeded() ? "Y"
							: "N");
				}

				rowCount = 0;

				if(isDebug) {
					logger.log(groupID, 64,
							FsmMessages.OFTPProxy_CallSQLStatement, new Object[] { stbld });
				}
				rowCount = pstmt.executeUpdate();
				if(isDebug) {
					logger.log(
							groupID,
							64,
							FsmMessages.OFTPProxy_MethodResult,
							new Object[] { METHOD,
									"Row count is for OFTP_OBJECT_EXT " + rowCount });
				}
				// check if row is inserted
				if(rowCount != 1) {
					logger.log(groupID, 2,
							FsmMessages.SFIDProxy_InsertFail_1,
							new Object[] { OFTPObjectTableProxy.class.getName(), METHOD });
					DataAccessException ex = new DataAccessException(
							FsmMessages.SFIDProxy_InsertFail_2);
					error = true;
					throw ex;
				}

			}
		} catch(SQLException sqe) {
			logger.log(groupID, 2, sqe, OFTPObjectTableProxy.getInstance(),
					METHOD);
			DataAccessException ex = new DataAccessException(
					FsmMessages.SFIDProxy_InsertFail_2, OFTPObjectTableProxy.getInstance(),
					METHOD, sqe);
			error = true;
			ex.setStackTrace(sqe.getStackTrace());
			throw ex;
		} finally {
			// This cleanup always runs after the second phase and closes the connection left open
			// by the first phase, passing the error flag on.
			cleanupJDBCResources(logger, groupID, pstmt, con, true, error);
		}

		return createdObj;
	}

	/**
	 * Creates instance of OFTP Object with the current time as creation date
	 * 
	 */
	public static OFTPObject createEntry(IAudit logger, String groupID,
			OFTPTransferObjectDescription objDesc, String documentID,
			String wfcID, long workflowID, long messageID,
			String lpcName, String physicalPartnerContract,
			String initialStatus) throws DataAccessException {

		// The current time is taken once, so the create time, the last modified time and the
		// observer notification all carry the same value.
		Timestamp createDate = new Timestamp(System.currentTimeMillis());
		return createEntryWithCreateDate(logger, groupID, objDesc, documentID, wfcID,
				workflowID, messageID, lpcName, physicalPartnerContract, initialStatus, createDate);
	}

}
