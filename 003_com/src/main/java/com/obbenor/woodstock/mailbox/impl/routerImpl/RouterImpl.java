package com.obbenor.woodstock.mailbox.impl.routerImpl;

import com.obbenor.woodstock.mailbox.MailboxException;
import com.obbenor.woodstock.mailbox.db.DatabaseOperation;
import com.obbenor.woodstock.mailbox.repository.Message;
import com.obbenor.woodstock.mailbox.router.Action;
import com.obbenor.woodstock.mailbox.router.Evaluation;
import com.obbenor.woodstock.mailbox.router.IRouter;
import com.obbenor.woodstock.mailbox.router.MailboxRouterException;
import com.obbenor.woodstock.mailbox.router.Pattern;
import com.obbenor.woodstock.mailbox.router.Rule;
import com.obbenor.woodstock.mailbox.router.RuleDescription;
import com.obbenor.woodstock.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The router on the mailbox database: rules with their evaluation and action in MBX_RULE, the mailboxes each selects in
 * MBX_MATCH_MBX, and messages waiting to be routed in MBX_NEEDS_ROUTING.
 */
public class RouterImpl implements IRouter {

    public void routeMessage(final Message msg) throws MailboxRouterException {
        run(new DatabaseOperation() {
            protected void body(Connection con) throws SQLException {
                try (PreparedStatement ps = con.prepareStatement("SELECT 1 FROM MBX_MATCH_MBX MM, MBX_MAILBOX MBX"
                        + " WHERE MM.MAILBOX_ID = MBX.MAILBOX_ID AND MBX.PATH = ?")) {
                    ps.setString(1, msg.getMailboxPath());
                    try (ResultSet rs = ps.executeQuery()) {
                        if (!rs.next())
                            return;
                    }
                }
                try (PreparedStatement ps = con.prepareStatement("INSERT INTO MBX_NEEDS_ROUTING (MESSAGE_ID) VALUES (?)")) {
                    ps.setLong(1, msg.getMessageId());
                    ps.executeUpdate();
                }
            }
        });
    }

    public Rule getRule(final String ruleId) throws MailboxRouterException {
        final Rule[] rule = new Rule[1];
        run(new DatabaseOperation() {
            protected void body(Connection con) throws SQLException {
                rule[0] = read(con, ruleId);
            }
        });
        if (rule[0] == null)
            throw new MailboxRouterException("No routing rule " + ruleId);
        return rule[0];
    }

    public String createRule(final Rule rule) throws MailboxRouterException {
        final String ruleId = Util.createGUID();
        run(new DatabaseOperation() {
            protected void body(Connection con) throws SQLException {
                try (PreparedStatement ps = con.prepareStatement("INSERT INTO MBX_RULE (RULE_ID) VALUES (?)")) {
                    ps.setString(1, ruleId);
                    ps.executeUpdate();
                }
                store(con, ruleId, rule);
            }
        });
        return ruleId;
    }

    public void updateRule(final Rule rule) throws MailboxRouterException {
        run(new DatabaseOperation() {
            protected void body(Connection con) throws SQLException {
                if (read(con, rule.getId()) == null)
                    throw new SQLException("No routing rule " + rule.getId());
                store(con, rule.getId(), rule);
            }
        });
    }

