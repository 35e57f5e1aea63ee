// Stand-in for the SSH server's sign-in (com.maverick.sshd.platform): the server records who signed in on each
// session id, and file system providers ask for that name.
package com.maverick.sshd.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthenticationProvider {
    private static final Map<String, String> users = new ConcurrentHashMap<String, String>();

    /** Called by the server once the user of that session has signed in. */
    public static void authenticated(byte[] sessionid, String username) {
        users.put(new String(sessionid), username);
    }

    /** The user signed in on that session, or null. */
    public static String getUsername(byte[] sessionid) {
        return users.get(new String(sessionid));
    }
}
