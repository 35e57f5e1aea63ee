// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
package com.ibm.websphere.objectgrid.security.plugins.builtins;

import com.ibm.websphere.objectgrid.security.plugins.CredentialGenerator;

/** Presents a user id and password to the catalog. */
public class UserPasswordCredentialGenerator implements CredentialGenerator {
    private final String user;
    private final String password;

    public UserPasswordCredentialGenerator(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public Object getCredential() {
        return new String[] { this.user, this.password };
    }
}
