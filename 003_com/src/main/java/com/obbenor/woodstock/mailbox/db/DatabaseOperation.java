package com.obbenor.woodstock.mailbox.db;

import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A unit of mailbox database work: body() runs on a connection of the pool named by the node's
 * "dbPool" setting (else the default pool). run() hands the connection as it comes;
 * runInTransaction() commits when the body returns and rolls back when it throws, and joins the
 * transaction already running on this thread; runInNewTransaction() always takes its own connection
 * and transaction.
 */
public abstract class DatabaseOperation {
    private static final ThreadLocal<Connection> current = new ThreadLocal<Connection>();

    protected abstract void body(Connection con) throws MailboxException, SQLException;

    public static void run(DatabaseOperation op) throws MailboxException {
        Connection joined = current.get();
        if (joined != null) {
            call(op, joined);
            return;
        }
        Connection con = open();
        try {
            call(op, con);
        } finally {
            JDBCService.freeConnection(con);
        }
    }

    public static void runInTransaction(DatabaseOperation op) throws MailboxException {
        Connection joined = current.get();
        if (joined != null)
            call(op, joined);
        else
            runInNewTransaction(op);
    }

    public static void runInNewTransaction(DatabaseOperation op) throws MailboxException {
        Connection outer = current.get();
        Connection con = open();
        current.set(con);
        boolean done = false;
        try {
            con.setAutoCommit(false);
            call(op, con);
            con.commit();
            done = true;
        } catch (SQLException e) {
            throw new MailboxRepositoryException("Mailbox transaction failed: " + e.getMessage(), e);
        } finally {
            if (!done) {
                try {
                    con.rollback();
                } catch (SQLException ignored) {
                }
            }
            try {
                con.setAutoCommit(true);
            } catch (SQLException ignored) {
            }
            if (outer == null)
                current.remove();
            else
                current.set(outer);
            JDBCService.freeConnection(con);
        }
    }

    private static Connection open() throws MailboxException {
        try {
            String pool = Manager.getProperty("dbPool");
            return pool == null ? JDBCService.getConnection() : JDBCService.getConnection(pool);
        } catch (SQLException e) {
            throw new MailboxRepositoryException("No mailbox database connection: " + e.getMessage(), e);
        }
    }

    private static void call(DatabaseOperation op, Connection con) throws MailboxException {
        try {
            op.body(con);
        } catch (SQLException e) {
            throw new MailboxRepositoryException(e.getMessage(), e);
        }
    }
}