    public Rule getRuleWithDescription(final String description) throws MailboxRouterException {
        final Rule[] rule = new Rule[1];
        run(new DatabaseOperation() {
            protected void body(Connection con) throws SQLException {
                try (PreparedStatement ps = con.prepareStatement("SELECT RULE_ID FROM MBX_RULE WHERE DESCRIPTION = ?")) {
                    ps.setString(1, description);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next())
                            rule[0] = read(con, rs.getString(1));
                    }
                }
            }
        });
        return rule[0];
    }

    /** Writes the rule's columns and the mailboxes of its pattern, each of which must exist. */
    private static void store(Connection con, String ruleId, Rule rule) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("UPDATE MBX_RULE SET DESCRIPTION = ?, EVALUATION = ?, CONTRACT_NAME = ?,"
                + " USER_ID = ? WHERE RULE_ID = ?")) {
            Action action = rule.getAction();
            ps.setString(1, rule.getDescription() == null ? null : rule.getDescription().getDescription());
            ps.setString(2, rule.getEvaluation() == null ? null : rule.getEvaluation().getType());
            ps.setString(3, action == null ? null : action.getContractName());
            ps.setString(4, action == null ? null : action.getUserId());
            ps.setString(5, ruleId);
            ps.executeUpdate();
        }
        update(con, "DELETE FROM MBX_MATCH_MBX WHERE RULE_ID = ?", ruleId);
        String[] paths = rule.getPattern().getMailboxPaths();
        for (int i = 0; i < paths.length; i++) {
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO MBX_MATCH_MBX (RULE_ID, MAILBOX_ID)"
                    + " SELECT ?, MAILBOX_ID FROM MBX_MAILBOX WHERE PATH = ?")) {
                ps.setString(1, ruleId);
                ps.setString(2, paths[i]);
                if (ps.executeUpdate() == 0)
                    throw new SQLException("No mailbox " + paths[i] + " for routing rule " + ruleId);
            }
        }
    }

    public Rule[] query(final String mailboxPath) throws MailboxRouterException {
        final List rules = new ArrayList();
        run(new DatabaseOperation() {
            protected void body(Connection con) throws SQLException {
                List ids = new ArrayList();
                try (PreparedStatement ps = con.prepareStatement("SELECT DISTINCT MM.RULE_ID FROM MBX_MATCH_MBX MM, MBX_MAILBOX MBX"
                        + " WHERE MM.MAILBOX_ID = MBX.MAILBOX_ID AND MBX.PATH = ?")) {
                    ps.setString(1, mailboxPath);
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next())
                            ids.add(rs.getString(1));
                    }
                }
                for (int i = 0; i < ids.size(); i++)
                    rules.add(read(con, (String) ids.get(i)));
            }
        });
        return (Rule[]) rules.toArray(new Rule[rules.size()]);
    }

    public void deleteRule(final String ruleId) throws MailboxRouterException {
        run(new DatabaseOperation() {
            protected void body(Connection con) throws SQLException {
                update(con, "DELETE FROM MBX_MATCH_MBX WHERE RULE_ID = ?", ruleId);
                update(con, "DELETE FROM MBX_RULE WHERE RULE_ID = ?", ruleId);
            }
        });
    }

    public void deleteMailboxMatch(final String ruleId, final long mailboxId) throws MailboxRouterException {
        run(new DatabaseOperation() {
            protected void body(Connection con) throws SQLException {
                try (PreparedStatement ps = con.prepareStatement("DELETE FROM MBX_MATCH_MBX WHERE RULE_ID = ? AND MAILBOX_ID = ?")) {
                    ps.setString(1, ruleId);
                    ps.setLong(2, mailboxId);
                    ps.executeUpdate();
                }
            }
        });
    }

    /** Drops the mailbox of that path from every rule, and the rules left with no mailbox. */
    public void deleteMailboxRules(String mailboxPath) throws MailboxRouterException {
        Rule[] rules = query(mailboxPath);
        for (int i = 0; i < rules.length; i++) {
            if (rules[i].getPattern().getMailboxPaths().length <= 1) {
                deleteRule(rules[i].getId());
            } else {
                final String ruleId = rules[i].getId();
                final String path = mailboxPath;
                run(new DatabaseOperation() {
                    protected void body(Connection con) throws SQLException {
                        try (PreparedStatement ps = con.prepareStatement("DELETE FROM MBX_MATCH_MBX WHERE RULE_ID = ?"
                                + " AND MAILBOX_ID IN (SELECT MAILBOX_ID FROM MBX_MAILBOX WHERE PATH = ?)")) {
                            ps.setString(1, ruleId);
                            ps.setString(2, path);
                            ps.executeUpdate();
                        }
                    }
                });
            }
        }
    }

    private static Rule read(Connection con, String ruleId) throws SQLException {
        Rule rule = new Rule();
        try (PreparedStatement ps = con.prepareStatement("SELECT DESCRIPTION, EVALUATION, CONTRACT_NAME, USER_ID FROM MBX_RULE WHERE RULE_ID = ?")) {
            ps.setString(1, ruleId);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next())
                    return null;
                rule.setDescription(new RuleDescription(rs.getString(1)));
                if (rs.getString(2) != null)
                    rule.setEvaluation(new Evaluation(rs.getString(2)));
                if (rs.getString(3) != null) {
                    rule.setAction(new Action(rs.getString(3)));
                    rule.getAction().setUserId(rs.getString(4));
                }
            }
        }
        List paths = new ArrayList();
        try (PreparedStatement ps = con.prepareStatement("SELECT MBX.PATH FROM MBX_MATCH_MBX MM, MBX_MAILBOX MBX"
                + " WHERE MM.MAILBOX_ID = MBX.MAILBOX_ID AND MM.RULE_ID = ? ORDER BY MBX.PATH")) {
            ps.setString(1, ruleId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    paths.add(rs.getString(1));
            }
        }
        rule.setId(ruleId);
        rule.setPattern(new Pattern((String[]) paths.toArray(new String[paths.size()])));
        return rule;
    }

    private static void update(Connection con, String sql, String ruleId) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, ruleId);
            ps.executeUpdate();
        }
    }

    private static void run(DatabaseOperation op) throws MailboxRouterException {
        try {
            DatabaseOperation.runInTransaction(op);
        } catch (MailboxRouterException e) {
            throw e;
        } catch (MailboxException e) {
            throw new MailboxRouterException(e.getMessage(), e);
        }
    }
}
