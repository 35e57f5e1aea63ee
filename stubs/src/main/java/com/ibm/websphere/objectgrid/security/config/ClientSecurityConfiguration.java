// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
package com.ibm.websphere.objectgrid.security.config;

import java.util.Properties;

import com.ibm.websphere.objectgrid.security.plugins.CredentialGenerator;

public class ClientSecurityConfiguration {
    private final Properties properties;
    private CredentialGenerator credentialGenerator;

    ClientSecurityConfiguration(Properties properties) {
        this.properties = properties;
    }

    public void setCredentialGenerator(CredentialGenerator credentialGenerator) {
        this.credentialGenerator = credentialGenerator;
    }
}
