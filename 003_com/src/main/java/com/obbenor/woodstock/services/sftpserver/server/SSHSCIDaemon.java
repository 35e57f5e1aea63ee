package com.obbenor.woodstock.services.sftpserver.server;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The SFTP server adapter that the SSH server runs sessions for: its configuration, the count of
 * its concurrent sessions, and its policy. Each session's MailboxSystemProvider finds it as the
 * server of its SSH context.
 */
public class SSHSCIDaemon {
    private final Config config;
    private final ConcurrencyManager concurrencyManager;
    private final Policy policy;

    public SSHSCIDaemon(Config config) {
        this.config = config;
        this.concurrencyManager = new ConcurrencyManager(config.maxSessions, config.maxSessionsPerUser);
        this.policy = new Policy(config);
    }

    public Config getConfig() {
        return config;
    }

    public ConcurrencyManager getConcurrencyManager() {
        return concurrencyManager;
    }

    public Policy getPolicyInterface() {
        return policy;
    }

    /**
     * The adapter's settings: its name ("siiName"), "listenPort", "changeDirectoryOnLogin" (start in
     * the folder named after the user), "useDocNursery", "concatenatedGet", "resumptionTimeout" (ms),
     * "extractableCount" (how often an uploaded message may be extracted; none: no limit),
     * "maxSessions" and "maxSessionsPerUser" (0: no limit), "refusedCommands" (SFTP request names,
     * comma separated), "dataLimit" (bytes a session may upload, 0: no limit) and
     * "maxSessionsPerClient" (sessions from one client address, 0: no limit).
     */
    public static class Config {
        private final Properties settings;
        final int maxSessions;
        final int maxSessionsPerUser;

        public Config(Properties settings) {
            this.settings = settings;
            maxSessions = Integer.parseInt(settings.getProperty("maxSessions", "0"));
            maxSessionsPerUser = Integer.parseInt(settings.getProperty("maxSessionsPerUser", "0"));
        }

        public String getSiiName() {
            return settings.getProperty("siiName");
        }

        public int getServerListenPort() {
            return Integer.parseInt(settings.getProperty("listenPort", "-1"));
        }

        public boolean getChangeDirectoryParam() {
            return Boolean.parseBoolean(settings.getProperty("changeDirectoryOnLogin"));
        }

        public boolean useDocNursery() {
            return Boolean.parseBoolean(settings.getProperty("useDocNursery"));
        }

        public boolean isConcatenatedGet() {
            return Boolean.parseBoolean(settings.getProperty("concatenatedGet"));
        }

        public long getResumptionTimeout() {
            return Long.parseLong(settings.getProperty("resumptionTimeout", "0"));
        }

        public int getExtractableCount() {
            return Integer.parseInt(settings.getProperty("extractableCount", "-1"));
        }

        String get(String name, String defaultValue) {
            return settings.getProperty(name, defaultValue);
        }
    }

    /** The sessions of the adapter and of each user, against their limits. */
    public static class ConcurrencyManager {
        private final int maxSessions;
        private final int maxSessionsPerUser;
        private final Set<String> sessions = new HashSet<String>();
        private final Map<String, Set<String>> userSessions = new HashMap<String, Set<String>>();

        ConcurrencyManager(int maxSessions, int maxSessionsPerUser) {
            this.maxSessions = maxSessions;
            this.maxSessionsPerUser = maxSessionsPerUser;
        }

        /** Takes an adapter slot for the session; false when all are taken. */
        public synchronized boolean loginAdapter(String sessionId) {
            if (maxSessions > 0 && sessions.size() >= maxSessions)
                return false;
            sessions.add(sessionId);
            return true;
        }

        /** Takes one of the user's slots for the session; false when all are taken. */
        public synchronized boolean loginUser(String user, String sessionId) {
            Set<String> held = userSessions.get(user);
            if (held == null)
                userSessions.put(user, held = new HashSet<String>());
            if (maxSessionsPerUser > 0 && held.size() >= maxSessionsPerUser)
                return false;
            held.add(sessionId);
            return true;
        }

        /** Hands back every slot the session holds. */
        public synchronized void logout(String sessionId) {
            sessions.remove(sessionId);
            for (Iterator<Set<String>> it = userSessions.values().iterator(); it.hasNext();) {
                Set<String> held = it.next();
                held.remove(sessionId);
                if (held.isEmpty())
                    it.remove();
            }
        }
    }

    /** The adapter's policy: requests it refuses, bytes a session may upload, sessions per client. */
    public static class Policy {
        private final Set<String> refusedCommands;
        private final long dataLimit;
        private final int maxSessionsPerClient;
        private final Map<String, Integer> clientSessions = new HashMap<String, Integer>();

        Policy(Config config) {
            refusedCommands = new HashSet<String>(Arrays.asList(config.get("refusedCommands", "").split("\\s*,\\s*")));
            dataLimit = Long.parseLong(config.get("dataLimit", "0"));
            maxSessionsPerClient = Integer.parseInt(config.get("maxSessionsPerClient", "0"));
        }

        public boolean isCommandAllowed(String command) {
            return !refusedCommands.contains(command);
        }

        public long getDataLimit() {
            return dataLimit;
        }

        /** Counts a signed-in session of the client; false when the client has more than it may. */
        synchronized boolean recordSession(String client) {
            Integer n = clientSessions.get(client);
            clientSessions.put(client, n = (n == null ? 1 : n + 1));
            return maxSessionsPerClient <= 0 || n <= maxSessionsPerClient;
        }

        synchronized void releaseSession(String client) {
            Integer n = clientSessions.get(client);
            if (n == null || n <= 1)
                clientSessions.remove(client);
            else
                clientSessions.put(client, n - 1);
        }
    }
}
