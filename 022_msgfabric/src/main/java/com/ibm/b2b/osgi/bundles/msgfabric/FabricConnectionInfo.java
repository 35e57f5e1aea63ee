/*
 * Abstract base for fabric connection settings: a required type and an optional passphrase, null
 * until set. Subclasses write the settings into Properties and must define their own equality.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import java.util.Properties;

public abstract class FabricConnectionInfo
{
    private String      type;
    private String      passphrase;
    
    public FabricConnectionInfo(String type) {
        this.type = type;
        if ((type == null) || type.length() == 0)
            throw new IllegalArgumentException("type is required - it can't be null or empty!");
    }
    
    public String getType()
    {
        return this.type;
    }

    public String getPassphrase()
    {
        return this.passphrase;
    }

    public void setPassphrase(String passphrase)
    {
        this.passphrase = passphrase;
    }

    /**
     * Dispatcher.configFactory calls this on an empty Properties and then reads passphrase from
     * it.
     */
    public abstract void setConnectionProperties(Properties props);
    
    @Override
    public abstract boolean equals(Object that);
    
    @Override
    public abstract int hashCode();
}
