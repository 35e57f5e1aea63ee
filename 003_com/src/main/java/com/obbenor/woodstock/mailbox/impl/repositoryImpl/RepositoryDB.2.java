package com.obbenor.woodstock.mailbox.impl.repositoryImpl;
import com.obbenor.woodstock.dmi.visibility.record.ComSessionRecord;
import com.obbenor.woodstock.dmi.visibility.record.FileTransferRecord;
import com.obbenor.woodstock.mailbox.IPermissionManager;
import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.MailboxImplFactory;
import com.obbenor.woodstock.mailbox.db.DatabaseOperation;
import com.obbenor.woodstock.mailbox.db.PreparedStatementHelper;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.repository.MessageQuery;
import com.obbenor.woodstock.mailbox.router.MailboxRouterException;
import com.obbenor.woodstock.security.User;
import com.obbenor.woodstock.test.performance.PerformanceLogger;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class RepositoryDB implements IRepositoryDB {

    private IPermissionManager permissionMgr = MailboxImplFactory.getPermissionManager();

    private static final Logger LOG = MailboxImplFactory.getLogger( );

    /**
     * Public static and mutable; it is read on each call, so a change affects later queries in
     * this JVM.
     */
    public static boolean enableSharedLinkedMailboxes = false;

    @Override
    public ArrayList getMessages(MessageQuery msgQuery) throws MailboxException {
        // -1 means no row limit.
        return getMessages(msgQuery, -1);
    }
    @Override
    public ArrayList getMessages(
            MessageQuery msgQuery, int maxRowsRetrieved) throws MailboxException
    {
        final ArrayList messages = new ArrayList(10);

        String userId = msgQuery.getViewingUserId();

        //retrieves map of shared and linked mailboxes.
        Map slMailboxMap = new HashMap();
        if(enableSharedLinkedMailboxes) {
            List fullMailboxPathList = msgQuery.getMailboxPaths();
            slMailboxMap = RepositoryDB.getSharedLinkedMailboxesMap(fullMailboxPathList, userId,msgQuery.getSelectAllUIOption());
            msgQuery.setSharedLinkedMailboxMap(slMailboxMap);

            //add the shared and linked mailboxes to the mailboxlist so that the query to db gets the messages of shared and link mailboxes.
            if(fullMailboxPathList != null && fullMailboxPathList.size() > 0) {
                // The originally requested paths are kept so that real messages are returned only
                // for them. Messages read from added shared or linked mailboxes only feed the
                // linked copies.
                msgQuery.setOriginalMailboxPathSet(new HashSet(fullMailboxPathList));
                // The TreeSet drops paths requested twice or also found as shared or linked, and
                // queries the paths in sorted order.
                Set mailboxPathSet = new TreeSet(fullMailboxPathList);
                mailboxPathSet.addAll(slMailboxMap.keySet());
                fullMailboxPathList = new ArrayList(mailboxPathSet);
                msgQuery.setMailboxPaths(fullMailboxPathList);
                mailboxPathSet = null;
            }
        }

        final List fullMailboxPathList = msgQuery.getMailboxPaths();
        final Map sharedLinkedMailboxMap = slMailboxMap;
        slMailboxMap = null;

        User tmpuser = null;
        // An empty user id is treated like none, which turns off permission filtering; a user id
        // that is unknown fails before any query.
        if (userId != null && userId.length() > 0)
        {
            tmpuser = com.obbenor.woodstock.security.SecurityManager.getInstance().getUser(userId);
            if (tmpuser == null)
            {
                throw new MailboxException("Couldn't retrieve user [" + userId + "]");
            }
        }

        final User user = tmpuser;

        if (PerformanceLogger.isEnabled)
        {
            PerformanceLogger.startLogging( "Mailbox.getMessages", null, 9);
        }

        try
        {
            DatabaseOperation.runInTransaction( new DatabaseOperation() {
                @Override
                public void body( Connection conn ) throws SQLException
                {
                    /* The mailbox paths are queried in chunks of at most 512 paths
                     * or 512000 characters per statement.
                     */
                    if (fullMailboxPathList == null || fullMailboxPathList.size() <= 0 || msgQuery.getSelectAllUIOption())
                    {
                        buildAndExecuteGetMessagesQueries( conn, msgQuery, messages, maxRowsRetrieved);
                        return;
                    }

                    Iterator nextMailboxIter = fullMailboxPathList.iterator();
                    while (nextMailboxIter.hasNext()) {

                        int lengthOfMailboxesInStatement = 0;
                        int numberOfMailboxesInStatement = 0;
                        List mailboxesInStatement = new ArrayList( 512);

                        // The length limit is checked before a path is added, so a chunk can pass
                        // 512000 characters by the length of its last path.
                        while (nextMailboxIter.hasNext()
                                && lengthOfMailboxesInStatement < 512000
                                && numberOfMailboxesInStatement < 512) {

                            String mailboxPath = (String) nextMailboxIter.next();
                            // With no viewing user every path is queried; otherwise a path needs
                            // the mailbox permission or the global query right.
                            if (user == null ||
                                    permissionMgr.haveMailboxPermission(mailboxPath, user.getUserName(),
                                            16) ||
                                            user.hasRights("MailboxGlobalQuery", 1))
                            {
                                mailboxesInStatement.add(mailboxPath);
                                lengthOfMailboxesInStatement += mailboxPath.length();
                                numberOfMailboxesInStatement++;
                            }
                        }

                        // When a user is set and every path in the chunk was denied, the chunk is
                        // skipped so it never runs with an empty path list.
                        if (user == null || numberOfMailboxesInStatement > 0) {
                            // This overwrites the caller's query, so after this method returns the
                            // query holds only the last chunk's paths.
                            msgQuery.setMailboxPaths( mailboxesInStatement);
                            buildAndExecuteGetMessagesQueries( conn, msgQuery, messages, maxRowsRetrieved);
                        }

                        // The limit is checked against the shared result list only between chunks.
                        // Each chunk is limited on its own, so the total can go past
                        // maxRowsRetrieved.
                        if (maxRowsRetrieved != -1 && messages.size() >= maxRowsRetrieved)
                            break;
                    }

                }
            } );
        }
        catch (MailboxException msge)
        {
            // Failures inside the transaction are logged and rethrown as MailboxRouterException.
            String errMsg = "RepositoryDB.getMessages(......) exception: " + msge.getMessage();
            LOG.logError( errMsg);
            throw new MailboxRouterException( errMsg, msge);
        }

        // Skipped when an exception is thrown, so a started performance log is not stopped.
        if (PerformanceLogger.isEnabled)
        {
            PerformanceLogger.stopLogging( "Mailbox.getMessages", null, 9);
        }

        return messages;
    }

    private void buildAndExecuteGetMessagesQueries(final Connection conn, final MessageQuery msgQuery,
            final ArrayList msgList, int maxRowsRetrieved)
        throws SQLException
    {
        final PreparedStatementHelper psh = buildSelectMessagesAll( msgQuery);
        final PreparedStatementHelper pshBP = buildSelectMessagesForLockingBPIds( msgQuery, msgQuery.isDocumentRequired() );

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        PreparedStatement pstmt2 = null;
        ResultSet rsBP = null;


        try {
            pstmt = conn.prepareStatement( psh.getSql() );
            // JDBC treats a max-rows value of 0 as no limit, so the default of -1 becomes 0 and
            // fetches everything; a real limit N asks for N+1 rows, while the loop below still
            // stops after N.
            pstmt.setMaxRows( maxRowsRetrieved + 1);
            JDBCService.applyFetchSize( conn, pstmt );
            if (psh.getValues() != null && psh.getValues().size() > 0) {
                psh.setValuesInto( pstmt );
            }


            final Set originalMailboxPathSet = msgQuery.getOriginalMailboxPathSet();
            final Map sharedLinkedMailboxMap = msgQuery.getSharedLinkedMailboxMap();
            List linked = null;
            String mailboxPath = null;
            List mpathList =  msgQuery.getMailboxPaths();
            String mpath = null;
            if(null != mpathList && mpathList.size() > 0){
                mpath = (String)mpathList.get(0);
            }

            rs = JDBCService.executeQuery( conn, pstmt );

            /* query for locking BPIds here
             */
            pstmt2 = conn.prepareStatement( pshBP.getSql() );
            JDBCService.applyFetchSize( conn, pstmt2 );
            pshBP.setValuesInto( pstmt2 );

            rsBP = JDBCService.executeQuery( conn, pstmt2 );

            HashMap msgMap = new HashMap();

            ArrayList messages = new ArrayList();

            boolean buildFull = msgQuery.getIsFullMessage();

            // rs.next() runs first, so one extra row is read before the limit stops the loop.
            // Linked copies from one row can push the count past the limit.
            while ( rs.next() && (maxRowsRetrieved==-1 || messages.size() < maxRowsRetrieved) )
            {
                Message message;
                if ( buildFull )
                {
                    message = buildMessage( rs );
                }
                else
                {
                    // Partial messages are given the first path of the current chunk.
                    message = buildMessage( rs, mpath );
                }
                if ( msgQuery.isGetVisibilityData() )
                {
                    getMessageMetadata( message, msgQuery.getRecentExtractLimit() );
                }

                //linked and shared to add another msg if necessary
                if(enableSharedLinkedMailboxes){
                    mailboxPath =  message.getMailboxPath();
                    // A null original set means no path list was given, so every message is kept.
                    if(originalMailboxPathSet == null || originalMailboxPathSet.contains(mailboxPath)){
                        messages.add(message);
                    }
                    //add a linked shared message
                    if(sharedLinkedMailboxMap != null && sharedLinkedMailboxMap.containsKey(mailboxPath) && message.getExtractability().isExtractable()){
                        // The list is copied so the map's own list is not touched while it is
                        // walked.
                        linked = new ArrayList((ArrayList)sharedLinkedMailboxMap.get(mailboxPath));
                        for(int i=0; i<linked.size(); i++){
                            Message sharedMessage = new Message(message.getMessageName(),
                                    message.getMessageId(), message.getCreateDateTime(), message.getSize(), (String)linked.get(i), null, message.getExtractability())  ;
                            sharedMessage.setDocumentId(message.getDocumentId());
                            sharedMessage.setContentType(message.getContentType());
                            sharedMessage.setLinkedMessage(true);
                            messages.add(sharedMessage);
                        }
                    }
                }else{
                    messages.add( message );
                }
            }

            /* Filter duplicates into the result list
             */
            DuplicatePolicy policy = DuplicatePolicyFactory.getPolicy();
            // Rows gathered for this chunk are merged into the caller's list by the policy; only
            // msgList is returned.
            policy.filterDuplicateList( messages, msgList );

            /* group the locking workflow ids by message id */

            while ( rsBP.next())
            {
                Long msgId = new Long( rsBP.getLong( "MESSAGE_ID" ) );
                final Long workflowId = new Long(rsBP.getLong( "WORKFLOW_ID" ));
                ArrayList locks = (ArrayList)msgMap.get(msgId);
                if(locks == null)
                {
                    locks = new ArrayList();
                    locks.add(workflowId);
                    msgMap.put(msgId, locks);
                }
                else
                {
                    locks.add(workflowId);
                }
            }
            if ( msgMap.size() > 0 )
            {
                for(Iterator iter = msgList.iterator(); iter.hasNext(); )
                {
                    Message msg = (Message) iter.next();
                    // This runs over the whole result list, earlier chunks included. A message
                    // with no lock row in this chunk gets null.
                    msg.setLockingBPIds((List)msgMap.get(new Long(msg.getMessageId()) ));
                }
            }

            // Closing here and setting to null keeps the finally block from closing the same
            // objects again; pstmt2 is closed only in finally.
            if ( rs != null )
            {
                rs.close();
                rs = null;
            }
            if ( rsBP != null )
            {
                rsBP.close();
                rsBP = null;
            }

            if ( pstmt != null )
            {
                pstmt.close();
                pstmt = null;
            }
        }
        finally {
            if ( rs != null )
            {
                try
                {
                    rs.close();
                }
                catch ( SQLException sqle )
                {
                    LOG.logException( "Error during ResultSet Close::", sqle );
                }
            }
            if ( rsBP != null )
            {
                try
                {
                    rsBP.close();
                }
                catch ( SQLException sqle )
                {
                    LOG.logException( "Error during ResultSet Close::", sqle );
                }
            }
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

            if ( pstmt2 != null )
            {
                try
                {
                    pstmt2.close();
                }
                catch ( SQLException sqle )
                {
                    LOG.logException( "Error during PreparedStatement Close::", sqle );
                }
            }
        }
    }

    public void getMessageMetadata( Message message, final int recentExtractLimit)
    {
        MessageMetadata mm = new MessageMetadata();
        ComSessionRecord[] records = ComSessionRecord.selectByMessageId( message.getMessageId() );
        ComSessionRecord incomingSession = null;
        FileTransferRecord incomingTransfer = null;
        for ( int i = 0; i < records.length; i++ )
        {
            ComSessionRecord csr = records[i];
            csr.populate();
            FileTransferRecord[] transferRecords = csr.getMyFileTransferRecords();
            for ( int j = 0; j < transferRecords.length; j++ )
            {
                FileTransferRecord ftr = transferRecords[j];
                if ( ftr.getMessageId() == message.getMessageId() )
                {
                    // A put transfer is the one that added the message; only the first one found
                    // is kept, and any more are logged.
                    if ( ftr.isPut() )
                    {
                        if ( incomingSession != null )
                        {
                            LOG.logError( "Multiple incoming transfers for message id: " +
                                    message.getMessageId() );
                        }
                        else
                        {
                            incomingSession = csr;
                            incomingTransfer = ftr;
                        }
                    }
                    else  if(mm.getExtractAttemptCount() <  recentExtractLimit || recentExtractLimit < 0)
                    {
                        MessageMetadataExtractAttempt mmea = new MessageMetadataExtractAttempt();
                        mmea.setDate( ftr.getEndTime() );
                        mmea.setProtocol( csr.getProtocol() );
                        mmea.setUser( csr.getPrincipal() );
                        mmea.setSuccessful( ftr.isSuccess() );
                        mmea.setSecure( csr.isSecure() );
                        mmea.setBinary( ftr.isBinaryTransfer() );
                        mmea.setIp( csr.getEndpoint1() );
                        mm.addExtractAttempt(mmea);
                        if ( ftr.isSuccess() )
                        {
                            mm.setExtractCompleteCount( mm.getExtractCompleteCount() + 1 );
                        }
                    }
                }
            }
            // This runs once per session record, so the error is logged for each record scanned
            // before the put transfer is found. With no records, nothing is logged and the
            // metadata stays empty.
            if ( incomingSession == null )
            {
                LOG.logError( "No incoming transfer for message id: " +
                        message.getMessageId() );
            }
            else
            {
                mm.setAddedByProtocol( incomingSession.getProtocol() );
                mm.setAddedByUser( incomingSession.getPrincipal() );
                mm.setAddedByIp( incomingSession.getEndpoint1() );
                mm.setAddedByWorkflowId( incomingTransfer.getWfid() );
                mm.setSecureAdd( incomingSession.isSecure() );
            }
        }
        message.setMessageMetadata( mm);
    }

    @Override
    public long[] deleteMessages(MessageQuery msgQuery, String user) throws MailboxRepositoryException {
        return deleteMessages(msgQuery, user, false);
    }

    @Override
    public long[] deleteMessages(MessageQuery msgQuery, String user, final boolean deleteBeforeAdding) throws MailboxRepositoryException {
        // This must run before buildSelectMessagesAll, because the SQL is built from the query's
        // current settings.
        msgQuery.setDocumentRequired( false);

        final ArrayList messagesIds = new ArrayList();

        final PreparedStatementHelper psh = buildSelectMessagesAll( msgQuery);
        final Boolean extractable = msgQuery.getExtractable();

        final int msgDeleteBatchSize = getMessageDeleteBatchSize();
        final int msgDeleteSize = getMessageDeleteSize();

        try {
            DatabaseOperation.runInTransaction( new DatabaseOperation() { public void body( Connection conn ) throws SQLException,
                    MailboxException {

                PreparedStatement pstmt = null;
                PreparedStatement pstmtInHold = null;

                ResultSet rsMsgInHold = null;
                ResultSet rs = null;
                try {

                    pstmt = conn.prepareStatement( psh.getSql() );
                    psh.setValuesInto( pstmt );
                    // Each round reads at most msgDeleteBatchSize rows.
                    pstmt.setMaxRows( msgDeleteBatchSize);

                    rs = JDBCService.executeQuery( conn, pstmt );

                    List msgInHold = null;

                    // Hold ids are loaded only when the query asks for non-extractable messages;
                    // in every other case no hold check is made before deleting.
                    if (extractable != null && extractable.booleanValue() == false) {
                        // Collect the ids of messages that are currently on hold
                        pstmtInHold = conn.prepareStatement("SELECT MESSAGE_ID FROM MBX_MESSAGE_HOLD");
                        rsMsgInHold = JDBCService.executeQuery( conn, pstmtInHold );

                        while (rsMsgInHold.next()) {
                            if (msgInHold == null) {
                                msgInHold = new ArrayList();
                            }
                            msgInHold.add( new Long(rsMsgInHold.getLong( "MESSAGE_ID")));
                        }
                    }

                    while (rs.next()) {
                        ArrayList messages = new ArrayList();

                        int holdCount = 0;

                        do {
                            Message message = buildMessage( rs);

                            Long messageId = new Long(message.getMessageId());
                            // Held messages are skipped but still counted in holdCount, so a batch
                            // of held rows still counts as full at the re-query check.
                            if (msgInHold != null && msgInHold.contains(messageId) == true) {
                                holdCount++;
                                LOG.log( "Refraining from deleting message:" + messageId + " due to message lock.");
                            }
                            else {
                                messages.add( message );
                                messagesIds.add( new Long( message.getMessageId()) );
                            }

                            // The cap counts ids across all rounds, so it stops mid-batch once the
                            // total reaches msgDeleteSize.
                            if (messagesIds.size() >= msgDeleteSize) {
                                if (LOG.debug) LOG.logDebug("RepositoryDB.deleteMessages() - Full messageCount has been reached.");
                                break;
                            }

                        } while (rs.next());


                        // Closed before the delete and before a new statement is prepared into the
                        // same variables.
                        if ( rs != null ) {
                            rs.close();
                        }
                        if ( pstmt != null ) {
                            pstmt.close();
                        }

                        // A positive batch size commits each batch in its own new transaction,
                        // independent of the outer one; otherwise every batch is deleted inside
                        // the outer transaction.
                        if (msgDeleteBatchSize > 0) {
                            if (LOG.debug) LOG.logDebug("RepositoryDB.deleteMessages() - Running delete on new transaction");

                            DatabaseOperation.runInNewTransaction( new DatabaseOperation() {
                                @Override
                                protected void body(Connection theConnection) throws MailboxException, SQLException {
                                    deleteMessages(messages, user, deleteBeforeAdding);
                                }
                            } );
                        }
                        else {
                            if (LOG.debug) LOG.logDebug("RepositoryDB.deleteMessages() - Running delete within this transaction");
                            deleteMessages(messages, user, deleteBeforeAdding);
                        }

                        // Another round runs only when this round's rows (deleted plus held)
                        // filled the batch and the overall cap is not yet reached. Deleted rows no
                        // longer match, so re-running the same query returns the next rows.
                        // Example: batch 100, cap 250 gives rounds of 100, 100 and then 50, which
                        // stops at the cap.
                        if (messages.size() + holdCount >= msgDeleteBatchSize && messagesIds.size() < msgDeleteSize) {
                            pstmt = conn.prepareStatement( psh.getSql() );
                            psh.setValuesInto( pstmt );
                            pstmt.setMaxRows( msgDeleteBatchSize);

                            rs = JDBCService.executeQuery( conn, pstmt );
                        }
                        else {
                            if (LOG.debug) LOG.logDebug("RepositoryDB.deleteMessages() - incomplete batch. Done and exiting");
                            break;
                        }
                    }

                    if ( rs != null ) {
                        rs.close();
                        rs = null;
                    }
                    if ( rsMsgInHold != null)
                    {
                        rsMsgInHold.close();
                        rsMsgInHold =null;
                    }
                    if ( pstmtInHold != null)
                    {
                        pstmtInHold.close();
                        pstmtInHold =null;
                    }

                    if ( pstmt != null ) {
                        pstmt.close();
                        pstmt = null;
                    }
                }
                finally {
                    if ( rs != null ) {
                        try {
                            rs.close();
                        }
                        catch ( SQLException sqle ) {
                            LOG.logException( "Error during ResultSet Close::", sqle );
                        }
                    }
                    if ( rsMsgInHold != null)
                    {
                        try{
                            rsMsgInHold.close();
                        }
                        catch ( SQLException sqle ) {
                            LOG.logException( "Error during ResultSet Close::", sqle );
                        }
                    }
                    if ( pstmtInHold != null) {
                        try{
                            pstmtInHold.close();
                        }
                        catch ( SQLException sqle ) {
                            LOG.logException( "Error during PreparedStatement Close::", sqle );
                        }
                    }
                    if ( pstmt != null ) {
                        try {
                            pstmt.close();
                        }
                        catch ( SQLException sqle ) {
                            LOG.logException( "Error during PreparedStatement Close::", sqle );
                        }
                    }
                }
            }} );
        }
        catch ( MailboxException me ) {
            throw new MailboxRepositoryException( "Exception deleting messages", me );
        }

        long[] ids = new long[messagesIds.size()];

        for (int j = 0; j < ids.length; j++) {
            ids[j] = ((Long) messagesIds.get( j)).longValue();
        }

        if (LOG.debug) LOG.logDebug("DeleteMessages() Actually deleting " + ids.length + " messages: " + Arrays.toString(ids));

        return ids;
    }



    public static String deleteHoldLock()
    {
        // Has one parameter, the message id whose hold row is deleted.
        return "DELETE FROM MBX_MESSAGE_HOLD WHERE MESSAGE_ID=?";
    }


    @Override
    public void updateMessageSize(final long msgID, final long size) throws MailboxRepositoryException {
        
        readMessage(msgID);
        try{
            DatabaseOperation.run(new DatabaseOperation() {
                @Override
                public void body( Connection con ) throws MailboxException, SQLException
                {
                    PreparedStatement pstmt = null;
                    try{
                        String sqlString = "UPDATE MBX_MESSAGE SET MESSAGE_SIZE = ? WHERE MESSAGE_ID = ?";
                        pstmt = con.prepareStatement( sqlString);
                        pstmt.setLong( 1, size );
                        pstmt.setLong( 2, msgID );
                        int numberRowsUpdate = JDBCService.executeUpdate( con, pstmt );

                        // Exactly one row must change; zero or several matching ids both fail.
                        if (numberRowsUpdate != 1) {
                            throw new MailboxRepositoryException("RepositoryDB - Could not update message size");
                        }
                        if ( pstmt != null )
                        {
                            pstmt.close();
                            pstmt = null;
                        }
                    }
                    finally
                    {
                        try
                        {
                            if ( pstmt != null )
                            {
                                pstmt.close();
                            }
                        }
                        catch ( SQLException sqle )
                        {
                            LOG.logException( "Error during PreparedStatement Close::", sqle );
                        }
                    }
                }
            }
                    );
        }
        catch (MailboxException mbe) {
            throw new MailboxRepositoryException("RepositoryDB.updateSize exception:" + mbe.getMessage(), mbe);
        }

    }



    private String constructGetMessageSQL(int extractability, boolean documentRequired)
    {
        String select   = "SELECT MSG.MESSAGE_ID, MSG.DOC_ID, " +
        "MSG.MESSAGE_NAME, MSG.CONTENT_TYPE, MSG.CREATED_DATETIME, MSG.MESSAGE_SIZE, MSG.MAILBOX_ID, MBX.PATH, MSG.USER_ID";
        String from     = "FROM MBX_MESSAGE MSG, MBX_MAILBOX MBX";
        String where    = "WHERE MSG.MESSAGE_ID = ? AND MSG.MAILBOX_ID = MBX.MAILBOX_ID ";

        if (documentRequired)
        {
            from += ", DOCUMENT DOC";
            where += "AND MSG.DOC_ID = DOC.DOC_ID ";
        }

        // Element 0 holds the extra select columns, and element 1 holds the source that is joined
        // as EXT.
        String[] extractFields = extractabilitySwitch(extractability);

        // The extractability value is written into the SQL as a literal column. For example, 2
        // gives "..., 2 AS EXTRACT_TYPE". The message id stays the only bound parameter.
        String sql = select + ", " + extractFields[0] + ", " + extractability + " AS EXTRACT_TYPE " + from + ", " + extractFields[1] + " EXT " + where + " AND MSG.MESSAGE_ID = EXT.MESSAGE_ID";

        return sql;
    }


    void deleteMessages(Collection messages, String user) throws MailboxException
    {
        deleteMessages(messages, user, false);
    }

}
