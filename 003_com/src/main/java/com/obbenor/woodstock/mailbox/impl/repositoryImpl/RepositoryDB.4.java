package com.obbenor.woodstock.mailbox.impl.repositoryImpl;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.MailboxImplFactory;
import com.obbenor.woodstock.mailbox.db.DatabaseOperation;
import com.obbenor.woodstock.mailbox.db.PreparedStatementHelper;
import com.obbenor.woodstock.mailbox.repository.Extractability;
import com.obbenor.woodstock.mailbox.repository.Extractable;
import com.obbenor.woodstock.mailbox.repository.ExtractableCount;
import com.obbenor.woodstock.mailbox.repository.ExtractableUntil;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxExtractStateException;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryMessageNotExtractableException;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

public class RepositoryDB
implements IRepositoryDB
{
	private static final Logger LOG = MailboxImplFactory.getLogger();
	/**
	 * This is a public static flag, so it applies to every instance. When it is false,
	 * updateExtractability leaves the mailbox modification time alone.
	 */
	public static boolean updateMailboxLastModification = true; 

	/**
	 * Used as the EXTRACTABLE_UNTIL column when the policy is not 2. It uses JDBC date escape
	 * syntax.
	 */
	private static String extractableUntilString = "{d '1900-01-01'} AS EXTRACTABLE_UNTIL";

	/**
	 * Releases the hold keyed by message, workflow and branch, the same key setHoldLock inserts.
	 * Exactly one row must be deleted.
	 */
	public void extractCommit( final long messageId, final String userToken, final long workflowId, final String branchId )
	throws MailboxRepositoryException
	{
		try
		{
			DatabaseOperation.runInTransaction( new DatabaseOperation() {
				public void body(Connection con) throws MailboxRepositoryException, SQLException
				{
					PreparedStatement pstmt = null;
					try
					{
						pstmt = con.prepareStatement(getDeleteHold());

						pstmt.setLong(1, messageId);
						pstmt.setLong(2, workflowId);
						pstmt.setString(3, branchId);
						int rows = JDBCService.executeUpdate(con, pstmt);

						if ( rows == 1 )
						{
							// Success
						}
						else
						{
							MailboxExtractStateException mese = new MailboxExtractStateException(
									"RepositoryDB.extractCommit() - failed: No hold released on message with Id ["
									+messageId+"] from workflow with Id ["+workflowId+"] on branch with Id ["+branchId+"]");
							throw mese;
						}
						// Closing here lets a close failure propagate. The null assignment keeps
						// the finally block from closing the statement a second time; a close
						// failure there is only logged.
						if (pstmt != null)
						{
							pstmt.close();
							pstmt = null;
						}
					}
					finally
					{
						if ( pstmt != null )
						{
							try
							{
								pstmt.close();
							}
							catch ( SQLException sqle )
							{
								LOG.logException( "Error during PreparedStatement Close::", sqle );
							}
						}
					}
				}
			});
		}
		catch( MailboxExtractStateException mese )
		{
			throw mese;
		}
		catch( MailboxException mbe )
		{
			LOG.logException( "RepositoryDB.extractCommit()", mbe );
			throw new MailboxRepositoryException(mbe);
		}

	}

	public void updateExtractability(long msgID, final Extractability ext)
	throws MailboxRepositoryException
	{
		// The message is read before the operation because deleteExt needs the old policy to pick
		// the table to delete from.
		Message tmsg = readMessage(msgID);
		final Extractability oldExt = tmsg.getExtractability();
		final long mailboxId = getMailboxIdFromPath(tmsg.getMailboxPath());
		final long messageId = msgID;

		DatabaseOperation dop = new DatabaseOperation()
		{
			public void body(Connection con)
				throws MailboxException, SQLException
			{
				PreparedStatement pstmt = null;
				PreparedStatement pstmt1 = null;
				PreparedStatement pstmt2 = null;
				try
				{
					// Order: remove exactly one old extractability row, clear any holds (zero rows
					// is fine), then insert the new row.
					int rows = 0;
					pstmt = con.prepareStatement(deleteExt(oldExt));
					pstmt.setLong(1,messageId);
					rows = JDBCService.executeUpdate(con, pstmt);
					if(rows==1)
					{
						// good to go;
					}
					else
					{
						throw new MailboxRepositoryException("RepositoryDB - Could not delete old Extractability");
					}
					
					pstmt1 = con.prepareStatement(deleteHoldLock());
					pstmt1.setLong(1,messageId);
					JDBCService.executeUpdate(con, pstmt1);
					
					
					if(ext.getPolicy()== Extractability.theExtractableCountPolicy)
					{
						// A negative count is rejected before the insert runs.
						if(((ExtractableCount)ext).getCount()<0)
						{
							//exception. bad input
							throw new MailboxRepositoryException(
									"[RepositoryDB.insertExtCount] invalid extractable count.");
						}
						pstmt2=con.prepareStatement(insertExtCount()); 
						pstmt2.setInt(1,((ExtractableCount)ext).getCount());
					}	
					else if(ext.getPolicy()== Extractability.theExtractablePolicy)
					{
						
						pstmt2=con.prepareStatement(insertExtExtractable());
						// true is stored as 1 and false as 0, matching the EXT.EXTRACTABLE = 1 / =
						// 0 filters.
						pstmt2.setInt(1,((Extractable)(Object)ext).getState() ? 1 : 0);
					}
					else if(ext.getPolicy()== Extractability.theExtractableUntilPolicy)
					{
						pstmt2=con.prepareStatement(insertExtUntil());
						pstmt2.setTimestamp(1,((ExtractableUntil)(Object)ext).getUntilDate());
					}
					// Every insert statement has the policy value as parameter 1 and the message
					// id as parameter 2.
					pstmt2.setLong(2,messageId);
					rows =JDBCService.executeUpdate(con, pstmt2);
					if(rows==1)
					{
						//Success
					}
					else
					{
						throw new MailboxRepositoryException("RepositoryDB - Could not insert new Extractability");
					}
					if (pstmt != null)
					{
						pstmt.close();
						pstmt = null;
					}
					if (pstmt1 != null)
					{
						pstmt1.close();
						pstmt1 = null;
					}
					if (pstmt2 != null)
					{
						pstmt2.close();
						pstmt2 = null;
					}
					if( updateMailboxLastModification )
					{
						updateMailboxLastModification(con, mailboxId, null);
					}
				}
				finally
				{
					if ( pstmt != null )
					{
						try
						{
							pstmt.close();
						}
						catch ( SQLException sqle )
						{
							LOG.logException( "Error during PreparedStatement Close::", sqle );
						}
					}
					if ( pstmt1 != null )
					{
						try
						{
							pstmt1.close();
						}
						catch ( SQLException sqle )
						{
							LOG.logException( "Error during PreparedStatement Close::", sqle );
						}
					}
					if(pstmt2 != null)
					{
						try 
						{
							pstmt2.close();
						}
						catch(SQLException sqle)
						{
							LOG.logException( "Error during PreparedStatement Close::", sqle );
						}
					}
				}
			}

		};
		
		try
		{
			DatabaseOperation.run(dop);
		}
		catch (MailboxException mbe )
		{
			throw new MailboxRepositoryException("RepositoryDB.UpdateExtractability exception:"+mbe.getMessage() ,mbe);
		}
	}

	/**
	 * The result starts with " AND", so the caller must already have a WHERE clause and tables
	 * aliased MSG, CNT, EXT and TIL. A null extractable adds only the join. Only code 2 with a
	 * non-null extractable adds a bind value, the current time. An unknown code gives an empty
	 * clause.
	 */
	private static PreparedStatementHelper 
	buildExtractabilityWhereClause( MessageQuery msgQuery, int extractability )
	{
		String whereClause = "";
		ArrayList valueList = new ArrayList();
		Boolean extractable = msgQuery.getExtractable();

		if ( msgQuery.isIncludeExtractability() )
		{
			switch ( extractability )
			{
			case 0: 
				whereClause += " AND MSG.MESSAGE_ID = CNT.MESSAGE_ID";
				if ( extractable != null )
				{
					if ( extractable.booleanValue() )
					{
						whereClause += " AND CNT.EXTRACTABLE_COUNT > 0";
					}
					else
					{
						whereClause += " AND CNT.EXTRACTABLE_COUNT = 0";
					}
				}
				break;
			case 1:
				whereClause += " AND MSG.MESSAGE_ID = EXT.MESSAGE_ID";
				if ( extractable != null )
				{
					if ( extractable.booleanValue() )
					{
						whereClause += " AND EXT.EXTRACTABLE = 1";
					}
					else
					{
						whereClause += " AND EXT.EXTRACTABLE = 0";
					}
				}
				break;
			case 2:
				whereClause += " AND MSG.MESSAGE_ID = TIL.MESSAGE_ID";
				java.sql.Timestamp currentDate = new java.sql.Timestamp(System.currentTimeMillis());
				if ( extractable != null )
				{
					if ( extractable.booleanValue() )
					{
						whereClause += " AND TIL.EXTRACTABLE_UNTIL >= ?";
						valueList.add(currentDate);
					}
					else
					{
						whereClause += " AND TIL.EXTRACTABLE_UNTIL < ?";
						valueList.add(currentDate);
					}
				}
				break;
			}
		}
		else
		{
			switch ( extractability )
			{
			case 0: 
				whereClause += " AND MSG.MESSAGE_ID = CNT.MESSAGE_ID";
				break;
			case 1:
				whereClause += " AND MSG.MESSAGE_ID = EXT.MESSAGE_ID";
				break;
			case 2:
				whereClause += " AND MSG.MESSAGE_ID = TIL.MESSAGE_ID";
				break;
			}
		}

		return new PreparedStatementHelper( whereClause, valueList );
	}

	/**
	 * Policy codes are 0 for count, 1 for extractable and 2 for until. Element 0 is always three
	 * columns in the order until, count, extractable; the two not backed by the table are
	 * constants. For code 0 it gives "{d '1900-01-01'} AS EXTRACTABLE_UNTIL, EXTRACTABLE_COUNT,0
	 * AS EXTRACTABLE" and table MBX_EXTRACT_COUNT. An unknown code leaves element 1 null.
	 */
	private static String[] extractabilitySwitch(final int extractability)
	{
		String[] extractStrings = new String[2];
		String extTil = extractableUntilString;
		String extCount = "0 AS EXTRACTABLE_COUNT";
		String extable = "0 AS EXTRACTABLE";


		switch(extractability) 
		{
		case 1:
			extable = "EXTRACTABLE";
			extractStrings[1]="MBX_EXTRACTABLE";
			break;

		case 0:
			extCount = "EXTRACTABLE_COUNT";
			extractStrings[1]="MBX_EXTRACT_COUNT";
			break;

		case 2:
			extTil = "EXTRACTABLE_UNTIL";
			extractStrings[1]="MBX_EXTRACT_TIL";
			break;
		default:
			break;
		}
		extractStrings[0]=extTil+", "+extCount+','+extable;
		return extractStrings;
	}

	/**
	 * Only the count policy consumes something that can be given back. Other policies return null,
	 * meaning there is nothing to undo.
	 */
	private String getExtractabilityRollback(long messageId)
	throws MailboxRepositoryException
	{
		String sql = null;
		Message msg = readMessage(messageId);
		if(msg.getExtractability().getPolicy() == Extractability.theExtractableCountPolicy)
		{
			sql = getExtractableCountIncrement();
		}

		return sql;
	}

	/**
	 * Reverses one decrement. There is no upper bound check.
	 */
	private static String getExtractableCountIncrement()
	{
		return "UPDATE MBX_EXTRACT_COUNT"
		+ " SET EXTRACTABLE_COUNT=EXTRACTABLE_COUNT+1"
		+ " WHERE MESSAGE_ID = ?";

	}

	/**
	 * Also lowers the count held in msg by one. This happens when the SQL is built, before it
	 * runs. An unknown policy returns an empty string.
	 */
	private String getExtractabilityCheck(Message msg)
	{
		String result = "";
		Extractability e = msg.getExtractability(); 

		if ( e.getPolicy() == Extractability.theExtractableCountPolicy )
		{
			result = getExtractableCountDecrement();
			ExtractableCount counter = ((ExtractableCount) msg.getExtractability());
			counter.setCount(counter.getCount()-1);
			msg.setExtractability(counter);
		}
		else if ( e.getPolicy() == Extractability.theExtractablePolicy )
		{
			result = getExtractableTest();
		}
		else if ( e.getPolicy() == Extractability.theExtractableUntilPolicy )
		{
			result = getExtractableUntilTest();
		}

		return result;
	}

	/**
	 * The EXTRACTABLE_COUNT > 0 guard keeps the count from going below zero. A count of 1 becomes
	 * 0 and updates one row; a count of 0 updates no row, which extractCheck reports as not
	 * extractable.
	 */
	private static String getExtractableCountDecrement()
	{
		return "UPDATE MBX_EXTRACT_COUNT"
		+ " SET EXTRACTABLE_COUNT=EXTRACTABLE_COUNT-1"
		+ " WHERE MESSAGE_ID=? AND EXTRACTABLE_COUNT > 0";
	}

	/**
	 * The update changes nothing. Its row count is the check: 1 means the message is still marked
	 * extractable, 0 means extractCheck throws not-extractable.
	 */
	private static String getExtractableTest()
	{
		return "UPDATE MBX_EXTRACTABLE"
		+ " SET EXTRACTABLE=EXTRACTABLE"
		+ " WHERE MESSAGE_ID=?"
		+ " and EXTRACTABLE > 0";
	}

	/**
	 * This is also a no-op update used only for its row count. extractCheck binds the current time
	 * as parameter 2, so a date that has already passed matches no row.
	 */
	private static String getExtractableUntilTest()
	{
		return "UPDATE MBX_EXTRACT_TIL"
		+ " SET EXTRACTABLE_UNTIL=EXTRACTABLE_UNTIL"
		+ " WHERE MESSAGE_ID=?"
		+ " AND EXTRACTABLE_UNTIL > ?";
	}

	private static String getInsertHold()
	{
		return "INSERT INTO MBX_MESSAGE_HOLD"
		+ " (MESSAGE_ID, WORKFLOW_ID, BRANCH_ID)"
		+ " VALUES (?,?,?)";
	}

	private void extractCheck(final Message msg)
	throws MailboxRepositoryException 
	{
		try
		{
			DatabaseOperation.runInTransaction( new DatabaseOperation() {
				public void body(Connection con) throws MailboxException, SQLException
				{
					PreparedStatement pstmt = null;
					try
					{
						long messageId = msg.getMessageId();
						pstmt = con.prepareStatement( getExtractabilityCheck(msg) );
						pstmt.setLong(1, messageId);
						// Only the until test has a second placeholder. The other two statements
						// take the message id alone.
						if(msg.getExtractability().getPolicy() == Extractability.theExtractableUntilPolicy ) 
						{
							pstmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
						}
						int rows = JDBCService.executeUpdate(con, pstmt);

						if ( rows == 1 )
						{
							// success
						}
						else
						{
							MailboxRepositoryMessageNotExtractableException noextract = 
								new MailboxRepositoryMessageNotExtractableException(messageId);
							throw noextract;
						}
						if (pstmt != null)
						{
							pstmt.close();
							pstmt = null;
						}
					}
					finally
					{
						if ( pstmt != null )
						{
							try
							{
								pstmt.close();
							}
							catch ( SQLException sqle )
							{
								LOG.logException( "Error during PreparedStatement Close::", sqle );
							}
						}
					}
				}
			});
		}
		catch(MailboxRepositoryException mre)
		{
			throw mre;
		}
		catch ( MailboxException mbe )
		{
			throw new MailboxRepositoryException("RepositoryDB.decrementExtractCountInDB exception:"+mbe.getMessage() ,mbe);
		}

	}

	/**
	 * Inserts the hold row that extractCommit later deletes. Anything other than one inserted row
	 * is reported as a failure to gain the hold.
	 */
	private static void setHoldLock(final Message msg, final long workflowId, final String branchId)
	throws MailboxRepositoryException
	{
		try
		{
			DatabaseOperation.runInTransaction( new DatabaseOperation() {
				public void body(Connection con) throws MailboxException, SQLException
				{
					PreparedStatement pstmt = null;
					try
					{
						pstmt = con.prepareStatement( getInsertHold() );

						pstmt.setLong(1, msg.getMessageId() );
						pstmt.setLong(2, workflowId);
						pstmt.setString(3, branchId);
						int rows = JDBCService.executeUpdate(con, pstmt);

						if ( rows == 1 )
						{
							// success
						}
						else
						{
							MailboxExtractStateException mese =  new MailboxExtractStateException("Could not gain hold on message");
							throw mese;
						}
						if (pstmt != null)
						{
							pstmt.close();
							pstmt = null;
						}
					}
					finally
					{
						if ( pstmt != null )
						{
							try
							{
								pstmt.close();
							}
							catch ( SQLException sqle )
							{
								LOG.logException( "Error during PreparedStatement Close::", sqle );
							}
						}
					}
				}
			});
		}
		catch(MailboxRepositoryException mre)
		{
			throw mre;
		}
		catch ( MailboxException mbe )
		{
			throw new MailboxRepositoryException("RepositoryDB.decrementExtractCountInDB exception:"+mbe.getMessage() ,mbe);
		}
	}
	
	private static String insertExtCount()
	{
		return "INSERT INTO MBX_EXTRACT_COUNT (EXTRACTABLE_COUNT,MESSAGE_ID)"
		+ " VALUES (?,?)";
	}
	private static String insertExtUntil()
	{
		return "INSERT INTO MBX_EXTRACT_TIL (EXTRACTABLE_UNTIL, MESSAGE_ID)"
		+ " VALUES (?,?)";
	}
	private static String insertExtExtractable()
	{
		return "INSERT INTO MBX_EXTRACTABLE (EXTRACTABLE, MESSAGE_ID)"
				+ " values (?,?)";
	}

		
	/**
	 * Exactly one row must be removed from the table for the message's current policy.
	 */
	public void deleteExtractability(long msgID) throws MailboxRepositoryException 
	{	
		try 
		{
			Message tmsg = readMessage(msgID);
			final Extractability oldExt = tmsg.getExtractability();
			final long messageId = msgID;

			DatabaseOperation dop = new DatabaseOperation()
			{
				public void body(Connection con)
					throws MailboxException, SQLException
				{
					PreparedStatement pstmt = null;
					try
					{
						int rows = 0;
						pstmt = con.prepareStatement(deleteExt(oldExt));
						pstmt.setLong(1,messageId);
						rows = JDBCService.executeUpdate(con, pstmt);
						if(rows==1)
						{
							// Must have deleted, do nothing here.
						}
						else
						{
							throw new MailboxRepositoryException("RepositoryDB - Could not delete from MBX_EXTRACT* tables");
						}
						if (pstmt != null)
						{
							pstmt.close();
							pstmt = null;
						}
					}
					finally
					{
						if ( pstmt != null )
						{
							try
							{
								pstmt.close();
							}
							catch ( SQLException sqle )
							{
								LOG.logException( "Error during PreparedStatement Close::", sqle );
							}
						}
					}
				}
			};

			DatabaseOperation.run(dop);
		}
		catch (MailboxException mbe )
		{
			throw new MailboxRepositoryException("RepositoryDB.incrementExtractCountInDB exception:"+mbe.getMessage() ,mbe);
		}
	}

	/**
	 * Runs on the caller's connection, so it takes part in the caller's transaction. Deleting zero
	 * rows is not an error.
	 */
	private static void clearUnique(Connection conn, String msgName, long mbxId) 
	throws MailboxRepositoryException
	{
		final String sql = "DELETE FROM MBX_MESSAGE_UNIQ WHERE MESSAGE_NAME = ? AND MAILBOX_ID = ?";
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1,msgName);
			pstmt.setLong(2,mbxId);
			JDBCService.executeUpdate(conn, pstmt);
			if (pstmt != null)
			{
				pstmt.close();
				pstmt = null;
			}
		}
		catch ( SQLException sqle )
		{
			throw new MailboxRepositoryException("Could not properly clear MBX_MESSAGE_UNIQ table", sqle);
		}
		finally
		{
			if ( pstmt != null )
			{
				try
				{
					pstmt.close();
				}
				catch ( SQLException sqle )
				{
					LOG.logException( "Error during PreparedStatement Close::", sqle );
				}
			}
		}
	}



	public Mailbox createMailbox(String mailboxName, String mailboxPath,
			long parentMailboxId, String description, String principal,
			boolean refreshCache)
	throws MailboxRepositoryException
	{
		// Passes null for the mailbox type and the following argument.
		return createMailbox(mailboxName, mailboxPath, parentMailboxId,
				description, principal, null, null, refreshCache);
	}

	public Mailbox createMailbox(String mailboxName, String mailboxPath,
			long parentMailboxId, String description, String principal,
			String mailboxType, boolean refreshCache)
	throws MailboxRepositoryException
	{
		// Passes null for the argument after the mailbox type.
		return createMailbox(mailboxName, mailboxPath, parentMailboxId,
				description, principal, mailboxType, null, refreshCache);
	}

}
